/*
 * Tests RunnerAction, taken from a Guice injector over SupportModule, by setting its name field
 * and calling post. A runnable class must run with its forceRun field set. A missing name, an
 * unknown class or a class that is not Runnable must each give "error" with the matching field or
 * general error.
 */
package com.zalvono.support.action.support.api;

import com.google.inject.Guice;
import com.zalvono.support.service.guice.SupportModule;

import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class RunnerActionTest {
  private final RunnerAction action = Guice.createInjector(new SupportModule()).getInstance(RunnerAction.class);

  @Test
  public void runsTheNamedRunnableWithForceRun() {
    action.name = ForcedRunnable.class.getName();
    assertEquals("success", action.post());
    assertTrue(ForcedRunnable.ranForced);
  }

  @Test
  public void missingNameIsAFieldError() {
    assertEquals("error", action.post());
    assertEquals("[missing]name", action.errors.fieldErrors.get("name").get(0).code);
  }

  @Test
  public void unknownClassIsAGeneralError() {
    action.name = "com.example.Missing";
    assertEquals("error", action.post());
    assertEquals("[exception]", action.errors.generalErrors.get(0).code);
  }

  @Test
  public void classThatIsNotRunnableIsNotConstructed() {
    action.name = NotRunnable.class.getName();
    assertEquals("error", action.post());
    // The flag is static and never reset, so this holds only while no other test constructs
    // NotRunnable.
    assertFalse(NotRunnable.constructed);
  }

  public static class NotRunnable {
    static boolean constructed;

    public NotRunnable() {
      constructed = true;
    }
  }

  public static class ForcedRunnable implements Runnable {
    static boolean ranForced;

    public boolean forceRun;

    @Override
    public void run() {
      // Copies the field, so ranForced is true only if the action set forceRun before calling run.
      ranForced = forceRun;
    }
  }
}
