/*
 * Checked exception raised while collecting resources. HttpRequestFactroy.getFileStreams wraps any
 * failure to open an upload file in it, as the cause.
 */
package com.lanlavel.framework.net.exception;

public class GetRecourceExecption extends Exception {

  /**
   * 定义异常，方便观察
   */
  private static final long serialVersionUID = -3590658359379106600L;

  public GetRecourceExecption(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public GetRecourceExecption(String detailMessage) {
    super(detailMessage);
  }

  public GetRecourceExecption(Throwable throwable) {
    super(throwable);
  }
}
