/*
 * Callback that receives a weak reference to a running AsyncTask and a Context.
 */
package com.lanlavel.framework.net.listener;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public interface TaskListener {
  public void onTaskRun(WeakReference<AsyncTask> pWeakReference, Context mContext);
}
