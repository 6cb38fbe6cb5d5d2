package com.zalvono.rest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response body.
 */
public interface ResponseHandler<T> {
  T apply(InputStream is) throws IOException;
}
