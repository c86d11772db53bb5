/*
 * Stand-in for the location service that LBSUtil posts to (https://www.google.com/loc/json),
 * which can't be reached here. It looks the request's cell tower or Wi-Fi access point up in
 * stubs/server/locations.json, or takes the coordinates it is given, and adds the address of the
 * nearest place in that file when the request asks for one. It answers {} when it knows no
 * such tower. The hosts file points www.google.com at 127.0.0.1, where this listens on
 * port 443 with the self-signed key that tools/test-setup.sh makes (the JVM's trust store).
 */
package com.tellania.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocationServer {
	private static LocationServer sInstance;
	private JsonObject data;
	/** Requests answered since the start. */
	public int requests;

	public static synchronized LocationServer start() throws Exception {
		if (sInstance == null) {
			sInstance = new LocationServer();
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/loc/json", sInstance::handle);
			server.start();
		}
		String dir = System.getProperty("stubs.dir", "stubs");
		sInstance.data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(dir, "server", "locations.json")),
				StandardCharsets.UTF_8), JsonObject.class);
		sInstance.requests = 0;
		return sInstance;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		requests++;
		JsonObject request = new Gson().fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
				JsonObject.class);
		JsonObject found = null;
		if (request.has("cell_towers")) {
			found = match("cells", request.getAsJsonArray("cell_towers").get(0).getAsJsonObject(), "cell_id",
					"location_area_code", "mobile_country_code", "mobile_network_code");
		} else if (request.has("wifi_towers")) {
			found = match("wifi", request.getAsJsonArray("wifi_towers").get(0).getAsJsonObject(), "mac_address");
		} else if (request.has("location")) {
			found = request.getAsJsonObject("location");
		}
		String answer = "{}";
		if (found != null) {
			JsonObject location = new JsonObject();
			location.add("latitude", found.get("latitude"));
			location.add("longitude", found.get("longitude"));
			if (found.has("accuracy")) {
				location.add("accuracy", found.get("accuracy"));
			}
			if (request.has("request_address") && request.get("request_address").getAsBoolean()) {
				location.add("address", nearest(found.get("latitude").getAsDouble(), found.get("longitude").getAsDouble()));
			}
			JsonObject body = new JsonObject();
			body.add("location", location);
			answer = body.toString();
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** The entry of the table whose keys all equal the request's. */
	private JsonObject match(String table, JsonObject wanted, String... keys) {
		for (JsonElement e : data.getAsJsonArray(table)) {
			boolean same = true;
			for (String key : keys) {
				same &= wanted.has(key) && e.getAsJsonObject().get(key).getAsString().equals(wanted.get(key).getAsString());
			}
			if (same) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject nearest(double lat, double lng) {
		JsonObject best = null;
		double bestDistance = Double.MAX_VALUE;
		for (JsonElement e : data.getAsJsonArray("places")) {
			JsonObject place = e.getAsJsonObject();
			double d = Math.pow(place.get("latitude").getAsDouble() - lat, 2)
					+ Math.pow(place.get("longitude").getAsDouble() - lng, 2);
			if (d < bestDistance) {
				bestDistance = d;
				best = place;
			}
		}
		JsonObject address = best.deepCopy();
		address.remove("latitude");
		address.remove("longitude");
		return address;
	}
}
