/*
 * Stand-in for the repackaged Gson (com.google.myjson) that no registry serves under this name:
 * it hands on to com.google.code.gson.
 */
package com.google.myjson;

import java.lang.reflect.Type;

public class Gson {
	private final com.google.gson.Gson mGson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Type typeOfT) throws JsonSyntaxException {
		try {
			return mGson.fromJson(json, typeOfT);
		} catch (com.google.gson.JsonParseException e) {
			throw new JsonSyntaxException(e);
		}
	}
}
