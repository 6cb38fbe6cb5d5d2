/*
 * Checks that a code generated for an identity exchanges for it exactly once, that an unknown code
 * gives null, and that ExpiringIdentify judges expiry against the current UTC time.
 */
package com.zalvono.support.service;

import com.google.inject.Guice;
import com.zalvono.support.domain.ExpiringIdentify;
import com.zalvono.support.service.guice.SupportModule;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class SupportAuthorizationCodeServiceTest {
  @Test
  public void codeExchangesOnceForItsIdentity() {
    SupportAuthorizationCodeService service = Guice.createInjector(new SupportModule())
                                                   .getInstance(SupportAuthorizationCodeService.class);
    String code = service.generateAuthorizationCode("admin@example.com");
    assertEquals("admin@example.com", service.exchangeAuthorizationCode(code));
    // The second exchange of the same code gives null, so a successful exchange uses the code up.
    assertNull(service.exchangeAuthorizationCode(code));
    assertNull(service.exchangeAuthorizationCode("unknown"));
  }

  @Test
  public void identityExpiresAfterItsExpiration() {
    ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
    // Expirations a minute past and five minutes ahead leave enough margin that the clock moving
    // during the test cannot flip either result.
    assertTrue(new ExpiringIdentify(now.minusMinutes(6), now.minusMinutes(1), "admin").isExpired());
    assertFalse(new ExpiringIdentify(now, now.plusMinutes(5), "admin").isExpired());
  }
}
