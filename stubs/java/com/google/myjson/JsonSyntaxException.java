/*
 * Stand-in for the repackaged Gson's JsonSyntaxException: a JSON syntax error from
 * com.google.code.gson surfaces as this.
 */
package com.google.myjson;

public class JsonSyntaxException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JsonSyntaxException(Throwable cause) {
		super(cause);
	}
}
