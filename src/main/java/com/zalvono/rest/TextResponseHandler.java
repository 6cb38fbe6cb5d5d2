package com.zalvono.rest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a response body as UTF-8 text.
 */
public class TextResponseHandler implements ResponseHandler<String> {
  @Override
  public String apply(InputStream is) throws IOException {
    return new String(is.readAllBytes(), StandardCharsets.UTF_8);
  }
}
