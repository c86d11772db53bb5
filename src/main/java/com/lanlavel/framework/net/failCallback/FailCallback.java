package com.lanlavel.framework.net.failCallback;

/**
 * 异常回掉
 */
public interface FailCallback {
  /**
   * 发生错误时回调此方法
   * 
   * @param e 异常
   */
  public void onHasAnyException(Throwable e);
}
