/*
 * Builds HttpURLConnections for one Request. Every method goes through open, which sets the
 * method, timeouts, the gzip flag and the headers. The post and upload methods then write a
 * finished body before they return. Each body is built fully in memory, so its length is known and
 * it is sent as a fixed-length stream. The returned connection has not been read yet.
 * HttpRequestFactroy.mGolabListener is read on each open, so a listener set later applies only to
 * connections opened after that.
 */
package com.lanlavel.framework.util;

import com.lanlavel.framework.net.request.FileUploadEntity;
import com.lanlavel.framework.net.request.HttpRequestFactroy;
import com.lanlavel.framework.net.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Opens the HttpURLConnection of a Request; AbstractCallback reads its answer.
 */
public class HttpUrlHelper {
	/**
	 * Connect and read timeouts in milliseconds, 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Each part starts with "--" plus this text, and the body ends with it plus "--".
	 */
	private static final String BOUNDARY = "----lanlavel-form-boundary";
	/**
	 * May be null, as HttpUtil passes it; open then skips both the gzip flag and the
	 * header-override check.
	 */
	private Request mRequest;

	public HttpUrlHelper(Request request) {
		mRequest = request;
	}

	public HttpURLConnection get(String method, String url, Map headers) throws IOException {
		return open(method, url, headers);
	}

	/**
	 * method is passed through unchanged, so a caller may send the form body with a verb other
	 * than POST.
	 */
	public HttpURLConnection post(String method, String url, Map postParams, Map headers)
			throws IOException {
		HttpURLConnection conn = open(method, url, headers);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="
				+ Request.CHARSET);
		// Example: a map {a=1, b=x y} gives the body a=1&b=x+y, in the map's iteration order.
		write(conn, formBody(postParams).getBytes(Request.CHARSET));
		return conn;
	}

	public HttpURLConnection UploadFile(String method, String url, Map postParams,
			Map<FileUploadEntity, InputStream> files, Map headers) throws IOException {
		// Each text field and each file become one part, and the whole body, files included, is
		// held in memory before it is sent.
		HttpURLConnection conn = open(method, url, headers);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (postParams != null) {
			for (Object key : postParams.keySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
						+ "\"\r\n\r\n" + postParams.get(key) + "\r\n").getBytes(Request.CHARSET));
			}
		}
		// files must not be null, unlike postParams; each stream is read to its end and closed
		// here.
		for (Map.Entry<FileUploadEntity, InputStream> file : files.entrySet()) {
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ file.getKey().name + "\"; filename=\"" + file.getKey().filename
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(Request.CHARSET));
			InputStream in = file.getValue();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// CRLF ends the file's data before the next boundary line.
			body.write("\r\n".getBytes(Request.CHARSET));
		}
		// The closing boundary has two trailing dashes, marking the last part.
		body.write(("--" + BOUNDARY + "--\r\n").getBytes(Request.CHARSET));
		write(conn, body.toByteArray());
		return conn;
	}

	/**
	 * key=value pairs joined by '&', each value URL-encoded in Request.CHARSET.
	 */
	private static String formBody(Map params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Object key : params.keySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty value, giving key=.
				Object value = params.get(key);
				sb.append(URLEncoder.encode(key.toString(), Request.CHARSET)).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), Request.CHARSET));
			}
		}
		return sb.toString();
	}

	private static void write(HttpURLConnection conn, byte[] body) throws IOException {
		// Output mode and the fixed length must be set before getOutputStream opens the
		// connection.
		conn.setDoOutput(true);
		// A fixed length sends a Content-Length header instead of chunked transfer.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();
	}

	/**
	 * The global listener's cookie and headers come first; the request's own headers follow and,
	 * with isIsOvrrideHeader, replace global ones of the same name.
	 */
	private HttpURLConnection open(String method, String url, Map headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		if (mRequest != null && mRequest.isCompress()) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		if (HttpRequestFactroy.mGolabListener != null) {
			// Cookie first, then headers; the request's own headers below may add to or replace
			// what these set.
			HttpRequestFactroy.mGolabListener.setGlobalCookie(conn);
			HttpRequestFactroy.mGolabListener.setGlobalHeader(conn);
		}
		if (headers != null) {
			for (Object key : headers.keySet()) {
				// String.valueOf turns a null value into the text "null".
				String value = String.valueOf(headers.get(key));
				// setRequestProperty replaces an earlier header of the same name;
				// addRequestProperty adds another value beside it.
				if (mRequest != null && mRequest.isIsOvrrideHeader()) {
					conn.setRequestProperty(key.toString(), value);
				} else {
					conn.addRequestProperty(key.toString(), value);
				}
			}
		}
		return conn;
	}
}
