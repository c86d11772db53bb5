/*
 * Shared reading path for ICallback. execute lets an optional ConnectionHandler take over the
 * connection. Otherwise handleStream checks the status and copies the body, gunzipped when the
 * header says gzip, into the subclass's OutputStream while reporting progress through the
 * request's task. bindData2BackType then turns the collected bytes into T. The request is held
 * weakly and set by the two-argument execute. RequestTask consults handError before it runs the
 * failure callbacks.
 */
package com.lanlavel.framework.net.callback;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lanlavel.framework.R;
import com.lanlavel.framework.log.LogDebugger;
import com.lanlavel.framework.net.exception.BindDataException;
import com.lanlavel.framework.net.exception.GetOutputStreamException;
import com.lanlavel.framework.net.exception.ServerNotReturn200Execption;
import com.lanlavel.framework.net.exception.TryReconnectionException;
import com.lanlavel.framework.net.request.Request;
import com.lanlavel.framework.net.request.TaskInterface;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/**
 * 回调的抽象处理类，用于半实现回调
 * 
 * @param <T> 回调的泛型，用于确定{@link #callback(Object)}的参数的泛型
 */
public abstract class AbstractCallback<T> implements ICallback<T> {

	protected Type mBackType;

	/**
	 * handleStream dereferences this field, so execute(conn, request) must run before the
	 * one-argument execute reaches it.
	 */
	protected WeakReference<Request> mWeakRwquest;

	protected ConnectionHandler mHandler;

	/**
	 * Counts bytes read, for progress reporting; each response starts it again at 0.
	 */
	private int mCurrentSize;

	/**
	 * Filled from Content-Length only while it is still 0, so a value already set is kept. When
	 * the header is absent, getContentLength gives -1 and the progress total is reported as -1.
	 */
	protected int mTotalDataSize;

	public abstract OutputStream getOutputStream() throws GetOutputStreamException;

	@Override
	public void onHasAnyException(Throwable e) {
	}

	/**
	 * The default returns null, so a subclass that doesn't override this delivers null to
	 * callback.
	 */
	public T bindData2BackType() throws BindDataException{
		return null;
	}
	
	@Override
	public T execute(HttpURLConnection conn) throws GetOutputStreamException, BindDataException, ServerNotReturn200Execption {
        // A true result from the handler means it dealt with the connection itself, so execute
        // returns null without reading the body.
        boolean flog = false;
		if (getHandler() != null) {
			flog = getHandler().handler(conn);
		}
		
		if (!flog) {
			// handleStream either returns true or throws, so binding runs only after a complete
			// read.
			if(handleStream(conn, getOutputStream())){
                return bindData2BackType();
            }
		}
        return null;
	}
	
	@Override
	public T execute(HttpURLConnection conn,Request request) throws GetOutputStreamException, BindDataException, ServerNotReturn200Execption{
		mWeakRwquest = new WeakReference<Request>(request);
		return execute(conn);
	}

	protected boolean handleStream(HttpURLConnection conn, OutputStream os) throws GetOutputStreamException, ServerNotReturn200Execption {

		InputStream is = null;
		// -100 marks that no response code has been read yet, which keeps it distinct from -1 in
		// the catch block.
		int statusCode = -100;
		mCurrentSize = 0;
		try {
			statusCode = conn.getResponseCode();

			// HttpURLConnection reports -1 when the response is not valid HTTP.
			if(statusCode == -1){// 响应码为 -1 时抛出重试异常，先于非 2xx 的检查
				throw new TryReconnectionException("responseCode return -1 ,let's try again ");
			}

			// Integer division keeps only the first digit: 204/100 is 2 and passes, while 304/100
			// is 3 and fails.
			if (statusCode / 100 != 2) {// 判断是否500服务器错误，点滴发送 100x 300x 400x 500x
										// 各个开头的代码，这里客户端只需要返回200表示请求成功即可
				ServerNotReturn200Execption exception = new ServerNotReturn200Execption("Server Return HttpCode:" + statusCode);
				if(statusCode<200||statusCode>206){
					exception.setHttpCode(statusCode);
				}
				throw exception;
			}
			
			is = conn.getInputStream();
			if(mTotalDataSize ==0) mTotalDataSize = conn.getContentLength();
			
			if(is == null){
                throw new GetOutputStreamException("inputStream is : " + is);
			}

			try {
				// A failure while wrapping in GZIPInputStream is printed, and reading continues on
				// the unwrapped stream.
				String encodingstr = conn.getHeaderField("Content-Encoding");
				if(encodingstr != null && encodingstr.contains("gzip"))
					is = new GZIPInputStream(is);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			BufferedInputStream bin = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len = -3;
			// Reads 1024-byte chunks until -1. For a 2500-byte body, progress is reported as 1024,
			// 2048 and then 2500. Progress is counted only while the request is still reachable
			// and its task implements TaskInterface.
			while (-1 != (len = bin.read(buffer, 0, 1024))) {
				os.write(buffer, 0, len);
				Request rs=mWeakRwquest.get();
				AsyncTask task = null;
				if(rs!=null&&(task = rs.getAsyncTask())!=null&&task instanceof TaskInterface){
					mCurrentSize += len;
					((TaskInterface)task).updataProgress(mCurrentSize, mTotalDataSize);
				}
			}
			// Closing a ByteArrayOutputStream has no effect on its contents, so byte-based
			// subclasses can still read the data in bindData2BackType.
			os.flush();
			os.close();
			bin.close();
			
		} catch (IOException e) {

			// Only IOException is caught. The input stream is closed, then a -1 status becomes a
			// TryReconnectionException, and every other I/O failure is wrapped in
			// GetOutputStreamException. This includes getResponseCode itself failing while the
			// status is still -100.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e2) {
				}
			}
			
			if(statusCode == -1){// 响应码为 -1 时抛出重试异常
                    throw new TryReconnectionException("responseCode return -1 ,let's try again ");
                }
			
			
			throw new GetOutputStreamException(e);
		}
		return true;
	}

	/**
	 * Returns this for chaining; JsonCallback passes mBackType to Gson.
	 */
	public AbstractCallback<T> setBackType(Type type) {
		mBackType = type;
		return this;
	}

	public ConnectionHandler getHandler() {
		return mHandler;
	}

	public void setHandler(ConnectionHandler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * 回调的异常处理类，可以改变{@link com.lanlavel.framework.net.RequestTask}的onPostExecute方法中的运作流程
	 *
	 * @param e 发生的异常
	 * @return 返回 1 表示异常已被处理，不再继续回调
	 */
	public int handError(Throwable e) {

		if (mWeakRwquest != null) {
			Request req = mWeakRwquest.get();
			if (req != null) {
				LogDebugger.showDebugDialog(req.getContext(), "exception", e.getMessage());
				LogDebugger.exception("", e);
				if (e instanceof BindDataException) {
					Toast.makeText(req.getContext(), R.string.server_json_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
		return 0;
	}

}
