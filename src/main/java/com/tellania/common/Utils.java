package com.tellania.common;

import com.lanlavel.framework.util.XmlDB;

public class Utils {
	/**
	 * True after LoginActivity stored a session and until logout removes it.
	 */
	public static boolean isLogin() {
		return XmlDB.getKeyBooleanValue("islogin", false);
	}
}
