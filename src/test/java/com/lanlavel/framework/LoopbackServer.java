/*
 * The handler runs on the server's threads, which is why status and answer are volatile: tests
 * change them between requests. seen is a copy-on-write list, so tests can read it while requests
 * are being added. When a request's Accept-Encoding mentions gzip, the reply is compressed and
 * Content-Encoding is set to gzip.
 */
package com.lanlavel.framework;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

/** A server on a free loopback port that records each request and answers status and body. */
public class LoopbackServer {
	public static class Seen {
		public String method, uri;
		public Headers headers;
		public byte[] body;

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	public final List<Seen> seen = new CopyOnWriteArrayList<Seen>();
	public volatile int status = 200;
	public volatile byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
	private final HttpServer server;

	public LoopbackServer() throws IOException {
		// Port 0 lets the system pick a free port; url reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			Seen s = new Seen();
			s.method = ex.getRequestMethod();
			s.uri = ex.getRequestURI().toString();
			s.headers = ex.getRequestHeaders();
			// The body is read fully before replying, so uploads are recorded whole.
			s.body = ex.getRequestBody().readAllBytes();
			seen.add(s);
			// answer is read once, so a test changing it mid-request cannot mix two answers in one
			// reply.
			byte[] body = answer;
			String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
			if (accept != null && accept.contains("gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(body);
				}
				body = zipped.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// When gzip is used, the length sent is the compressed size.
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public Seen last() {
		// Throws IndexOutOfBoundsException if no request has arrived yet.
		return seen.get(seen.size() - 1);
	}

	public void stop() {
		// A delay of 0 stops the server at once without waiting for open exchanges.
		server.stop(0);
	}
}
