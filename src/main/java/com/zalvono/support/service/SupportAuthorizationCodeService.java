/*
 * Contract for issuing one-time codes bound to an identity and exchanging them back.
 */
package com.zalvono.support.service;

public interface SupportAuthorizationCodeService {
  String exchangeAuthorizationCode(String authorizationCode);

  String generateAuthorizationCode(String identity);
}
