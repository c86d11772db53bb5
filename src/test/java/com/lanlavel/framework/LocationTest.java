/*
 * Drives the location helpers through Robolectric's location, telephony and wifi shadows, with a
 * LocationServer stub started for each test. Every successful LBSLocation or failure message is
 * recorded in got. setUp grants both location permissions, turns the GPS and network providers off
 * and connects wifi with no BSSID, so each test turns on only the sources it needs. Fixes are
 * pushed with simulateLocation after a request has started. result() waits for the oldest outcome
 * and removes it, so calls made one after another read outcomes in arrival order.
 */
package com.lanlavel.framework;

import static com.tellania.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.lanlavel.framework.lbs.LBSLocation;
import com.lanlavel.framework.lbs.LBSLocation.ProviderType;
import com.lanlavel.framework.lbs.LBSLocationCallBack;
import com.lanlavel.framework.lbs.LBSManager;
import com.lanlavel.framework.lbs.LBSUtil;
import com.tellania.stub.LocationServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LocationTest {
	LocationServer server;
	Application app;
	ShadowLocationManager locations;
	/**
	 * Callback threads write to this list while the test thread reads and removes from it.
	 */
	final List<Object> got = new CopyOnWriteArrayList<Object>();
	final LBSLocationCallBack callback = new LBSLocationCallBack() {
		public void onGetLocationSuccess(LBSLocation location) {
			got.add(location);
		}

		public void onGetLocationFailure(String errorMsg) {
			got.add(errorMsg);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = LocationServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// A null BSSID gives the wifi lookup no access point to locate by.
		wifi(null);
	}

	private static Location at(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Each fix is stamped with the current time, like a fresh reading.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private void wifi(String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(bssid);
		// The SSID stays the same; tests change only the BSSID.
		shadowOf(info).setSSID("shop");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * Removing the entry means the next call waits for the following outcome rather than seeing
	 * this one again.
	 */
	private Object result() {
		await(() -> !got.isEmpty());
		Object result = got.remove(0);
		return result;
	}

	/**
	 * Fails unless the outcome is an LBSLocation from the expected provider.
	 */
	private LBSLocation located(ProviderType provider) {
		LBSLocation location = (LBSLocation) result();
		assertEquals(provider, location.locationProvider);
		return location;
	}

	@Test
	public void gpsGivesItsCoordinatesAndTheNearestAddress() {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The request starts before the fix is simulated, so the helper must already be listening
		// when the fix arrives.
		LBSUtil.getLocationByGPS(app, callback, true);
		locations.simulateLocation(at(LocationManager.GPS_PROVIDER, 23.13, 113.26));
		LBSLocation location = located(ProviderType.GPS_PROVIDER);
		assertEquals(23.13, location.latitude, 1e-9);
		assertEquals(113.26, location.longitude, 1e-9);
		// These are the address fields the test expects for these coordinates.
		assertEquals("广州市", location.city);
		assertEquals("中山五路", location.street);
	}

	@Test
	public void networkGivesItsFixOrTheLastKnownOne() {
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		LBSUtil.getLocationByNetwork(app, callback, false, 1000, false);
		locations.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 30.5, 114.3));
		assertEquals(114.3, located(ProviderType.NETWORK_PROVIDER).longitude, 1e-9);

		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 22.5, 114.1));
		// No fix is simulated now. With false as the last argument the call reports failure; the
		// same call with true answers with the last known location set above.
		LBSUtil.getLocationByNetwork(app, callback, false, 200, false);
		assertEquals("network provider response no location", result());
		LBSUtil.getLocationByNetwork(app, callback, false, 200, true);
		assertEquals(22.5, located(ProviderType.NETWORK_PROVIDER).latitude, 1e-9);
	}

	@Test
	public void aKnownCellIsLocatedAndAnUnknownOneFails() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperator("46001");
		GsmCellLocation cell = new GsmCellLocation();
		// The stub knows LAC 100 with CID 4321. The CID 9999 below is unknown and produces the
		// failure message.
		cell.setLacAndCid(100, 4321);
		shadowOf(phone).setCellLocation(cell);
		LBSUtil.getLocationByCell(app, callback);
		LBSLocation location = located(ProviderType.CELL_PROVIDER);
		assertEquals(31.2304, location.latitude, 1e-9);
		assertEquals("上海市", location.city);

		GsmCellLocation unknown = new GsmCellLocation();
		unknown.setLacAndCid(100, 9999);
		shadowOf(phone).setCellLocation(unknown);
		LBSUtil.getLocationByCell(app, callback);
		assertEquals("google cell provider response no location", result());

		// A six-character operator string, unlike the five-character one above, must still resolve
		// the cell.
		shadowOf(phone).setNetworkOperator("405854");
		GsmCellLocation threeDigitNetwork = new GsmCellLocation();
		threeDigitNetwork.setLacAndCid(200, 5678);
		shadowOf(phone).setCellLocation(threeDigitNetwork);
		LBSUtil.getLocationByCell(app, callback);
		assertEquals(28.6139, located(ProviderType.CELL_PROVIDER).latitude, 1e-9);
	}

	@Test
	public void wifiIsLocatedOnceThenAnsweredFromTheCache() {
		wifi("aa:aa:aa:aa:aa:aa");
		LBSUtil.getLocationByWifiMac(app, callback);
		assertEquals("google wifi provider response no location", result());
		wifi("00:11:22:33:44:55");
		LBSUtil.getLocationByWifiMac(app, callback);
		assertEquals(39.9151, located(ProviderType.MAC_PROVIDER).latitude, 1e-9);
		// Two lookups so far, the failed one included, and each reached the server.
		assertEquals(2, server.requests);
		LBSUtil.getLocationByWifiMac(app, callback);
		assertEquals(116.4039, located(ProviderType.MAC_PROVIDER).longitude, 1e-9);
		// The count is still two: the repeated answer for the same BSSID did not go back to the
		// server.
		assertEquals(2, server.requests);
	}

	@Test
	public void strategiesFallThroughInTheirOrderToTheLastFailure() {
		// With every source off, each strategy reports the failure of the last source it tried.
		// For stability and accuracy that is the wifi failure; for efficiency it is the GPS one.
		LBSManager.getBestStabilityLocation(app, callback);
		assertEquals("google wifi provider response no location", result());
		LBSManager.getBestEfficiencyLocation(app, callback);
		assertEquals("gps provider not available", result());
		LBSManager.getBestAccuracyLocation(app, callback);
		assertEquals("google wifi provider response no location", result());

		wifi("00:11:22:33:44:55");
		LBSManager.getLocation(app, callback);
		located(ProviderType.MAC_PROVIDER);

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The accuracy strategy answers with the GPS fix even though the network fix arrived
		// first.
		LBSManager.getBestAccuracyLocation(app, callback);
		locations.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 1, 1));
		locations.simulateLocation(at(LocationManager.GPS_PROVIDER, 2, 2));
		assertEquals(2, located(ProviderType.GPS_PROVIDER).latitude, 1e-9);
		// The stability strategy answers with the network fix even though the GPS fix arrived
		// first.
		LBSManager.getBestStabilityLocation(app, callback);
		locations.simulateLocation(at(LocationManager.GPS_PROVIDER, 2, 2));
		locations.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 1, 1));
		assertEquals(1, located(ProviderType.NETWORK_PROVIDER).latitude, 1e-9);
	}
}
