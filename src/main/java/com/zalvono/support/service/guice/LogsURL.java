/*
 * Marks an injected parameter that receives the support-logs URL string that SupportModule binds
 * as a constant.
 */
package com.zalvono.support.service.guice;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets Guice read it; only parameters may carry it.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface LogsURL {
}
