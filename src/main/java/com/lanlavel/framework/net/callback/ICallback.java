/*
 * The contract RequestTask drives. execute reads and binds the response on the background thread.
 * Later, on the UI thread, callback receives the bound value or onHasAnyException receives the
 * failure.
 */
package com.lanlavel.framework.net.callback;

import com.lanlavel.framework.net.exception.BindDataException;
import com.lanlavel.framework.net.exception.GetOutputStreamException;
import com.lanlavel.framework.net.exception.ServerNotReturn200Execption;
import com.lanlavel.framework.net.request.Request;

import java.net.HttpURLConnection;

/**
 * 后台处理数据完毕后的返回数据回调
 * T 回调的泛型，用于确定{@link #callback(Object)}的参数的泛型
 * @see com.lanlavel.framework.net.request.Request#setCallback(ICallback)
 */
public interface ICallback<T> {
	/**
	 * callback的回调信息处理统一类
	 */
	public static interface ConnectionHandler {
		
		/**
		 * Returning true tells AbstractCallback.execute that the connection was handled here, so
		 * the body is not read and the result is null.
		 */
		public boolean handler(HttpURLConnection connection);
	}
	/**
	 * 服务器结果返回后用于处理
	 * @param conn 请求的连接
	 * @return 绑定后的返回数据
	 */
	public T execute(HttpURLConnection conn) throws GetOutputStreamException, BindDataException, ServerNotReturn200Execption;
	
	public T execute(HttpURLConnection conn,Request request) throws GetOutputStreamException, BindDataException, ServerNotReturn200Execption;

	/**
	 * 异常的统一回调
	 */
	public void onHasAnyException(Throwable e);

	public void callback(T t);
}
