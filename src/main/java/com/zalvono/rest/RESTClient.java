/*
 * Runs one HTTP request built through chained setters that each return this: url, get and the two
 * body handlers must all be set before go. go opens an HttpURLConnection and reads the status. It
 * gives the body stream to the success handler for a 2xx status and to the error handler
 * otherwise. Any IOException, including one thrown by a handler, is logged, and the ClientResponse
 * comes back with status -1.
 */
package com.zalvono.rest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes an HTTP request and hands its body to the success or the error handler.
 */
public class RESTClient<RS, ERS> {
  private static final Logger logger = LoggerFactory.getLogger(RESTClient.class);

  private ResponseHandler<ERS> errorResponseHandler;

  private String method;

  private ResponseHandler<RS> successResponseHandler;

  private String url;

  public RESTClient(Class<RS> successType, Class<ERS> errorType) {
  }

  public RESTClient<RS, ERS> errorResponseHandler(ResponseHandler<ERS> errorResponseHandler) {
    this.errorResponseHandler = errorResponseHandler;
    return this;
  }

  public RESTClient<RS, ERS> get() {
    this.method = "GET";
    return this;
  }

  public ClientResponse<RS, ERS> go() {
    ClientResponse<RS, ERS> response = new ClientResponse<>();
    try {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      connection.setRequestMethod(method);
      int status = connection.getResponseCode();
      if (status >= 200 && status < 300) {
        try (InputStream is = connection.getInputStream()) {
          response.successResponse = successResponseHandler.apply(is);
        }
      } else if (connection.getErrorStream() != null) {
        try (InputStream is = connection.getErrorStream()) {
          response.errorResponse = errorResponseHandler.apply(is);
        }
      }
      // Set only after the body was read, so a failed read leaves -1 and wasSuccessful false even
      // for a 2xx reply.
      response.status = status;
    } catch (IOException e) {
      logger.warn("Request to [" + url + "] failed", e);
    }
    return response;
  }

  public RESTClient<RS, ERS> successResponseHandler(ResponseHandler<RS> successResponseHandler) {
    this.successResponseHandler = successResponseHandler;
    return this;
  }

  public RESTClient<RS, ERS> url(String url) {
    this.url = url;
    return this;
  }
}
