/*
 * Runs one Request on an AsyncTask. Before the transfer, the global TaskListener and the request's
 * listener are notified. The background step then opens the connection through HttpRequestFactroy,
 * and the request's callback reads and binds the response. Any exception becomes the task's result
 * object, and onPostExecute tells the cases apart on the UI thread. A failure goes first to the
 * callback's handError, may be retried as a TryReconnectionException, and otherwise reaches the
 * failure callbacks. A success passes the global callback handle and then the request's callback.
 * Progress reported by the callback during reading reaches the request listener through
 * updataProgress and publishProgress.
 */
package com.lanlavel.framework.net;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lanlavel.framework.log.LogDebugger;
import com.lanlavel.framework.net.callback.AbstractCallback;
import com.lanlavel.framework.net.exception.TryReconnectionException;
import com.lanlavel.framework.net.listener.TaskListener;
import com.lanlavel.framework.net.request.HttpRequestFactroy;
import com.lanlavel.framework.net.request.Request;
import com.lanlavel.framework.net.request.TaskInterface;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * 异步请求任务类，请求具体实现request流程
 *
 */
public class RequestTask extends AsyncTask<Object, Integer, Object> implements TaskInterface {

	/**
	 * A retry hands this same Request object to a new task, so its connection counter and
	 * listeners carry across attempts.
	 */
	Request mRequest;

	/**
	 * 全局的任务监听器，在请求的任务开始前触发，只让单个线程的轻量级操作在这个监听中进行
	 */
	private static TaskListener mTaskListener;

	/**超过该时间则在overtime_request.txt中记录下请求的信息*/
	private static final long MAXTIME = 1000;

	/**
	 * A retry happens only while getConnectionTimes() is below 2, and each retry increments the
	 * counter before the new task starts.
	 */
	private static final int MAX_CONNECTION_TIMES = 2;

	public RequestTask(Request request) {
		mRequest = request;
	}

	/**
	 * Static, so setting a listener replaces it for every task created afterwards.
	 */
	public static void setTaskListener(TaskListener listener) {
		mTaskListener = listener;
	}

	public static TaskListener getTaskListener() {
		return mTaskListener;
	}

	@Override
	protected void onPreExecute() {
		if (mRequest.getRequsetListener() != null) {
			mRequest.getRequsetListener().onPreExecute();
		}
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mRequest.getRequsetListener() != null) {
			// values[0] is the bytes read so far and values[1] the total, in the order
			// updataProgress publishes them.
			mRequest.getRequsetListener().onProgressUpdate(values[0], values[1]);
		}
		super.onProgressUpdate(values);
	}

	@Override
	public void updataProgress(Integer currentLength, Integer totleLength) {

		// Called on the background thread from AbstractCallback.handleStream; publishProgress
		// moves the values onto the UI thread for onProgressUpdate.
		publishProgress(currentLength, totleLength);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			long startTime = 0;
			
			if (mTaskListener != null) {
				// The task is passed in a WeakReference, so the listener holds no strong reference
				// to it.
				mTaskListener.onTaskRun(new WeakReference<>(this), mRequest.getContext());
			}

			if (mRequest.getRequsetListener() != null) {
				mRequest.getRequsetListener().onBeforeBackground(mRequest);
			}


			if(LogDebugger.on){
				startTime = System.currentTimeMillis();
			}
			
			HttpURLConnection conn = HttpRequestFactroy.createNew(mRequest,this);
			if (mRequest.getCallback() != null) {
				// Without a callback the result stays null, and onPostExecute treats null as a
				// success.
				result = mRequest.getCallback().execute(conn, mRequest);
			}
			
			if(LogDebugger.on){
				long useTime = System.currentTimeMillis() - startTime;
				// For example, 1500 ms exceeds 1000, so the URL and time are appended to
				// overtime_request.txt.
				if(useTime  > MAXTIME){
					LogDebugger.writeStringToFile(LogDebugger.FILE_OVERTIME_REQUEST,"request url: " + mRequest.getUrl() + "   useTime : " + useTime);
				}
			}
			
			if (mRequest.getRequsetListener() != null) {
				mRequest.getRequsetListener().onAfterBackground(result);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Returning the exception as the result lets onPostExecute spot failures with
			// instanceof. An exception thrown by a listener here is handled the same way.
			result = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof Exception) {
			// handError 返回 1 表示异常已被处理，不再继续回调
            if (mRequest.getCallback() != null && ((AbstractCallback<?>) mRequest.getCallback()).handError((Exception) result) == 1) {
				return;
			}else if (result instanceof TryReconnectionException){
				// The retry builds a new task with the same Request and returns before the failure
				// callbacks and onPostExecuteEnd. The Toast appears only when `on` is true.
				if(mRequest.getConnectionTimes() < MAX_CONNECTION_TIMES){
					if(LogDebugger.on){
						Toast.makeText(mRequest.getContext(), "重试"+mRequest.getConnectionTimes(), Toast.LENGTH_LONG).show();
					}
					mRequest.addConnectionTimes();
					RequestTask task = new RequestTask(mRequest);
					task.execute(mRequest);
					cancel(true);
					return;
				}
			}
			
			// Reached for ordinary failures and for a TryReconnectionException once the retry
			// limit is hit; the fail callback is notified before the main callback.
			if (mRequest.getFailCallback() != null) {
				mRequest.getFailCallback().onHasAnyException((Throwable) result);
			}

			if (mRequest.getCallback() != null) {
				mRequest.getCallback().onHasAnyException((Throwable) result);
			}
		} else {
            // 全局回调返回 1 时拦截后续的子回调
            if(HttpRequestFactroy.mGolabListener!=null&&HttpRequestFactroy.mGolabListener.getGlobalCallbackHandle()!=null){
				if(HttpRequestFactroy.mGolabListener.getGlobalCallbackHandle().handleBeforeCallback(result, mRequest.getContext()) == 1)return;
			}
			if (mRequest.getCallback() != null) {
				mRequest.getCallback().callback(result);
			}
			
		}
		
		// Runs after both failure and success handling, but not after the early returns above.
		if (mRequest.getRequsetListener() != null) {
			mRequest.getRequsetListener().onPostExecuteEnd(result);
		}

		super.onPostExecute(result);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mRequest.getRequsetListener() != null) {
			mRequest.getRequsetListener().onCancle();
		}
	}
}
