package com.zalvono.rest;

/**
 * The status and body of an HTTP response; the status is -1 when the request failed.
 */
public class ClientResponse<RS, ERS> {
  public int status = -1;

  public RS successResponse;

  public ERS errorResponse;

  public boolean wasSuccessful() {
    return status >= 200 && status < 300;
  }
}
