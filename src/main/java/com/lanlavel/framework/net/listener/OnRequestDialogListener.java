/*
 * Shows a Dialog when a request starts and dismisses it when the request ends or is cancelled. The
 * other callbacks are left empty.
 */
package com.lanlavel.framework.net.listener;

import android.app.Dialog;

import com.lanlavel.framework.net.request.Request;

import java.lang.ref.WeakReference;

/***
 * 使用Dialog时的监听
 *
 */
public class OnRequestDialogListener<T> implements RequsetListener<T> {
  /**
   * Held weakly so this listener does not keep the dialog alive. It is null until setDialog is
   * called and is set back to null after dismissal.
   */
  protected WeakReference<Dialog> mDialog;

  @Override
  public void onPreExecute() {
    if (mDialog != null) {
      Dialog lDialog = mDialog.get();
      if (lDialog != null) {
        // Shows the dialog only if it is not already visible and still has a context.
        if (!lDialog.isShowing())
          if(lDialog.getContext()!=null)
            lDialog.show();
      }
    }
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
    if (mDialog != null) {
      Dialog lDialog = mDialog.get();
      if (lDialog != null&&lDialog.getContext()!=null)
        lDialog.dismiss();
      // Cleared so that a later end or cancel call does nothing.
      mDialog = null;
    }
  }

  @Override
  public void onCancle() {
    if (mDialog != null) {
      Dialog lDialog = mDialog.get();
      if (lDialog != null&&lDialog.getContext()!=null)
        lDialog.dismiss();
      mDialog = null;
    }
  }

  public OnRequestDialogListener<T> setDialog(Dialog pDialog) {
    this.mDialog = new WeakReference<Dialog>(pDialog);
    return this;
  }
}
