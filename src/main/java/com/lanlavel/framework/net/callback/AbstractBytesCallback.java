/*
 * Provides an in-memory sink for handleStream. Each getOutputStream call replaces the buffer, so
 * bindData2BackType in subclasses reads only the latest response's bytes from mOutputStream.
 */
package com.lanlavel.framework.net.callback;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * callback的数据绑定统一处理Stream类
 *
 * @param <T> 白哦是回调的泛型，用于确定与callBack参数的泛型
 * @see ICallback#callback(Object)
 * @see com.lanlavel.framework.net.request.Request#setCallback(ICallback)
 */
public abstract class AbstractBytesCallback<T> extends AbstractCallback<T> {

	protected ByteArrayOutputStream mOutputStream;

	@Override
	public OutputStream getOutputStream() {

		mOutputStream = new ByteArrayOutputStream();

		return mOutputStream;
	}
}
