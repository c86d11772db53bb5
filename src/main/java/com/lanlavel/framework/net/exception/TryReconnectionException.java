/*
 * Checked exception asking for a new connection attempt. As a subclass of
 * GetOutputStreamException, it is caught by any handler for that parent type.
 */
package com.lanlavel.framework.net.exception;

/**
 * Try connenct again
 */
public class TryReconnectionException extends GetOutputStreamException {

  private static final long serialVersionUID = 1449786911763485185L;

  public TryReconnectionException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public TryReconnectionException(String detailMessage) {
    super(detailMessage);
  }

  public TryReconnectionException(Throwable throwable) {
    super(throwable);
  }
}
