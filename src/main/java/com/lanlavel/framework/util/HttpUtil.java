/*
 * Blocking helpers that build each connection through HttpUrlHelper with no Request, so no gzip
 * flag and no header override. The JSON post is the one exception and opens its own connection.
 * Every call ends in read, which checks the status, decodes the body in Request.CHARSET and
 * disconnects.
 */
package com.lanlavel.framework.util;

import com.lanlavel.framework.net.request.FileUploadEntity;
import com.lanlavel.framework.net.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Blocking HTTP calls that return the answer's text; a failed or non-2xx answer throws
 * IOException.
 */
public class HttpUtil {

	public static String get(String url) throws IOException {
		return read(new HttpUrlHelper(null).get("GET", url, null));
	}

	public static String post(String url, List<NameValuePair> params) throws IOException {
		return read(new HttpUrlHelper(null).post("POST", url, toMap(params), null));
	}

	public static String post(String url, List<NameValuePair> params, List<File> files)
			throws IOException {
		// Every file is sent under the field name "file" with its own file name, and HashMap order
		// decides the order of the parts.
		Map<FileUploadEntity, InputStream> streams = new HashMap<FileUploadEntity, InputStream>();
		// files must not be null; an empty list sends a body with only the fields and the closing
		// boundary.
		for (File file : files) {
			streams.put(new FileUploadEntity("file", file.getName()), new FileInputStream(file));
		}
		return read(new HttpUrlHelper(null).UploadFile("POST", url, toMap(params), streams, null));
	}

	/**
	 * Posts the text as a JSON body.
	 */
	public static String post(String url, String body) throws IOException {
		// No timeouts are set here, unlike HttpUrlHelper's 15 seconds, so this call uses the
		// connection's defaults.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=" + Request.CHARSET);
		OutputStream os = conn.getOutputStream();
		os.write(body.getBytes(Request.CHARSET));
		os.close();
		return read(conn);
	}

	private static Map<String, String> toMap(List<NameValuePair> params) {
		// LinkedHashMap keeps the list's order; for a repeated name, only its last value is kept,
		// in the first one's place.
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (params != null) {
			for (NameValuePair pair : params) {
				map.put(pair.getName(), pair.getValue());
			}
		}
		return map;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// code / 100 keeps the hundreds digit, so 200 to 299 pass while, for example, 304 or
			// 404 throw.
			if (code / 100 != 2) {
				throw new IOException("Server Return HttpCode:" + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString(Request.CHARSET);
		} finally {
			// disconnect runs even after the status exception, so the connection is released on
			// every path.
			conn.disconnect();
		}
	}
}
