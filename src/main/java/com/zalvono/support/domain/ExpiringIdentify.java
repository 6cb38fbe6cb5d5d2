/*
 * Pairs an identity string with the instant it was issued and the instant it expires.
 */
package com.zalvono.support.domain;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * An identity that stands until its expiration.
 */
public class ExpiringIdentify {
  public final ZonedDateTime instant;

  public final ZonedDateTime expiration;

  public final String identity;

  public ExpiringIdentify(ZonedDateTime instant, ZonedDateTime expiration, String identity) {
    this.instant = instant;
    this.expiration = expiration;
    this.identity = identity;
  }

  public boolean isExpired() {
    // Strictly after: at the exact expiration instant the identity still counts as live.
    return ZonedDateTime.now(ZoneOffset.UTC).isAfter(expiration);
  }
}
