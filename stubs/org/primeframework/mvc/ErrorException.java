/*
 * Stand-in for Prime MVC's ErrorException, which no registry serves here.
 */
package org.primeframework.mvc;

/**
 * Ends an action with the given result code.
 */
public class ErrorException extends RuntimeException {
  public final String resultCode;

  public ErrorException(String resultCode) {
    this(resultCode, null);
  }

  public ErrorException(String resultCode, Throwable cause) {
    super(resultCode, cause);
    this.resultCode = resultCode;
  }
}
