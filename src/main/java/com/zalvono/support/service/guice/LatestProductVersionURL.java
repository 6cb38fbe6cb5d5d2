/*
 * Marks an injected parameter that receives the latest-product-version URL string that
 * SupportModule binds as a constant.
 */
package com.zalvono.support.service.guice;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets Guice read the annotation reflectively.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface LatestProductVersionURL {
}
