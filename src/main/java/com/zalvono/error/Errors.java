package com.zalvono.error;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The field and general errors of a request, sent back as its JSON response.
 */
public class Errors {
  public final Map<String, List<Error>> fieldErrors = new LinkedHashMap<>();

  public final List<Error> generalErrors = new ArrayList<>();

  public void addFieldError(String field, String code, String message) {
    fieldErrors.computeIfAbsent(field, key -> new ArrayList<>()).add(new Error(code, message));
  }

  public void addGeneralError(String code, String message) {
    generalErrors.add(new Error(code, message));
  }

  public boolean empty() {
    return fieldErrors.isEmpty() && generalErrors.isEmpty();
  }

  /**
   * One error: its code and message.
   */
  public static class Error {
    public final String code;

    public final String message;

    public Error(String code, String message) {
      this.code = code;
      this.message = message;
    }
  }
}
