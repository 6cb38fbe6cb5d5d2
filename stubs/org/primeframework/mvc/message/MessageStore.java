/*
 * Stand-in for Prime MVC's MessageStore, which no registry serves here.
 */
package org.primeframework.mvc.message;

/**
 * Keeps the messages shown to the user.
 */
public interface MessageStore {
  void add(SimpleMessage message);
}
