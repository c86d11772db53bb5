/*
 * Callbacks for the stages of one request: start, progress, before and after background work,
 * completion and cancellation.
 */
package com.lanlavel.framework.net.listener;

import com.lanlavel.framework.net.request.Request;

public interface RequsetListener<T> {
  void onPreExecute();

  void onProgressUpdate(long lCurrentVaule, long lTotal);

  void onBeforeBackground(Request request);
 
  void onAfterBackground(T result);
  
  void onPostExecuteEnd(T result);
  
  public void onCancle();
}
