/*
 * Each method reads or writes the one SharedPreferences file named "xmldb", held in a static
 * field.
 */
package com.lanlavel.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static key store on the application's SharedPreferences; FrameWorkApplication opens it.
 */
public class XmlDB {
	private static SharedPreferences sPreferences;

	/**
	 * Must run before any other method here; until then sPreferences is null and every call throws
	 * NullPointerException.
	 */
	public static void init(Context context) {
		sPreferences = context.getSharedPreferences("xmldb", Context.MODE_PRIVATE);
	}

	public static String getKeyStringValue(String key, String defValue) {
		return sPreferences.getString(key, defValue);
	}

	public static boolean getKeyBooleanValue(String key, boolean defValue) {
		return sPreferences.getBoolean(key, defValue);
	}

	public static void saveKey(String key, boolean value) {
		// commit writes to disk on the calling thread and returns whether it succeeded, a result
		// these methods drop.
		sPreferences.edit().putBoolean(key, value).commit();
	}

	public static void saveKey(String key, String value) {
		sPreferences.edit().putString(key, value).commit();
	}

	public static void remove(String key) {
		sPreferences.edit().remove(key).commit();
	}
}
