/*
 * Runs location lookups through LBSUtil as fallback chains. Each strategy builds four callbacks
 * around the caller's callback, so a failure in one lookup starts the next and any success goes
 * straight to the caller. The caller sees a failure only when the last step fails, and then gets
 * that step's message. Stability tries network, GPS, cell, then wifi MAC; efficiency tries
 * network, cell, wifi MAC, then GPS; accuracy tries GPS, network with a long timeout, cell, then
 * wifi MAC. Nothing is kept between calls, and the shorter overloads only fill in defaults.
 */
package com.lanlavel.framework.lbs;

import android.content.Context;

import com.lanlavel.framework.log.LogDebugger;

/**
 * 按不同策略依次尝试各种定位方式，前一种失败时转入下一种
 */
public class LBSManager {

	private static final String TAG = "LBSUtil";

	/**
	 * 最稳定获取位置信息（默认不使用详细地址）
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getBestStabilityLocation(final Context context,
			final LBSLocationCallBack callback) {
		LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
				"getBestStabilityLocation(context, callback, false)");
		// Fills in needDetailLocation as false, so only the network and GPS steps of the chain get
		// that flag.
		getBestStabilityLocation(context, callback, false);
	}

	/**
	 * 最稳定获取位置信息
	 * 
	 * @param context
	 * @param callback
	 * @param needDetailLocation
	 *            是否要求详细地址
	 */
	public static void getBestStabilityLocation(final Context context,
			final LBSLocationCallBack callback, final boolean needDetailLocation) {

		// MAC
		LBSLocationCallBack wifiCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"wifiCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"wifiCallback onGetLocationFailure");
				// Wifi MAC is the last step of the stability chain, so this is the only failure
				// the caller sees; messages from earlier steps are dropped.
				callback.onGetLocationFailure(errorMsg);
			}
		};

		// Cell
		LBSLocationCallBack cellCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"cellCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"cellCallback onGetLocationFailure");
				// The wifi MAC lookup is called without needDetailLocation, as is the cell lookup.
				LBSUtil.getLocationByWifiMac(context, wifiCallback);
			}
		};

		// GPS
		LBSLocationCallBack gpsCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"gpsCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"gpsCallback onGetLocationFailure");
				// GPS failed, so the chain moves on to the cell lookup.
				LBSUtil.getLocationByCell(context, cellCallback);
			}
		};

		// NETWORK
		LBSLocationCallBack networkCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"networkCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"networkCallback onGetLocationFailure");
				// Network failed, so GPS is tried next with the caller's needDetailLocation passed
				// through.
				LBSUtil.getLocationByGPS(context, gpsCallback,
						needDetailLocation);
			}
		};

		// The callbacks above are declared in reverse order of use because each anonymous class
		// captures the next one, which must already be assigned. Example: network fails, GPS
		// fails, cell succeeds; the caller gets the cell location once and wifi MAC never runs.
		LBSUtil.getLocationByNetwork(context, networkCallback,
				needDetailLocation);
	}

	/**
	 * 最高效率获取位置信息（默认不使用详细地址）
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getBestEfficiencyLocation(final Context context,
			final LBSLocationCallBack callback) {
		LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
				"getBestEfficiencyLocation(context, callback, false)");
		// Fills in needDetailLocation as false for the efficiency chain.
		getBestEfficiencyLocation(context, callback, false);
	}

	/**
	 * 最高效率获取位置信息
	 * 
	 * @param context
	 * @param callback
	 * @param needDetailLocation
	 *            是否要求详细的位置信息
	 */
	public static void getBestEfficiencyLocation(final Context context,
			final LBSLocationCallBack callback, final boolean needDetailLocation) {

		// GPS
		LBSLocationCallBack gpsCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"gpsCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"gpsCallback onGetLocationFailure");
				// GPS is the last step of the efficiency chain, so its error message is the one
				// the caller receives.
				callback.onGetLocationFailure(errorMsg);
			}
		};

		// WIFI
		LBSLocationCallBack wifiCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"wifiCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"wifiCallback onGetLocationFailure");
				// Wifi MAC failed, so GPS is tried last with the caller's needDetailLocation.
				LBSUtil.getLocationByGPS(context, gpsCallback,
						needDetailLocation);
			}
		};

		// Cell
		LBSLocationCallBack cellCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"cellCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"cellCallback onGetLocationFailure");
				// Cell failed, so the wifi MAC lookup comes next, before GPS.
				LBSUtil.getLocationByWifiMac(context, wifiCallback);
			}
		};

		// NETWORK
		LBSLocationCallBack networkCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"networkCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"networkCallback onGetLocationFailure");
				// Unlike the stability chain, a network failure goes to cell here, and GPS is left
				// until the end.
				LBSUtil.getLocationByCell(context, cellCallback);
			}
		};

		// Starts the efficiency chain with the network lookup; the callbacks are declared in
		// reverse order so each can capture the next.
		LBSUtil.getLocationByNetwork(context, networkCallback,
				needDetailLocation);
	}

	/**
	 * 最准确获取位置信息（默认不使用详细地址）
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getBestAccuracyLocation(final Context context,
			final LBSLocationCallBack callback) {
		LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
				"getBestAccuracyLocation(context, callback, false)");
		// Fills in needDetailLocation as false; the next overload then sets useOldPosition to
		// true.
		getBestAccuracyLocation(context, callback, false);
	}

	/**
	 * 最准确获取位置信息（useOldPosition 默认为 true）
	 * 
	 * @param context
	 * @param callback
	 * @param needDetailLocation
	 *            是否要求详细的位置信息
	 */
	public static void getBestAccuracyLocation(final Context context,
			final LBSLocationCallBack callback, final boolean needDetailLocation) {
		// useOldPosition only affects the network step, which this chain reaches only after GPS
		// fails.
		getBestAccuracyLocation(context, callback, needDetailLocation, true);
	}

	/**
	 * 最准确获取位置信息
	 * 
	 * @param context
	 * @param callback
	 * @param needDetailLocation
	 *            是否要求详细的位置信息
	 * @param useOldPosition
	 *            网络定位时是否允许使用旧的位置信息
	 */
	public static void getBestAccuracyLocation(final Context context,
			final LBSLocationCallBack callback, final boolean needDetailLocation, final boolean useOldPosition) {

		// WIFI
		LBSLocationCallBack wifiCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"wifiCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"wifiCallback onGetLocationFailure");
				// Wifi MAC ends the accuracy chain, so its failure and message go straight to the
				// caller.
				callback.onGetLocationFailure(errorMsg);
			}
		};

		// Cell
		LBSLocationCallBack cellCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"cellCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"cellCallback onGetLocationFailure");
				// Cell failed, so the wifi MAC lookup is the last fallback.
				LBSUtil.getLocationByWifiMac(context, wifiCallback);
			}
		};

		// NETWORK
		LBSLocationCallBack networkCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"networkCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"networkCallback onGetLocationFailure");
				// Network failed even with the long timeout, so the cell lookup comes next.
				LBSUtil.getLocationByCell(context, cellCallback);
			}
		};

		// GPS
		LBSLocationCallBack gpsCallback = new LBSLocationCallBack() {

			public void onGetLocationSuccess(LBSLocation location) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"gpsCallback onGetLocationSuccess");
				callback.onGetLocationSuccess(location);
			}

			// A GPS failure is the only way into the network step in this chain, so
			// networkCallback has to be declared above this class for it to be captured.
			public void onGetLocationFailure(String errorMsg) {
				LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
						"gpsCallback onGetLocationFailure");
				// Only this network call passes NETWORK_LONG_TIMEOUT and useOldPosition. The
				// stability and efficiency chains call the shorter overload without them.
				LBSUtil.getLocationByNetwork(context, networkCallback,
						needDetailLocation, LBSUtil.NETWORK_LONG_TIMEOUT, useOldPosition);
			}
		};

		// Unlike the other two strategies, the accuracy chain starts with GPS and uses network
		// only as the first fallback.
		LBSUtil.getLocationByGPS(context, gpsCallback, needDetailLocation);
	}

	/**
	 * 获取位置，但不指定定位精度
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getLocation(Context context,
			final LBSLocationCallBack callback) {
		LogDebugger.debug(LogDebugger.FILE_LBS_LOG, "LBSManager",
				"getBestStabilityLocation(context, callback)");
		// getLocation is the same as getBestStabilityLocation with needDetailLocation false,
		// giving the order network, GPS, cell, then wifi MAC.
		getBestStabilityLocation(context, callback);
	}
}
