/*
 * Reports the kind of the active network from ConnectivityManager; callers compare the code with 0
 * to detect Wi-Fi.
 */
package com.lanlavel.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
	private Context mContext;

	public NetworkHelper(Context context) {
		mContext = context;
	}

	/**
	 * 0 on Wi-Fi, 1 on any other connection, -1 with no connection.
	 */
	public int getNetType() {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is present but not connected, for example one still connecting, counts as
		// no connection.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
	}
}
