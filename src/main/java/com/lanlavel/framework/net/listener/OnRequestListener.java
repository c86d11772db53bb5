/*
 * Implements every RequsetListener callback with an empty body, so a caller can subclass it and
 * override only the request stages it cares about.
 */
package com.lanlavel.framework.net.listener;

import com.lanlavel.framework.net.request.Request;

/***
 * 执行请求时的监听，这里的所有 监听方法都将在UI线程中操作，避免阻碍默认的回调函数
 * 
 */
public class OnRequestListener<T> implements RequsetListener<T> {

  @Override
  public void onPreExecute() {

  }

  @Override
  public void onProgressUpdate(long lCurrentVaule, long lTotal) {

  }

  @Override
  public void onBeforeBackground(Request request) {

  }

  @Override
  public void onAfterBackground(T result) {

  }

  @Override
  public void onPostExecuteEnd(T result) {

  }

  @Override
  public void onCancle() {

  }
}
