/*
 * Wires the support services to their default implementations and binds three String constants,
 * each keyed by one of the parameter binding annotations in this package.
 */
package com.zalvono.support.service.guice;

import com.google.inject.AbstractModule;
import com.zalvono.support.service.DefaultSupportAuthorizationCodeService;
import com.zalvono.support.service.DefaultSupportService;
import com.zalvono.support.service.SupportAuthorizationCodeService;
import com.zalvono.support.service.SupportService;

public class SupportModule extends AbstractModule {
  @Override
  protected void configure() {
    // No scope is set here, so the binding itself does not share one instance.
    bind(SupportService.class).to(DefaultSupportService.class);
    // Eager singleton: Guice builds one instance when the injector is created, so its constructor
    // errors surface at startup.
    bind(SupportAuthorizationCodeService.class).to(DefaultSupportAuthorizationCodeService.class).asEagerSingleton();
    // Parameters annotated @LogsURL receive this logs endpoint.
    bindConstant().annotatedWith(LogsURL.class).to("https://metrics.example/api/support/logs");
    // Any parameter annotated @ProductVersionString receives this string.
    bindConstant().annotatedWith(ProductVersionString.class).to("1.0.0");
    // Any parameter annotated @LatestProductVersionURL receives this string.
    bindConstant().annotatedWith(LatestProductVersionURL.class).to("https://metrics.example/api/support/version");
  }
}
