/*
 * JSON API action that takes a fully qualified class name in the name parameter, loads it as a
 * Runnable, obtains an instance from the Guice injector, sets its public forceRun field to true
 * when it has one, and runs it. Each step adds to the shared errors field when it fails, and the
 * error result returns those errors as the body with status 400. The steps run in order: class
 * lookup, instance creation, flag setting, run.
 */
package com.zalvono.support.action.support.api;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.zalvono.error.Errors;

import java.lang.reflect.Field;

import org.primeframework.mvc.action.annotation.Action;
import org.primeframework.mvc.action.result.annotation.JSON;
import org.primeframework.mvc.action.result.annotation.Status;
import org.primeframework.mvc.content.json.annotation.JSONResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the Runnable class given by name, setting its forceRun field when present.
 */
@Action(requiresAuthentication = true, scheme = "api")
@JSON(status = 400, code = "error")
@Status.List({@Status(code = "success", status = 200),
    @Status(code = "unauthenticated", status = 401),
    @Status(code = "unauthorized", status = 401),
    @Status(code = "not-allowed", status = 405),
    @Status(code = "not-implemented", status = 501)})
public class RunnerAction {
  private static final Logger logger = LoggerFactory.getLogger(RunnerAction.class);

  @JSONResponse
  public Errors errors = new Errors();

  // Fully qualified class name bound from the request; it is required.
  public String name;

  private final Injector injector;

  @Inject
  public RunnerAction(Injector injector) {
    this.injector = injector;
  }

  public String post() {
    // A missing, unknown or non-Runnable name leaves klass null and records an error, so this
    // check stops before any instance is created.
    Class<? extends Runnable> klass = getRunnableClass();
    if (!errors.empty()) {
      return "error";
    }

    try {
      Runnable instance = getInstance(klass);
      if (instance == null) {
        return "error";
      }

      instance.run();
      return "success";
    } catch (Exception e) {
      errors.addGeneralError("[exception]", "An error occurred. " + e.getMessage());
      return "error";
    }
  }

  // getField finds only public fields, inherited ones included. When there is no forceRun field,
  // the instance is returned untouched. Exceptions from the injector are not caught here and reach
  // post's handler.
  private <T>T getInstance(Class<T> klass) {
    T instance = null;
    Field force;
    try {
      instance = injector.getInstance(klass);
      force = instance.getClass().getField("forceRun");
    } catch (NoSuchFieldException e) {
      // Try to call anyway and log message
      logger.info("No field named 'forceRun' found, will not attempt to set it");
      return instance;
    }

    // If field exists, attempt to set and raise an errors if it fails
    try {
      force.setAccessible(true);
      force.setBoolean(instance, true);
    } catch (IllegalAccessException e) {
      errors.addGeneralError("[exception]", "Failed to set forceRun." + e.getMessage());
      logger.error("Failed to set forceRun", e);
    }

    return instance;
  }

  private Class<? extends Runnable> getRunnableClass() {
    if (name == null) {
      errors.addFieldError("name", "[missing]name", "name parameter is required.");
      return null;
    }

    Class<? extends Runnable> klass = null;
    try {
      // Passing false loads the class without running its static initializers. asSubclass throws
      // ClassCastException when the class does not implement Runnable.
      klass = Class.forName(name, false, RunnerAction.class.getClassLoader()).asSubclass(Runnable.class);
    } catch (ClassNotFoundException | ClassCastException e) {
      errors.addGeneralError("[exception]", e.getClass().getSimpleName() + " : " + e.getMessage());
    }
    return klass;
  }
}
