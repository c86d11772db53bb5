/*
 * Stand-in for the repackaged Gson's TypeToken: new TypeToken<X>(){}.getType() gives X.
 */
package com.google.myjson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
	private final Type mType;

	protected TypeToken() {
		mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Type getType() {
		return mType;
	}
}
