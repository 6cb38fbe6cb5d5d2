/*
 * Stand-in for Prime MVC's SimpleMessage, which no registry serves here.
 */
package org.primeframework.mvc.message;

/**
 * A message with its type, code and text.
 */
public class SimpleMessage {
  public final MessageType type;

  public final String code;

  public final String message;

  public SimpleMessage(MessageType type, String code, String message) {
    this.type = type;
    this.code = code;
    this.message = message;
  }
}
