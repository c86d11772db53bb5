/*
 * Holds two int codes telling whether a handled error lets work continue or stops it.
 */
package com.lanlavel.framework.net.exception;

public final class ExceptionConstant {

  /**
   * 某些异常可预测不影系统运行，继续执行。
   */
  public final static int HANDLER_ERROR_CONTINUE = 0;
  /**
   * 某些异常会影系统运行，直接终止。
   */
  public final static int HANDLER_ERROR_BREAK = 1;
}
