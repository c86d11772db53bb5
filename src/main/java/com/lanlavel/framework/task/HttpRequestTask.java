/*
 * Runs one HTTP request through HttpUtil on whichever thread executes it, then reports the result
 * through two callbacks that subclasses override. A GET ignores the form parameters, while a POST
 * sends them, along with file attachments when any were given. An IOException or a null response
 * calls onFailure(null), and a non-null response goes to onSuccess.
 */
package com.lanlavel.framework.task;

import com.lanlavel.framework.log.LogDebugger;
import com.lanlavel.framework.util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestTask implements Runnable {
	public final static String GET = "get";
	public final static String POST = "post";
	
	private String method = GET;
	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();
	private List<File> attachments = new ArrayList<File>();
	private String uri;
	
	public HttpRequestTask(String uri, String method, ArrayList<NameValuePair> formparams) {
		super();
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
	}
	public HttpRequestTask(String uri, String method, ArrayList<NameValuePair> formparams, ArrayList<File> attachments) {
		super();
		this.uri = uri;
		this.method = method;
		this.formparams = formparams;
		this.attachments = attachments;
	}
	
	public HttpRequestTask(String uri) {
		this(uri, GET, null);
	}
	
	protected void onSuccess(String response) {}
	protected void onFailure(String response) {}
	
	public void run() {
		String response = null;
		try {
			if (method.equals(GET)) {
				response = HttpUtil.get(uri);
				
			} else if (method.equals(POST)) {
				// The three-argument constructors keep the default empty attachment list, so their
				// POSTs take this form-only branch.
				if (attachments.size() == 0) {
					response = HttpUtil.post(uri, formparams);
				} else {
					response = HttpUtil.post(uri, formparams, attachments);
				}
			}
		} catch (IOException ioe) {
			LogDebugger.exception(ioe.getMessage(), ioe);
			// Returning here skips the null check below, so onFailure runs only once.
			onFailure(null);
			return;
		}
		
		// The response also stays null when the method matches neither exact, case-sensitive
		// string.
		if (response == null) {
			LogDebugger.exception("response data is null.");
			onFailure(null);
		} else {
			onSuccess(response);
		}
	}
}
