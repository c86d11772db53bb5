/*
 * Debug logging that checks LogDebugger.on on every call, so switching that flag at run time takes
 * effect at once.
 */
package com.lanlavel.framework.util;

import android.util.Log;

import com.lanlavel.framework.log.LogDebugger;

/**
 * Log lines of the image classes, shown only while LogDebugger.on.
 */
public class Trace {
	private static final String TAG = "Trace";

	/**
	 * Logs under the fixed tag "Trace".
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (LogDebugger.on) {
			Log.d(tag, msg);
		}
	}

	public static void i(String msg) {
		if (LogDebugger.on) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (LogDebugger.on) {
			Log.e(TAG, msg);
		}
	}
}
