/*
 * Checked exception for failures while binding data; its three constructors pass a message, a
 * cause or both straight to Exception.
 */
package com.lanlavel.framework.net.exception;

public class BindDataException extends Exception {

	/**
	 * 定义异常，方便观察
	 */
	private static final long serialVersionUID = 1449786911763485185L;

	public BindDataException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BindDataException(String detailMessage) {
		super(detailMessage);
	}

	public BindDataException(Throwable throwable) {
		super(throwable);
	}
}
