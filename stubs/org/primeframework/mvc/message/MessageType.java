/*
 * Stand-in for Prime MVC's MessageType, which no registry serves here.
 */
package org.primeframework.mvc.message;

/**
 * The kind of a message.
 */
public enum MessageType {
  INFO
}
