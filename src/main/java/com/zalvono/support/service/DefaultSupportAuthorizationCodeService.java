/*
 * Issues random authorization codes bound to an identity and valid for five minutes, kept only in
 * memory. Each code can be exchanged for its identity at most once.
 */
package com.zalvono.support.service;

import com.zalvono.support.domain.ExpiringIdentify;

import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class DefaultSupportAuthorizationCodeService implements SupportAuthorizationCodeService {
  /**
   * Keyed by code. Entries leave the map only when exchanged, expired ones included.
   */
  private final Map<String, ExpiringIdentify> authorizationCodes = new HashMap<>();

  @Override
  public String exchangeAuthorizationCode(String authorizationCode) {
    ExpiringIdentify expiringIdentify = authorizationCodes.get(authorizationCode);
    if (expiringIdentify == null) {
      return null;
    }

    // The entry is removed before the expiry check, so an expired code is consumed too, and any
    // second exchange returns null.
    authorizationCodes.remove(authorizationCode);
    if (expiringIdentify.isExpired()) {
      return null;
    }

    return expiringIdentify.identity;
  }

  @Override
  public String generateAuthorizationCode(String identity) {
    String authorizationCode = randomString();
    ZonedDateTime instant = ZonedDateTime.now(ZoneOffset.UTC);
    authorizationCodes.put(authorizationCode,
        new ExpiringIdentify(instant,
            instant.plusMinutes(5),
            identity));
    return authorizationCode;
  }

  private String randomString() {
    SecureRandom secureRandom = new SecureRandom();
    // 32 random bytes encode to a 43-character URL-safe string with no padding.
    byte[] bytes = new byte[32];
    secureRandom.nextBytes(bytes);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
  }
}
