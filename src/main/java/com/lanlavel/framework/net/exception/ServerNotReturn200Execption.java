/*
 * Checked exception for a server reply other than 200, carrying the status in the public httpcode
 * field.
 */
package com.lanlavel.framework.net.exception;

public class ServerNotReturn200Execption extends Exception {

	/**
	 * 定义异常，方便观察
	 */
	private static final long serialVersionUID = -302930715735442976L;
	
	public String detail;
	public int httpcode;

	/**
	 * Returns this, so a caller can write throw new
	 * ServerNotReturn200Execption(msg).setHttpCode(code) as one expression.
	 */
	public ServerNotReturn200Execption setHttpCode(int httpcode) {
		this.httpcode = httpcode;
		return this;
	}

	public ServerNotReturn200Execption(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ServerNotReturn200Execption(String detailMessage) {
		super(detailMessage);
	}

	public ServerNotReturn200Execption(Throwable throwable) {
		super(throwable);
	}
}
