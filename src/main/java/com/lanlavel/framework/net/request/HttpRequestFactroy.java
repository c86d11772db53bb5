/*
 * Turns a Request into an HttpURLConnection built by HttpUrlHelper. createNew picks the helper
 * call from the method name. POST or PUT with at least one non-empty upload source goes to
 * UploadFile, using the streams merged by getFileStreams. POST or PUT without one goes to post,
 * GET or DELETE goes to get, and any other name leaves the result null. Each branch passes the
 * uppercased method and the URL with query parameters added by getUrlWithPrarm. The class also
 * holds one process-wide GolabListener.
 */
package com.lanlavel.framework.net.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lanlavel.framework.net.exception.GetRecourceExecption;
import com.lanlavel.framework.net.listener.GolabListener;
import com.lanlavel.framework.util.BitmapUtils;
import com.lanlavel.framework.util.HttpUrlHelper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * HttpRequest Factory class
 */
public class HttpRequestFactroy {
	/**
	 * Private, so other classes cannot create instances and must use the static methods.
	 */
	private HttpRequestFactroy() {

	}

	/**
	 * Factory method
	 * 
	 * @return
	 */
	public static HttpURLConnection createNew(Request request, AsyncTask task)
			throws Exception {
		// The request gets only a weak reference, so holding the request does not stop the task
		// from being garbage collected. Request.getAsyncTask reads it back.
		WeakReference<AsyncTask> wrfTask = new WeakReference<AsyncTask>(task);// 持有的弱引用
		request.setAsyncTask(wrfTask);
		HttpURLConnection conn = null;
		// Matching ignores case, so Request's default "get" and a caller's "post" both select a
		// branch. The helper receives the uppercased name.
		if (request.getHttpType().toUpperCase().equalsIgnoreCase("POST")||
			request.getHttpType().toUpperCase().equalsIgnoreCase("PUT")) {
			// A null source, an empty map and a zero-length path array all count as absent. One
			// non-empty source is enough to send a file upload.
			if (
					(request.getFileAddr() != null && request.getFileAddr().length > 0)
							|| (request.getFileByte() != null && request.getFileByte().size() > 0) 
							|| (request.getFileStream() != null && request.getFileStream().size() > 0) 
							|| (request.getImageBitmap() != null && request.getImageBitmap().size() > 0) 
							|| (request.getImageDrawable() != null && request.getImageDrawable().size() > 0)
							|| (request.getFileNameAddr() != null && request.getFileNameAddr().size() > 0)) {
				HttpUrlHelper lHelper = new HttpUrlHelper(request);
				conn = lHelper.UploadFile(request.getHttpType().toUpperCase(), getUrlWithPrarm(request),//POST ,PUT
						request.getPostParam(), getFileStreams(request), request.getHttpHeader());
				
			} else {
				HttpUrlHelper lHelper = new HttpUrlHelper(request);
				conn = lHelper.post(request.getHttpType().toUpperCase(), getUrlWithPrarm(request),//POST ,PUT
						request.getPostParam(), request.getHttpHeader());
			}

		} else if (request.getHttpType().toUpperCase().equalsIgnoreCase("GET")||
				request.getHttpType().toUpperCase().equalsIgnoreCase("DELETE")) {
			HttpUrlHelper lHelper = new HttpUrlHelper(request);
			conn = lHelper.get(request.getHttpType().toUpperCase(), getUrlWithPrarm(request),request.getHttpHeader());
		}

		return conn;
	}

	/**
	 * Static, so one listener is shared by every request in the process, and each setGolabListener
	 * call replaces the previous one.
	 */
	public static GolabListener mGolabListener;

	/**
	 * 设置对 Request 操作的全局监听
	 * 
	 * @param pListener
	 */
	public static void setGolabListener(GolabListener pListener) {
		mGolabListener = pListener;
	}

	// 工厂模式示例
	public IHttpRequest newInstance(IHttpRequest httpRequest) {
		return null;
	}

	/**
	 * 获得上传文件流
	 * 
	 * @return
	 * @throws GetRecourceExecption
	 */
	public static  Map<FileUploadEntity, InputStream> getFileStreams(Request request)
			throws GetRecourceExecption {
		// A new map is built on each call. FileUploadEntity keeps Object's identity equality, so
		// two parts with the same field and file name stay separate entries.
		Map<FileUploadEntity, InputStream> fileStreams = new HashMap<FileUploadEntity, InputStream>();
		// 从内存流
		if (request.getFileStream() != null && request.getFileStream().size() > 0)
			fileStreams.putAll(request.getFileStream());// 添加从内存流获取的文件
		// 从地址获取流
		if (request.getFileAddr() != null && request.getFileAddr().length > 0) {
			for (String file : request.getFileAddr()) {
				try {
					// An unreadable path stops the whole collection with GetRecourceExecption.
					// Example: "/sdcard/a.jpg" is sent as field "file" with filename "a.jpg".
					InputStream localInput = new FileInputStream(file);
					// When the path has no "/", lastIndexOf returns -1 and the whole path becomes
					// the filename; for example, "a.jpg" stays "a.jpg".
					fileStreams.put(
							new FileUploadEntity("file",
									file.substring(file.lastIndexOf("/") + 1)),
							localInput);// 添加对本地文件的访问
				} catch (Exception e) {
					throw new GetRecourceExecption(e);
				}
			}

		}
		// 从byte获取流
		if (request.getFileByte() != null && request.getFileByte().size() > 0) {
			// Each byte array is wrapped in a ByteArrayInputStream, which reads the array in
			// place.
			for (FileUploadEntity bytekey : request.getFileByte().keySet()) {
				InputStream mInputStream = new ByteArrayInputStream(
						request.getFileByte().get(bytekey));
				fileStreams.put(bytekey, mInputStream);
			}
		}
		// 从bitmap获取流
		if (request.getImageBitmap() != null
				&& request.getImageBitmap().size() > 0) {
			for (FileUploadEntity bytekey : request.getImageBitmap().keySet()) {
				// Each bitmap is turned into a byte array now, through BitmapUtils, and wrapped as
				// a stream.
				InputStream mInputStream = new ByteArrayInputStream(
						BitmapUtils.Bitmap2Bytes(request.getImageBitmap().get(bytekey)));
				fileStreams.put(bytekey, mInputStream);
			}
		}
		// 从drawable获取流
		if (request.getImageDrawable() != null
				&& request.getImageDrawable().size() > 0) {
			for (FileUploadEntity bytekey : request.getImageDrawable().keySet()) {
				InputStream mInputStream = new ByteArrayInputStream(
						BitmapUtils.Drawable2Bytes(request.getImageDrawable().get(bytekey)));
				fileStreams.put(bytekey, mInputStream);
			}
		}
		// 带文件名的文件上传
		if (request.getFileNameAddr() != null
				&& request.getFileNameAddr().size() > 0) {

			// Unlike the plain path array, these keys keep the caller's field name and filename,
			// and the map value is the path that gets opened.
			for (FileUploadEntity bytekey : request.getFileNameAddr().keySet()) {
				try {
					InputStream mInputStream = new FileInputStream(request.getFileNameAddr()
							.get(bytekey));
					fileStreams.put(bytekey, mInputStream);
				} catch (Exception e) {
					// As with the path array, one file that cannot be opened stops the whole
					// collection.
					throw new GetRecourceExecption(e);
				}
			}
		}

		return fileStreams;
	}

	/**
	 * 把Get中的地址重新转换成可以Get的地址
	 * 
	 * @return
	 */
	private static String getUrlWithPrarm(Request request) {
		String getAddress;
		// Example: URL "/api/list" with {a=1, b=2} becomes "/api/list?a=1&b=2". Pairs follow the
		// map's iteration order, and each value is written through toString.
		if (request.getUrlParam() != null) {
			getAddress = request.getUrl() + "?";
			Set<?> key = request.getUrlParam().keySet();
			for (Object now : key)
				getAddress += now.toString() + "="
						+ request.getUrlParam().get(now).toString() + "&";
			// With an empty map nothing was added, so this cut removes the "?" and the plain URL
			// comes back.
			getAddress = getAddress.substring(0, getAddress.length() - 1);// 去除最末尾的"&"
		} else {
			getAddress = request.getUrl();
		}
		return getAddress;

	}
}
