/*
 * Stand-in for the shop's REST API (http://restapi.shop.example), which can't be reached here.
 * It keeps its data in memory, seeded from stubs/server/shop-seed.json, and answers from it:
 * paging, searching, adding and deleting for real. The hosts file of the test and start JVMs
 * points restapi.shop.example at 127.0.0.1, where this listens on port 80.
 */
package com.tellania.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class ShopServer {
	static final String HOST = "http://restapi.shop.example";
	static final int PAGE_SIZE = 10;
	private static ShopServer sInstance;
	private final Gson gson = new Gson();
	private HttpServer server;
	private Map<String, Object> data;
	private int nextId = 100;
	/** The last push id a device uploaded; empty after logout. */
	public String pushId;
	/** Requests answered since the last reset. */
	public int requests;

	/** Starts the one server of this JVM with fresh seed data, or resets the running one. */
	public static synchronized ShopServer start() throws IOException {
		if (sInstance == null) {
			sInstance = new ShopServer();
			sInstance.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			sInstance.server.createContext("/", sInstance::handle);
			sInstance.server.start();
		}
		sInstance.reset();
		return sInstance;
	}

	/** Stops listening, so that requests to the shop fail until the next start. */
	public static synchronized void stop() {
		if (sInstance != null) {
			sInstance.server.stop(0);
			sInstance = null;
		}
	}

	public synchronized void reset() throws IOException {
		String dir = System.getProperty("stubs.dir", "stubs");
		String json = new String(Files.readAllBytes(Paths.get(dir, "server", "shop-seed.json")), StandardCharsets.UTF_8);
		data = gson.fromJson(json, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
		pushId = null;
		requests = 0;
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> table(String name) {
		return (List<Map<String, Object>>) data.get(name);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		requests++;
		String[] path = ex.getRequestURI().getPath().split("/");
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		String method = ex.getRequestMethod();
		if ("POST".equals(method)) {
			q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		boolean small = "1".equals(q.get("smallimg"));
		String id = path.length > 3 ? path[3] : null;
		Object answer = null;
		int code = 200;
		if (path.length == 3 && "img".equals(path[1]) && path[2].endsWith(".png")) {
			send(ex, 200, "image/png", png(path[2]));
			return;
		}
		String route = path.length > 2 ? method + " " + path[2] + (id != null ? "/id" : "") : "";
		switch (route) {
		case "GET Post":
			answer = page(filter(null, small), q);
			break;
		case "GET Post/id":
			Map<String, Object> post = find(table("posts"), "Id", id);
			answer = post == null ? null : post(post, small, true);
			break;
		case "GET Search":
			answer = page(filter(new String[] {q.getOrDefault("search", "")}, small), q);
			break;
		case "GET Subscribe":
			answer = table("subscriptions");
			break;
		case "POST Subscribe":
			String content = q.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				code = 400;
				break;
			}
			Map<String, Object> sub = new LinkedHashMap<>();
			sub.put("id", String.valueOf(nextId++));
			sub.put("content", content);
			table("subscriptions").add(sub);
			answer = sub;
			break;
		case "DELETE Subscribe/id":
		case "DELETE Fav/id":
			List<Map<String, Object>> rows = table(path[2].equals("Fav") ? "favourites" : "subscriptions");
			Map<String, Object> row = find(rows, path[2].equals("Fav") ? "favid" : "id", id);
			answer = row != null && rows.remove(row) ? "ok" : null;
			break;
		case "GET Subscribe/id":
			List<String> words = new ArrayList<>();
			for (Map<String, Object> s : table("subscriptions")) {
				if (id.equals("0") || id.equals(s.get("id"))) {
					words.add((String) s.get("content"));
				}
			}
			answer = words.isEmpty() && !id.equals("0") ? null
					: page(filter(words.toArray(new String[0]), small), q);
			break;
		case "GET Fav":
			List<Map<String, Object>> favs = new ArrayList<>();
			for (Map<String, Object> f : table("favourites")) {
				Map<String, Object> p = post(find(table("posts"), "Id", (String) f.get("post")), small, false);
				p.put("favid", f.get("favid"));
				favs.add(p);
			}
			answer = page(favs, q);
			break;
		case "POST Login":
			for (Map<String, Object> u : table("users")) {
				if (u.get("email").equals(q.get("email")) && u.get("pwd").equals(q.get("pwd"))) {
					Map<String, Object> user = new LinkedHashMap<>();
					user.put("uid", u.get("uid"));
					user.put("nickname", u.get("nickname"));
					answer = user;
				}
			}
			code = answer == null ? 401 : 200;
			break;
		case "POST UplaodPushInfor":
			pushId = q.getOrDefault("pushid", "");
			answer = "ok";
			break;
		default:
		}
		if (code == 200 && answer == null) {
			code = 404;
		}
		String text = code != 200 ? "" : answer instanceof String ? (String) answer : gson.toJson(answer);
		send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** Posts newest first; with words, only those whose title holds one of them. */
	private List<Map<String, Object>> filter(String[] words, boolean small) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : table("posts")) {
			boolean match = words == null;
			for (int i = 0; words != null && i < words.length; i++) {
				match |= ((String) p.get("title")).contains(words[i]);
			}
			if (match) {
				out.add(0, post(p, small, false));
			}
		}
		return out;
	}

	private Map<String, Object> post(Map<String, Object> p, boolean small, boolean withContent) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("Id", p.get("Id"));
		out.put("title", p.get("title"));
		if (withContent) {
			out.put("content", p.get("content"));
		}
		List<String> imgs = new ArrayList<>();
		for (int i = 0; i < ((Number) p.get("images")).intValue(); i++) {
			imgs.add(HOST + "/img/" + p.get("Id") + "_" + i + (small ? "_s" : "") + ".png");
		}
		out.put("imglist", imgs);
		return out;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> q) {
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
		for (Map<String, Object> row : rows) {
			if (String.valueOf(row.get(key)).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip") && body.length > 0) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(body);
			}
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** A one-colour PNG for the image name, 64x48 (32x24 for a name ending in _s). */
	static byte[] png(String name) throws IOException {
		boolean small = name.endsWith("_s.png");
		int w = small ? 32 : 64, h = small ? 24 : 48, rgb = name.hashCode() & 0xffffff;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater())) {
			raw.writeTo(z);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		writeInt(out, body.length);
		out.write(name);
		out.write(body);
		writeInt(out, crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, long v) {
		out.write((int) (v >> 24));
		out.write((int) (v >> 16));
		out.write((int) (v >> 8));
		out.write((int) v);
	}
}
