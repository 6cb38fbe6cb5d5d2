/*
 * Stand-in for Prime MVC's MessageProvider, which no registry serves here.
 */
package org.primeframework.mvc.message.l10n;

/**
 * Gives the text of a message key, formatted with the values.
 */
public interface MessageProvider {
  String getMessage(String key, Object... values);
}
