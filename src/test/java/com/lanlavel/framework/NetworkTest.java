/*
 * Tests the Request networking layer against a LoopbackServer: HTTP methods, URL and form
 * parameters, global and per-request headers, gzip, the callback types that bind the answer, error
 * routing, retries, global hooks, request listeners, multipart uploads and HttpRequestTask.
 * Requests run asynchronously; callbacks add to got, and run() waits until something arrives. The
 * global listeners are static, so tearDown clears them and turns LogDebugger.on off after every
 * test so no hook carries into the next one.
 */
package com.lanlavel.framework;

import static com.tellania.TestUtil.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.google.gson.reflect.TypeToken;
import com.lanlavel.framework.log.LogDebugger;
import com.lanlavel.framework.net.RequestTask;
import com.lanlavel.framework.net.callback.BitmapCallback;
import com.lanlavel.framework.net.callback.ByteCallback;
import com.lanlavel.framework.net.callback.FileCallback;
import com.lanlavel.framework.net.callback.JsonCallback;
import com.lanlavel.framework.net.callback.StringCallback;
import com.lanlavel.framework.net.exception.BindDataException;
import com.lanlavel.framework.net.exception.GetRecourceExecption;
import com.lanlavel.framework.net.exception.ServerNotReturn200Execption;
import com.lanlavel.framework.net.exception.TryReconnectionException;
import com.lanlavel.framework.net.listener.GolabListener;
import com.lanlavel.framework.net.listener.OnRequestDialogListener;
import com.lanlavel.framework.net.listener.OnRequestListener;
import com.lanlavel.framework.net.request.FileUploadEntity;
import com.lanlavel.framework.net.request.HttpRequestFactroy;
import com.lanlavel.framework.net.request.IGlobalCallbackHandle;
import com.lanlavel.framework.net.request.Request;
import com.lanlavel.framework.task.HttpRequestTask;
import com.lanlavel.framework.task.TaskExecutor;
import com.tellania.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	LoopbackServer server;
	Context context;
	/** What the callbacks received: results, and exceptions in the order they were told. */
	final List<Object> got = new CopyOnWriteArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
		HttpRequestFactroy.setGolabListener(null);
		Request.setGloableRequestListener(null);
		RequestTask.setTaskListener(null);
		LogDebugger.on = false;
	}

	/**
	 * Records the answer text or any exception in got.
	 */
	class Text extends StringCallback {
		@Override
		public void callback(String s) {
			got.add(s);
		}

		@Override
		public void onHasAnyException(Throwable e) {
			got.add(e);
		}
	}

	/**
	 * Returns the newest entry. When a request reports several things, this is the last one told.
	 */
	private Object run(Request request) {
		got.clear();
		request.execute(context);
		await(() -> !got.isEmpty());
		return got.get(got.size() - 1);
	}

	@Test
	public void methodsParamsHeadersAndGzip() {
		// An int parameter is written into the query as a=1.
		assertEquals("ok", run(new Request(server.url("/g")).addUrlParam("a", 1).setCallback(new Text())));
		assertEquals("GET /g?a=1", server.last().method + " " + server.last().uri);
		// Method names are accepted in any case and sent in upper case, so "Delete" reaches the
		// server as DELETE.
		run(new Request(server.url("/d")).setHttpType("Delete").addUrlParam("id", "7").setCallback(new Text()));
		assertEquals("DELETE /d?id=7", server.last().method + " " + server.last().uri);
		run(new Request(server.url("/p")).setHttpType("post").addPostParam("k", "a b&c").setCallback(new Text()));
		assertEquals("POST", server.last().method);
		// The form body is URL-encoded: the space becomes + and & becomes %26, so the value cannot
		// split into a second pair.
		assertEquals("k=a+b%26c", server.last().text());
		run(new Request(server.url("/p")).setHttpType("PUT").addPostParam("k", "v").setCallback(new Text()));
		assertEquals("PUT k=v", server.last().method + " " + server.last().text());

		// The global listener adds a Cookie and an X-App header to every connection until tearDown
		// clears it.
		HttpRequestFactroy.setGolabListener(new GolabListener() {
			public void setGlobalCookie(HttpURLConnection conn) {
				conn.setRequestProperty("Cookie", "sid=1");
			}

			public void setGlobalHeader(HttpURLConnection conn) {
				conn.setRequestProperty("X-App", "global");
			}

			public IGlobalCallbackHandle getGlobalCallbackHandle() {
				return null;
			}
		});
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-App", "own");
		run(new Request(server.url("/h")).setHttpHeader(headers).setCallback(new Text()));
		assertEquals("sid=1", server.last().headers.getFirst("Cookie"));
		// Without the override flag, both the global X-App value and the request's own value are
		// sent, so the header carries two values.
		assertEquals(2, server.last().headers.get("X-App").size());
		run(new Request(server.url("/h")).setHttpHeader(headers).setIsOvrrideHeader(true).setCallback(new Text()));
		// With the override flag, only the request's own value remains.
		assertEquals(List.of("own"), server.last().headers.get("X-App"));

		// A non-ASCII answer checks that the gzip path decodes the text back as UTF-8.
		server.answer = "压缩的回答".getBytes(StandardCharsets.UTF_8);
		Request gzip = new Request(server.url("/z")).setCallback(new Text());
		// Compression adds Accept-Encoding gzip. LoopbackServer then zips the answer, and the
		// callback must receive the unzipped text.
		gzip.setCompress(true);
		assertEquals("压缩的回答", run(gzip));
		assertEquals("gzip", server.last().headers.getFirst("Accept-Encoding"));
	}

	@Test
	public void callbacksBindTheAnswer() throws Exception {
		server.answer = "[1,2,3]".getBytes(StandardCharsets.UTF_8);
		// The Gson TypeToken given as the back type binds the JSON array to a List of Integers.
		assertEquals(List.of(1, 2, 3), run(new Request(server.url("/j")).setCallback(new JsonCallback<List<Integer>>() {
			public void callback(List<Integer> list) {
				got.add(list);
			}
		}.setBackType(new TypeToken<List<Integer>>() {}.getType()))));

		server.answer = "{\"uid\":\"5\"}".getBytes(StandardCharsets.UTF_8);
		// With no back type set, a JSON object answer arrives as a JSONObject.
		Object json = run(new Request(server.url("/j")).setCallback(new JsonCallback<JSONObject>() {
			public void callback(JSONObject o) {
				got.add(o);
			}
		}));
		assertEquals("5", ((JSONObject) json).getString("uid"));

		server.answer = new byte[] {1, 2, 3};
		assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) run(new Request(server.url("/b")).setCallback(new ByteCallback() {
			public void callback(byte[] bytes) {
				got.add(bytes);
			}
		})));

		Bitmap red = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		server.answer = com.lanlavel.framework.util.BitmapUtils.Bitmap2Bytes(red);
		Bitmap bitmap = (Bitmap) run(new Request(server.url("/i")).setCallback(new BitmapCallback() {
			public void callback(Bitmap b) {
				got.add(b);
			}
		}));
		assertEquals(6, bitmap.getWidth());

		server.answer = "file body".getBytes(StandardCharsets.UTF_8);
		// The folders in this path do not exist yet. The test expects them to be created and the
		// path passed to the callback.
		String path = context.getCacheDir() + "/new/folder/f.txt";
		FileCallback file = new FileCallback() {
			public void callback(String p) {
				got.add(p);
			}
		};
		file.setFilePath(path);
		assertEquals(path, run(new Request(server.url("/f")).setCallback(file)));
		assertEquals("file body", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void errorsReachTheFailCallbackFirst() throws Exception {
		server.status = 500;
		Request failing = new Request(server.url("/e")).setCallback(new Text());
		// This fail callback is told before the exception callback, so got holds "fail callback"
		// first and the exception second.
		failing.setFailCallback(e -> got.add("fail callback"));
		run(failing);
		assertEquals("fail callback", got.get(0));
		// The exception carries the HTTP status the server sent, here 500.
		assertEquals(500, ((ServerNotReturn200Execption) got.get(1)).httpcode);

		server.status = 200;
		// "<html>" is not JSON, so binding fails. The test expects a BindDataException, a toast
		// with the server_json_error text and the raw answer written to FILE_SERVER_ERROR.
		server.answer = "<html>".getBytes(StandardCharsets.UTF_8);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The log file is deleted first, so the check below reads only what this request wrote.
		LogDebugger.FILE_SERVER_ERROR.delete();
		Object error = run(new Request(server.url("/json")).setCallback(new JsonCallback<JSONObject>() {
			public void callback(JSONObject o) {
				got.add(o);
			}

			public void onHasAnyException(Throwable e) {
				got.add(e);
			}
		}));
		assertTrue(error instanceof BindDataException);
		assertEquals(context.getString(R.string.server_json_error), ShadowToast.getTextOfLatestToast());
		assertTrue(new String(Files.readAllBytes(LogDebugger.FILE_SERVER_ERROR.toPath())).contains("response data:<html>"));
	}

	@Test
	public void anAnswerWithNoStatusIsTriedAgainTwiceThenFails() throws Exception {
		final AtomicInteger connections = new AtomicInteger();
		// A raw socket on a free loopback port, with a backlog of 50, replies without any HTTP
		// status line.
		final ServerSocket raw = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				// The loop ends when raw.close makes accept throw; the thread then exits quietly.
				while (true) {
					Socket s = raw.accept();
					connections.incrementAndGet();
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("no status line\r\n".getBytes());
					s.close();
				}
			} catch (Exception e) {
			}
		}).start();
		new Request("http://127.0.0.1:" + raw.getLocalPort() + "/r").setCallback(new Text()).execute(context);
		// Three connections means the first try plus two retries.
		await(() -> connections.get() == 3 && !got.isEmpty());
		// The pause and main-looper idle give any extra attempt or late callback time to show
		// before counting.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(3, connections.get());
		assertEquals(1, got.size());
		assertTrue(got.get(0) instanceof TryReconnectionException);
		raw.close();
	}

	@Test
	public void globalHooksAndRequestListeners() {
		// The global request listener adds token=t to every request, as the asserted uri shows.
		Request.setGloableRequestListener(r -> r.addUrlParam("token", "t"));
		final List<String> events = new CopyOnWriteArrayList<String>();
		RequestTask.setTaskListener((task, ctx) -> events.add("task " + (ctx == context)));
		// A 3000-byte answer lets the progress event report a total of 3000.
		server.answer = new byte[3000];
		Request request = new Request(server.url("/l")).setCallback(new Text());
		request.setRequsetListener(new OnRequestListener<Object>() {
			public void onPreExecute() {
				events.add("pre");
			}

			public void onProgressUpdate(long current, long total) {
				events.add("progress " + total);
			}

			public void onPostExecuteEnd(Object result) {
				events.add("end " + result);
			}
		});
		run(request);
		// onPostExecuteEnd can arrive after the callback that ended run(), so the test waits for
		// it as well.
		await(() -> events.contains("end ok") || events.contains("end " + new String(new byte[3000])));
		assertEquals("/l?token=t", server.last().uri);
		// The order is pre first, then the task listener, which receives the same context execute
		// was given.
		assertEquals("pre", events.get(0));
		assertEquals("task true", events.get(1));
		assertTrue(events.contains("progress 3000"));

		HttpRequestFactroy.setGolabListener(new GolabListener() {
			public void setGlobalCookie(HttpURLConnection conn) {
			}

			public void setGlobalHeader(HttpURLConnection conn) {
			}

			public IGlobalCallbackHandle getGlobalCallbackHandle() {
				return (result, ctx) -> {
					events.add("global handle");
					// Returning BREAK_GLOBAL_CODE stops the request's own callback, so got stays
					// empty.
					return IGlobalCallbackHandle.BREAK_GLOBAL_CODE;
				};
			}
		});
		got.clear();
		new Request(server.url("/stop")).setCallback(new Text()).execute(context);
		await(() -> events.contains("global handle"));
		assertTrue(got.isEmpty());
		HttpRequestFactroy.setGolabListener(null);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = new Dialog(activity);
		Request withDialog = new Request(server.url("/dialog")).setCallback(new Text());
		// The dialog listener shows the dialog while the request runs and dismisses it once the
		// answer is delivered.
		withDialog.setRequsetListener(new OnRequestDialogListener<Object>().setDialog(dialog));
		got.clear();
		withDialog.execute(activity);
		// The dialog is already showing when execute returns, before any answer arrives.
		assertTrue(dialog.isShowing());
		await(() -> !got.isEmpty());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void uploadsSendEachPartWithItsNameAndFilename() throws Exception {
		File onDisk = new File(context.getCacheDir(), "disk.txt");
		try (FileOutputStream out = new FileOutputStream(onDisk)) {
			out.write("from disk".getBytes());
		}
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		HashMap<FileUploadEntity, String> named = new HashMap<FileUploadEntity, String>();
		named.put(new FileUploadEntity("avatar", "me.txt"), onDisk.getPath());
		// One request mixes a file path, raw bytes, a stream, a bitmap, a drawable and a form
		// field; each becomes its own multipart part.
		Request upload = new Request(server.url("/up")).setHttpType("POST").setFileAddr(onDisk.getPath())
				.addFileByte("bytes.bin", "byte part".getBytes()).addFileStream("stream.bin",
						new ByteArrayInputStream("stream part".getBytes()))
				.addImageBitmap("b.png", bitmap)
				.addImageDrawable("d.png", new BitmapDrawable(context.getResources(), bitmap))
				.addPostParam("note", "hello").setCallback(new Text());
		// Maps a part's field name and filename to a file path, giving the avatar part and me.txt
		// below.
		upload.setFileNameAddr(named);
		assertEquals("ok", run(upload));
		String body = new String(server.last().body, StandardCharsets.ISO_8859_1);
		assertTrue(server.last().headers.getFirst("Content-Type").startsWith("multipart/form-data; boundary="));
		assertTrue(body.contains("name=\"note\"\r\n\r\nhello\r\n"));
		// A part set by setFileAddr goes under the field name "file" with the file's own name.
		assertTrue(body.contains("name=\"file\"; filename=\"disk.txt\""));
		assertTrue(body.contains("from disk"));
		assertTrue(body.contains("filename=\"bytes.bin\"\r\nContent-Type: application/octet-stream\r\n\r\nbyte part\r\n"));
		assertTrue(body.contains("filename=\"stream.bin\"\r\nContent-Type: application/octet-stream\r\n\r\nstream part"));
		assertTrue(body.contains("filename=\"b.png\"\r\nContent-Type: application/octet-stream\r\n\r\n\u0089PNG"));
		assertTrue(body.contains("filename=\"d.png\""));
		assertTrue(body.contains("name=\"avatar\"; filename=\"me.txt\""));

		int before = server.seen.size();
		// A missing upload file fails with GetRecourceExecption before anything is sent, so the
		// server's count does not change.
		Object missing = run(new Request(server.url("/up")).setHttpType("post").setFileAddr("/no/such/file")
				.setCallback(new Text()));
		assertTrue(missing instanceof GetRecourceExecption);
		assertEquals(before, server.seen.size());
	}

	private Object runTask(String uri, String method, ArrayList<NameValuePair> form, ArrayList<File> files) {
		got.clear();
		// Adds the success text, or "failure " plus the response, to got.
		TaskExecutor.doAsync(new HttpRequestTask(uri, method, form, files) {
			protected void onSuccess(String response) {
				got.add(response);
			}

			protected void onFailure(String response) {
				got.add("failure " + response);
			}
		});
		await(() -> !got.isEmpty());
		return got.get(0);
	}

	@Test
	public void httpRequestTaskReportsTheAnswerOrTheFailure() throws Exception {
		server.answer = "answer".getBytes(StandardCharsets.UTF_8);
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("q", "1 2"));
		assertEquals("answer", runTask(server.url("/t"), HttpRequestTask.GET, null, new ArrayList<File>()));
		assertEquals("GET", server.last().method);
		assertEquals("answer", runTask(server.url("/t"), HttpRequestTask.POST, form, new ArrayList<File>()));
		// A form without files is URL-encoded, so "1 2" becomes q=1+2.
		assertEquals("q=1+2", server.last().text());
		File attachment = new File(context.getCacheDir(), "a.txt");
		Files.write(attachment.toPath(), "attached".getBytes());
		ArrayList<File> files = new ArrayList<File>();
		files.add(attachment);
		assertEquals("answer", runTask(server.url("/t"), HttpRequestTask.POST, form, files));
		assertTrue(server.last().text().contains("filename=\"a.txt\"\r\nContent-Type: application/octet-stream\r\n\r\nattached"));
		// Once a file is attached the body is multipart, and the field keeps its raw value "1 2".
		assertTrue(server.last().text().contains("name=\"q\"\r\n\r\n1 2"));

		server.stop();
		// With the server stopped, the failure response is null. A new server is then started so
		// tearDown has one to stop.
		assertEquals("failure null", runTask(server.url("/t"), HttpRequestTask.GET, null, new ArrayList<File>()));
		server = new LoopbackServer();
	}
}
