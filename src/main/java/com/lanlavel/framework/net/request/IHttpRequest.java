/*
 * Contract exposing a request's URL, its Request object and an output stream.
 */
package com.lanlavel.framework.net.request;

import java.io.OutputStream;

public interface IHttpRequest {

	/**
	 * getUrl
	 * @return
	 */
	public String getUrl();
	/**
	 * getRequest
	 * @return
	 */
	public Request getRequest();
	public OutputStream getStream();
}
