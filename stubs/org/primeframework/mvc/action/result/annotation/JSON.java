/*
 * Stand-in for Prime MVC's JSON annotation, which no registry serves here.
 */
package org.primeframework.mvc.action.result.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Answers the status and the action's JSON response for the result code.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSON {
  String code();

  int status();
}
