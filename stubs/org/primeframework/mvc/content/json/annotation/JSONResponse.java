/*
 * Stand-in for Prime MVC's JSONResponse annotation, which no registry serves here.
 */
package org.primeframework.mvc.content.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the action field written as the JSON response.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONResponse {
}
