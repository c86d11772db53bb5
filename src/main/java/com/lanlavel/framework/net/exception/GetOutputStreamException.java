/*
 * Checked exception for failures when getting an output stream. TryReconnectionException extends
 * it, so catching this type also catches that one.
 */
package com.lanlavel.framework.net.exception;

public class GetOutputStreamException extends Exception {

	/**
	 * 定义异常，方便观察
	 */
	private static final long serialVersionUID = 1449786911763485185L;

	public GetOutputStreamException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public GetOutputStreamException(String detailMessage) {
		super(detailMessage);
	}

	public GetOutputStreamException(Throwable throwable) {
		super(throwable);
	}
}
