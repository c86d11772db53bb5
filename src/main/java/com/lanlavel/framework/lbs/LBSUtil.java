/*
 * Finds the device position by four routes: GPS or network fixes from LocationManager, or a remote
 * JSON lookup posted with the connected Wi-Fi access point or the current GSM cell. The GPS and
 * network calls register one shared static listener. Each then starts a thread that sleeps for a
 * timeout, unregisters the listener and reports the fix the listener stored in the static location
 * field, optionally posting its coordinates to url to get address details. The cell and Wi-Fi
 * calls run on the caller's thread and report through the same callback interface. transResponse
 * parses every remote reply into npLocation, which is also returned as a cache when the access
 * point or cell is unchanged since the previous lookup.
 */
package com.lanlavel.framework.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.lanlavel.framework.log.LogDebugger;
import com.lanlavel.framework.util.HttpUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBSUtil {
    private static final String TAG = "LBSUtil";
    /**
     * BSSID and SSID of the previous Wi-Fi lookup; getGoogleMapsLocationByWifiMac compares them
     * with the current connection to decide whether npLocation can be returned without a new
     * request.
     */
    private static String prevMac;
    private static String preSsid;
    /**
     * Cell identity of the previous cell lookup; a zero in any of these four fields counts as no
     * previous lookup, so the next call records the values and queries.
     */
    private static int preCellId = 0;
    private static int preLac = 0;
    private static int preMcc = 0;
    private static int preMnc = 0;
    /**
     * Created once by getLocationListener and reused by every GPS and network request, so
     * removeUpdates in each timeout thread detaches the same instance that was registered.
     */
    private static LocationListener locationListener;
    /**
     * Last parsed remote result, replaced whenever transResponse reads a location object; the
     * Wi-Fi and cell lookups both return it as their cache.
     */
    private static LBSLocation npLocation = new LBSLocation();
    /**
     * Best fix stored by the listener; each GPS or network request resets it to null, and its
     * timeout thread reads it.
     */
    private static Location location;
    private static final String url = "https://www.google.com/loc/json";
    /**
     * 1000 * 60 * 2 = 120000 ms, the age gap above which isBetterLocation prefers the newer fix
     * outright.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    private static final int GPS_TIMEOUT = 5000;
    /**
     * Public so callers can pass it as waitTime to the five-argument getLocationByNetwork.
     */
    public static final int NETWORK_LONG_TIMEOUT=15000;
    private static final int NETWORK_DEFAULT_TIMEOUT=5000;

    /**
     * 通过GPS定位
     * @param context
     * @param callback
     * @param isContainAddr  是否需要包含详细地址，true-包含，false-仅仅定位经纬度
     */
    public static void getLocationByGPS(final Context context, final LBSLocationCallBack callback, final boolean isContainAddr) {
        // The failure is reported through callback even here, so callback must be non-null.
        if (context == null) {
            callback.onGetLocationFailure("context is null");
            return;
        }

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Clearing the shared fix keeps a result from an earlier request from being reported, and
        // it makes the listener accept the first new fix, because isBetterLocation returns true
        // against null.
        location = null;
        // With GPS disabled the failure is reported synchronously on the caller's thread;
        // otherwise every outcome arrives later from the timeout thread.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //通过监听状态更新获取
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, getLocationListener(locationManager));

            //超时设置
            new Thread(new Runnable() {
                // Always waits the full GPS_TIMEOUT of 5000 ms, even if a fix arrived earlier; an
                // interrupt only shortens the wait.
                public void run() {
                    try {
                        Thread.sleep(GPS_TIMEOUT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A new thread is started per request, so Looper.prepare runs once on each
                    // thread, which is the limit Android allows.
                    Looper.prepare();
                    if (locationListener != null) {
                        // Covers the case where no fix was accepted, because the listener
                        // unregisters itself only on an accepted fix or after five updates.
                        locationManager.removeUpdates(locationListener);
                    }
                    if (location == null) {
                        callback.onGetLocationFailure("gps provider response no location 2");
                    } else {
                        try {
                            double latitude = location.getLatitude();
                            double longitute = location.getLongitude();
                            LogDebugger.debug(LogDebugger.FILE_LBS_LOG, TAG, "gps provicer: lat=" + latitude + "--lng=" + longitute);
                            LBSLocation lbsLocation = null;
                            // With isContainAddr the coordinates are posted for an address lookup;
                            // if that returns null, setting locationProvider throws
                            // NullPointerException, and the catch below reports it as a failure.
                            if (isContainAddr) {
                                lbsLocation = getGoogleMapLocation(location.getLatitude(), location.getLongitude());
                            }else{
                                lbsLocation = new LBSLocation();
                                lbsLocation.latitude=latitude;
                                lbsLocation.longitude=longitute;
                            }
                            lbsLocation.locationProvider = LBSLocation.ProviderType.GPS_PROVIDER;
                            callback.onGetLocationSuccess(lbsLocation);
                        } catch (Exception e) {
                            callback.onGetLocationFailure("gps provider exception occurs ");
                        }
                    }

                }
            }).start();
        } else {
            callback.onGetLocationFailure("gps provider not available");
        }
    }
    /**
     * 通过网络定位
     * @param context
     * @param callback
     * @param isContainAddr  是否需要包含详细地址，true-包含，false-仅仅定位经纬度
     * @param waitTime  定位超时时间
     * @param useCacheLoc  false不适用系统缓存的位置，true使用系统缓存位置
     *
     */
    public static void getLocationByNetwork(final Context context, final LBSLocationCallBack callback, final boolean isContainAddr,final long waitTime,final boolean useCacheLoc) {
        if (context == null) {
            callback.onGetLocationFailure("context is null");
            return;
        }

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Same reset as in the GPS path, for the same shared field.
        location = null;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Asks for network updates at least 1000 ms apart, with no minimum distance.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, getLocationListener(locationManager));

            //超时设置
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Sleeps waitTime ms, for example 5000 through the three-argument overload
                        // or 15000 when a caller passes NETWORK_LONG_TIMEOUT.
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Looper.prepare();
                    if (locationListener != null) {
                        locationManager.removeUpdates(locationListener);
                    }
                    if (location == null) {
                    	// The last known location is used only when no fresh fix arrived and
                    	// useCacheLoc is true, and it may be older than this request.
                    	if(useCacheLoc){
                    		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    	}                        
                    }
                    if (location == null) {
                        callback.onGetLocationFailure("network provider response no location");
                    } else {
                    	String logString="network provicer: lat=" + location.getLatitude() + "--lng=" + location.getLongitude();
                    	
                        LogDebugger.debug(LogDebugger.FILE_LBS_LOG, TAG, logString);
                        try {
                            LBSLocation lbsLocation = null;
                            // As in the GPS path, a null address lookup ends in the catch below
                            // and is reported as a failure.
                            if (isContainAddr) {
                                lbsLocation = getGoogleMapLocation(location.getLatitude(), location.getLongitude());
                            }else{
                                lbsLocation = new LBSLocation();
                                lbsLocation.latitude=location.getLatitude();
                                lbsLocation.longitude=location.getLongitude();
                            }
                            lbsLocation.locationProvider = LBSLocation.ProviderType.NETWORK_PROVIDER;
                            callback.onGetLocationSuccess(lbsLocation);
                        } catch (Exception e) {
                            callback.onGetLocationFailure("network provider exception occurs ");
                        }
                    }
                }
            }).start();
        } else {
            callback.onGetLocationFailure("network provider not available");
        }
    }
    
    /**
     * Uses the 5000 ms default timeout and allows the cached-location fallback.
     */
    public static void getLocationByNetwork(Context context, LBSLocationCallBack callback, boolean isContainAddr){
    	getLocationByNetwork(context, callback, isContainAddr, NETWORK_DEFAULT_TIMEOUT, true);
    }

    /**
     * 根据基站定位
     * @param context
     * @param callback
     */
    public static void getLocationByCell(Context context, LBSLocationCallBack callback) {
        if (context == null) {
            callback.onGetLocationFailure("context is null");
            return;
        }
        // The lookup, including its HTTP post, runs on the caller's thread. Any exception, such as
        // a ClassCastException for a non-GSM cell or a too-short operator string, is reported as a
        // failure.
        try {
            LBSLocation location = getGoogleMapsLocationByCell(context);
            if (location != null) {
                LogDebugger.debug(LogDebugger.FILE_LBS_LOG, TAG, "google cell provicer: lat=" + location.latitude + "--lng=" + location.longitude);

                // The returned object may be the shared npLocation itself, so this also changes
                // the cached result.
                location.locationProvider = LBSLocation.ProviderType.CELL_PROVIDER;
                callback.onGetLocationSuccess(location);
            } else {
                callback.onGetLocationFailure("google cell provider response no location");
            }
        } catch (Exception e) {
            callback.onGetLocationFailure("google cell provider exception occurs ");
        }
    }

    /**
     * 根据WiFi定位
     * @param context
     * @param callback
     */
    public static void getLocationByWifiMac(Context context, LBSLocationCallBack callback) {
        if (context == null) {
            callback.onGetLocationFailure("context is null");
            return;
        }
        // Same synchronous pattern as the cell lookup; exceptions from the post or JSON building
        // become a failure message.
        try {
            LBSLocation location = getGoogleMapsLocationByWifiMac(context);
            if (location != null) {
                LogDebugger.debug(LogDebugger.FILE_LBS_LOG, TAG, "goolge wifi provicer: lat=" + location.latitude + "--lng=" + location.longitude);
                location.locationProvider = LBSLocation.ProviderType.MAC_PROVIDER;
                callback.onGetLocationSuccess(location);
            } else {
                callback.onGetLocationFailure("google wifi provider response no location");
            }
        } catch (Exception e) {
            callback.onGetLocationFailure("google wifi provider exception occurs ");
        }

    }

    /**
     * Creates the single static listener lazily. lm is captured only at creation, so later calls
     * reuse a listener bound to the first LocationManager passed in.
     */
    private static LocationListener getLocationListener(final LocationManager lm) {
        if (locationListener == null) {
            locationListener = new LocationListener() {
                // Counts updates over the listener's whole life; the instance is reused and the
                // counter is never reset, so after five updates in total every later update also
                // unregisters it.
                private int getLocationTimes = 0;

                @Override
                public void onLocationChanged(Location newLocation) {
                    getLocationTimes++;
                    LogDebugger.debug(LogDebugger.FILE_LBS_LOG, TAG, "newLocation=" + newLocation);
                    // Accepts the first non-null fix that beats the stored one and unregisters at
                    // once, leaving it in location for the timeout thread.
                    if ((newLocation != null && isBetterLocation(newLocation, location))) {
                        location = newLocation;
                        lm.removeUpdates(this);
                    }
                    LogDebugger.debug(LogDebugger.FILE_LBS_LOG, TAG, "getLocationTimes=" + getLocationTimes);
                    // Stops listening after five updates even if none was accepted, so a provider
                    // that keeps sending worse fixes does not stay registered.
                    if (getLocationTimes >= 5) {
                        lm.removeUpdates(this);
                    }
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
        }
        return locationListener;

    }

    /**
     * 判断是否是更好的位置
     *
     * @param location            新位置
     * @param currentBestLocation 当前最优的位置
     * @return
     */
    private static boolean isBetterLocation(Location location, Location currentBestLocation) {
        // With nothing to compare against, any new fix counts as better.
        if (currentBestLocation == null) {
            return true;
        }

        // 位置的新旧比较
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // 精度值比较
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // 是否是同一个来源
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // 综合新旧，精度新值和旧值判断
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是同一个来源位置
     *
     * @param provider1
     * @param provider2
     * @return
     */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Null-safe equality: two null providers count as the same, and null against a name does
        // not.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    /**
     * Returns null for null, blank or unparsable content. Otherwise returns a fresh LBSLocation,
     * also stored in npLocation, in which only the keys present in the reply are set and every
     * other field keeps the value a new LBSLocation has.
     */
    private static LBSLocation transResponse(String content) {
        LBSLocation location = null;
        if (content != null && !content.trim().equals("")) {
            try {
                JSONObject json = new JSONObject(content);
                // getJSONObject throws when "location" is missing, and the catch returns null: no
                // location, not the previous result.
                JSONObject lca = json.getJSONObject("location");
                if (lca != null) {
                    npLocation = new LBSLocation();

                    if (lca.has("accuracy")) {
                        // accuracy is read as a string; org.json's getString converts a numeric
                        // value to its text form.
                        npLocation.accuracy = lca.getString("accuracy");
                    }
                    if (lca.has("longitude")) {
                        npLocation.longitude = lca.getDouble("longitude");
                    }
                    if (lca.has("latitude")) {
                        npLocation.latitude = lca.getDouble("latitude");
                    }
                    if (lca.has("address")) {
                        JSONObject address = lca.getJSONObject("address");
                        if (address != null) {
                            if (address.has("region")) {
                                npLocation.region = address.getString("region");
                            }
                            if (address.has("street_number")) {
                                npLocation.streetNumber = address.getString("street_number");
                            }
                            if (address.has("country_code")) {
                                npLocation.countryCode = address.getString("country_code");
                            }
                            if (address.has("street")) {
                                npLocation.street = address.getString("street");
                            }
                            if (address.has("city")) {
                                npLocation.city = address.getString("city");
                            }
                            if (address.has("country")) {
                                npLocation.country = address.getString("country");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Runs only when parsing succeeded, because the catch has already returned null.
            npLocation.locationType = LBSLocation.LocationType.DETAIL_LOCATION;
            location = npLocation;
        }
        return location;
    }

    /**
     * 通过google WiFi MAC获取位置
     *
     * @param context
     * @return
     * @throws JSONException
     * @throws IOException
     */
    private static LBSLocation getGoogleMapsLocationByWifiMac(Context context) throws JSONException, IOException {
        // Stays null when no access point is connected (BSSID null) or the BSSID is empty, and
        // then no request is sent.
        LBSLocation location = null;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getConnectionInfo().getBSSID() != null) {
            String mac = wifiManager.getConnectionInfo().getBSSID();
            String ssid = wifiManager.getConnectionInfo().getSSID();
            // On the first lookup the access point is recorded and a request is always sent.
            if (prevMac == null || preSsid == null) {
                prevMac = mac;
                preSsid = ssid;
                LogDebugger.debug(LogDebugger.FILE_LBS_LOG, TAG, "npLocation.mac is null---mac=" + mac);
            } else {
                LogDebugger.debug(LogDebugger.FILE_LBS_LOG, TAG, "prevMac=" + prevMac + "---mac=" + mac);
                // The same non-empty BSSID and SSID return the cache only if its latitude is
                // non-zero; a latitude of exactly 0 is treated as no cache, so the request
                // repeats. npLocation is shared with the cell and address lookups, so this returns
                // whichever remote result was parsed last.
                if (!"".equals(prevMac) && !"".equals(preSsid) && prevMac.equals(mac) && preSsid.equals(ssid)) {
                    if (npLocation != null && npLocation.latitude != 0) {
                        return npLocation;
                    }
                } else {
                    prevMac = mac;
                    preSsid = ssid;
                }
            }

            // The body carries one wifi_towers entry for the connected access point, with
            // signal_strength and age always sent as the fixed values 8 and 0.
            JSONObject holder = getGoogleMapsRequest();

            JSONArray array = new JSONArray();
            JSONObject data = new JSONObject();
            if ((mac != null) && (!"".equals(mac))) {
                data.put("mac_address", mac);
                data.put("ssid", ssid);
                data.put("signal_strength", 8);
                data.put("age", 0);
                array.put(data);

                holder.put("wifi_towers", array);

                // HttpUtil.post runs on the caller's thread, and its IOException propagates to
                // getLocationByWifiMac.
                String content = HttpUtil.post(url, holder.toString());
                location = transResponse(content);
            }

        }
        return location;
    }

    /**
     * 通过Google Cell ID获取位置
     *
     * @param context
     * @return
     * @throws JSONException
     * @throws IOException
     */
    private static LBSLocation getGoogleMapsLocationByCell(Context context) throws JSONException, IOException {
            // The cast fails with ClassCastException when the phone reports a non-GSM cell
            // location; getLocationByCell turns that into a failure.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();
            if (gcl == null) {
                return null;
            }
            int cid = gcl.getCid();
            int lac = gcl.getLac();
            // Takes the first three digits as MCC and the rest (two or three digits) as MNC, e.g.
            // "12345" gives mcc 123 and mnc 45. A shorter or empty operator string throws here,
            // and getLocationByCell reports that as a failure.
            int mcc = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));
            int mnc = Integer.valueOf(tm.getNetworkOperator().substring(3));
            // A zero in any recorded field means no usable previous lookup, so the current values
            // are stored and a request follows.
            if (preCellId == 0 || preLac == 0 || preMcc == 0 || preMnc == 0) {
                preCellId = cid;
                preLac = lac;
                preMcc = mcc;
                preMnc = mnc;
            } else {
                // An unchanged cid, lac, mcc and mnc returns the cached result only when its
                // latitude is non-zero; otherwise the lookup is sent again.
                if (preCellId == cid && preLac == lac && preMcc == mcc && preMnc == mnc) {
                    if (npLocation != null && npLocation.latitude != 0) {
                        return npLocation;
                    }
                } else {
                    preCellId = cid;
                    preLac = lac;
                    preMcc = mcc;
                    preMnc = mnc;
                }
            }

            // The body carries one cell_towers entry built from the current cell identity.
            JSONObject holder = getGoogleMapsRequest();
            JSONArray array = new JSONArray();
            JSONObject data = new JSONObject();
            LogDebugger.debug(LogDebugger.FILE_LBS_LOG, TAG, "preCellId=" + preCellId + "---cid=" + cid);

            data.put("cell_id", cid);
            data.put("location_area_code", lac);
            data.put("mobile_country_code", mcc);
            data.put("mobile_network_code", mnc);
            array.put(data);
            holder.put("cell_towers", array);

            // A null or unparsable reply becomes null from transResponse, which getLocationByCell
            // reports as no location.
            String content = HttpUtil.post(url, holder.toString());
            return transResponse(content);
    }

    /**
     * 通过经纬度得到地址信息
     *
     * @param lat
     * @param lng
     * @return
     * @throws JSONException
     * @throws IOException
     */
    private static LBSLocation getGoogleMapLocation(double lat, double lng) throws JSONException, IOException {

        // Posts the coordinates under location; the result carries the reply's coordinates and
        // address fields, not the values passed in.
        JSONObject holder = getGoogleMapsRequest();
        JSONObject data = new JSONObject();
        data.put("latitude", lat);
        data.put("longitude", lng);
        holder.put("location", data);

        String content = HttpUtil.post(url, holder.toString());
        return transResponse(content);
    }

    /**
     * Common request fields for all three remote lookups: request_address is true and
     * address_language is zh_CN, so replies are asked to include address details in that language.
     */
    private static JSONObject getGoogleMapsRequest() throws JSONException {
        JSONObject holder = new JSONObject();
        holder.put("version", "1.1.0");
        holder.put("host", "maps.google.com");
        holder.put("address_language", "zh_CN");
        holder.put("request_address", true);
        return holder;
    }


}
