package com.lanlavel.framework.net.listener;

import com.lanlavel.framework.net.request.IGlobalCallbackHandle;

import java.net.HttpURLConnection;

/**
 * 对 Request 操作的全局监听
 */
public interface GolabListener {
  /**
   * 设置请求时候的全局Cookie
   * 
   * @link Request#getHttpHeader()
   */
  void setGlobalCookie(HttpURLConnection conn);

  /**
   * 设置请求时候的全局Header
   * 
   * @link Request#getHttpHeader()
   */
  void setGlobalHeader(HttpURLConnection conn);

  /**
   * 全局的回掉处理
   */
  public IGlobalCallbackHandle getGlobalCallbackHandle();
}
