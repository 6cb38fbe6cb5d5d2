/*
 * Support operations: report product versions, send a support email, and upload server logs.
 */
package com.zalvono.support.service;

import com.zalvono.support.domain.ProductVersion;

public interface SupportService {
  ProductVersion getProductVersion();

  void sendEmail(String body, String recipient, String smtpUsername, String smtpPassword);

  void sendLogs();
}
