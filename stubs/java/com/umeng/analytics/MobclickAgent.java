/*
 * Stand-in for the analytics SDK, whose servers no machine here reaches: it logs each event.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		Log.i("MobclickAgent", "event " + eventId + " " + values);
	}
}
