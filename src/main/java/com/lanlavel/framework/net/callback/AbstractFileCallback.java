/*
 * Streams the response body into the file at mFilePath. getOutputStream opens a new
 * FileOutputStream without append for each response, so an existing file is overwritten. An
 * IOException while getting or opening the file is rethrown as GetOutputStreamException.
 */
package com.lanlavel.framework.net.callback;

import com.lanlavel.framework.net.exception.GetOutputStreamException;
import com.lanlavel.framework.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * callback的数据绑定统一处理file类
 *
 * @param <T> 白哦是回调的泛型，用于确定与callBack参数的泛型
 * @see ICallback#callback(Object)
 * @see com.lanlavel.framework.net.request.Request#setCallback(ICallback)
 */
public abstract class AbstractFileCallback<T> extends AbstractCallback<T> {

	protected String mFilePath;

	private FileOutputStream outputStream;

	@Override
	public OutputStream getOutputStream() throws GetOutputStreamException {
		try {
			File file = FileHelper.getFile(mFilePath);
			outputStream = new FileOutputStream(file);
		} catch (IOException e) {
			throw new GetOutputStreamException("the file can't be create ", e);
		}
		return outputStream;
	}

	/**
	 * Must be called before the request runs, since getOutputStream reads mFilePath; returns this
	 * for chaining.
	 */
	public ICallback setFilePath(String path) {
		mFilePath = path;
		return this;
	}
}
