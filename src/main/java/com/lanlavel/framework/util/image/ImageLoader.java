/*
 * Loads a bitmap on the application's executor from the source its URL string names: strings
 * containing "http" come from an MD5-named disk cache file or else from a download saved there,
 * strings containing "contact" are contact photos, and others are local files. Bytes are decoded
 * by the callback's onImageLoadDownload when a callback is given, else by BitmapFactory. Each
 * job's Handler sends a start message, then either an end message that also fills the
 * application's ImageCache or a failure.
 */
package com.lanlavel.framework.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanlavel.framework.FrameWorkApplication;
import com.lanlavel.framework.util.FileHelper;
import com.lanlavel.framework.util.MD5;
import com.lanlavel.framework.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.Future;

/**
 * Loads images in the background from the disk cache, the network, contacts
 * or local files.
 */
public class ImageLoader {

	/**
	 * Progress methods run on the handler's thread; onImageLoadDownload runs on the loading thread
	 * to turn raw bytes into a bitmap, and a null result counts as a failed decode.
	 */
	public interface ImageLoaderCallback {

		public void onImageLoadingStarted(ImageLoader loader);

		public void onImageLoadingFailed(ImageLoader imageLoader, Throwable exception);

		public void onImageLoadingEnded(ImageLoader imageLoader, Bitmap imageBitmap);

		public Bitmap onImageLoadDownload(String url, byte[] imagebyte, Options option);
	}

	private static final String LOG_TAG = ImageLoader.class.getSimpleName();

	/**
	 * Each job sends ON_START, then normally one of ON_END or ON_FAIL.
	 */
	private static final int ON_START = 0x100;
	private static final int ON_FAIL = 0x101;
	private static final int ON_END = 0x102;

	/**
	 * Shared by all loaders and built once from the first context; scaling from 160 dpi to the
	 * device dpi makes a 100-pixel-wide image decode 200 pixels wide on a 320 dpi screen.
	 */
	private static BitmapFactory.Options sDefaultOptions;

	// can override by user
	public static String DefaultPath = FrameWorkApplication.AsyncImageViewDefaultCachePath;

	private Context mContext;
	/**
	 * Must be a FrameWorkApplication or the cast fails; it supplies the executor and the
	 * ImageCache.
	 */
	private FrameWorkApplication globalBuffer;

	public ImageLoader(Context context, String filePath) {
		mContext = context;
		globalBuffer = (FrameWorkApplication) context.getApplicationContext();

		if (sDefaultOptions == null) {
			sDefaultOptions = new BitmapFactory.Options();
			sDefaultOptions.inDither = true;
			sDefaultOptions.inScaled = true;

			sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			sDefaultOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		}
		// Creating the folder up front lets save2SD create files in it.
		createFolder(getFileFolderAddr(filePath));

	}

	public Future<?> loadImage( String url, String filepath, ImageLoaderCallback callback) {
		return loadImage(url, filepath, callback, null);
	}

	public Future<?> loadImage(String url, String filepath, ImageLoaderCallback callback, ImageProcessor bitmapProcessor) {
		return loadImage(url,filepath, callback, bitmapProcessor, null);
	}

	/**
	 * The Future lets callers cancel a queued job; the job's Handler is built here on the calling
	 * thread, which therefore needs a Looper.
	 */
	public Future<?> loadImage(String url, String filepath, ImageLoaderCallback callback, ImageProcessor bitmapProcessor, final Options options) {
		return globalBuffer.getExecutor().submit(new ImageFetcher(url, filepath, callback, bitmapProcessor, options));
	}

	/**
	 * Reads byte by byte to the end of the stream and leaves the input open for the caller to
	 * close.
	 */
	private byte[] convertStreamtoByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte[] imgdata = bytestream.toByteArray();
		bytestream.close();

		return imgdata;
	}

	/**
	 * Falls back to treating the URL itself as a file path when no cache file exists; returns null
	 * when neither exists or decoding fails.
	 */
	public synchronized Bitmap loadFromDisk(String url, String filepath, ImageLoaderCallback callback, final Options options) {
		Bitmap bitmap = null;

		Trace.i("try to load image form sd card!");
		Date startDate = new Date();

		File file = getFile(url, filepath);

		if (file.exists()) {
			bitmap = loadFromSD(url, file, callback, options);
		} else {
			file = new File(url);
			if (file.exists()) {
				bitmap = loadFromSD(url, file, callback, options);
			}
		}

		Date endDate = new Date();
		Trace.d("load from disk cost:" + (endDate.getTime() - startDate.getTime()) + " fileaddr:" + file.getAbsolutePath());

		return bitmap;
	}

	/**
	 * Example: "/app/img" gives "<external storage>/app/img", while null or "" gives "<external
	 * storage>/" plus DefaultPath.
	 */
	private static String getFileFolderAddr(String filepath) {
		if (!TextUtils.isEmpty(filepath)) {
			return Environment.getExternalStorageDirectory() + filepath;
		}

		return Environment.getExternalStorageDirectory() + "/" + DefaultPath;
	}

	private static File getFile(String url, String filepath) {

		return new File(getFileFolderAddr(filepath), MD5.getMD5(url));
	}



	/**
	 * An empty filepath means only the DefaultPath folder is checked.
	 */
	public static boolean getFileExist(String url) {
		File file = getFile(url, "");
		return file.exists();
	}

	private File createFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	// save to sd card.
	public void save2SD(byte[] bitmapbyte, String url,String filepath, int quality) {

		if (isSDMounted()) {
			if (bitmapbyte != null) {
				try {
					File file = getFile(url, filepath);
					// Deleting first lets createNewFile succeed, so the file holds only the new
					// bytes.
					if (file.exists()) {
						file.delete();
					}

					if (file.createNewFile()) {
						FileOutputStream fos = new FileOutputStream(file);
						try {
							fos.write(bitmapbyte);
							fos.flush();
						} finally {
							fos.close();
						}
					}
					Trace.d("Saved to sd filename=" + file.getPath());
				} catch (Exception e) {
					Trace.e("Save Pic to SD error " + e.getMessage());
				}
			}
		}

	}

	/**
	 * The modification time is refreshed on every read. Without a callback the bytes are decoded
	 * as a download without one is; errors, including running out of memory, give a null result.
	 */
	public synchronized Bitmap loadFromSD(String url, File file, ImageLoaderCallback callback, final Options options) {
		Bitmap retBitmap = null;

		if (file.exists()) {
			FileInputStream fis = null;

			try {
				file.setLastModified(System.currentTimeMillis());
				fis = new FileInputStream(file);
				byte[] imagebyte = convertStreamtoByte(fis);
				retBitmap = callback != null ? callback.onImageLoadDownload(url, imagebyte, options)
						: BitmapFactory.decodeByteArray(imagebyte, 0, imagebyte.length, (options == null ? sDefaultOptions : options));
			} catch (OutOfMemoryError e) {
				Trace.e("Out of Memory in Load From SD");
			} catch (Exception e) {
				Trace.e(e.toString());
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e2) {
					}
				}
			}
		}
		return retBitmap;
	}

	/**
	 * Up to 8 the estimate becomes the next power of two, capped at 2, so 1 gives 1 and 3 gives 4
	 * and then 2; above 8 it rounds up to a multiple of 8, so 13 gives 16.
	 */
	public int computeSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
			if (roundedSize > 2) {
				roundedSize = 2;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * Expects outWidth and outHeight to be filled in; -1 means no limit. Example: 4000x3000 with a
	 * 1,000,000-pixel cap gives lowerBound ceil(sqrt(12)) = 4, and minSideLength 500 gives
	 * upperBound min(8, 6) = 6, which is returned.
	 */
	private int computeInitialSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	private boolean isSDMounted() {
		String state = Environment.getExternalStorageState();
		// The prefix test also accepts the read-only mounted state, but not "unmounted".
		return state.startsWith(Environment.MEDIA_MOUNTED);
	}

	/**
	 * @hide Single Download thread and handler
	 */
	private class ImageHandler extends Handler {

		/**
		 * The associated bean asset to send messages to.
		 */
		private ImageLoaderCallback mCallback;

		private String mUrl;

		/**
		 * The no-argument Handler constructor binds to the constructing thread's Looper, where all
		 * callbacks are delivered.
		 */
		private ImageHandler(String url, final ImageLoaderCallback callback) {
			super();
			mUrl = url;
			mCallback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_START:
				if (mCallback != null) {
					mCallback.onImageLoadingStarted(ImageLoader.this);
				}
				break;
			case ON_FAIL:
				if (mCallback != null) {
					mCallback.onImageLoadingFailed(ImageLoader.this, (Throwable) msg.obj);
				}
				break;
			case ON_END:
				final Bitmap bitmap = (Bitmap) msg.obj;
				Trace.i("The bitmap downloaded successfully and the url is " + mUrl);
				// Cached before the callback runs; ImageCache.put keeps an existing live entry for
				// this URL instead.
				globalBuffer.getImageCache().put(mUrl, bitmap);

				if (mCallback != null) {
					mCallback.onImageLoadingEnded(ImageLoader.this, bitmap);
				}


				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	/**
	 * @hide Single Download thread and handler
	 */
	private class ImageFetcher implements Runnable {

		/**
		 * The asset URL.
		 */
		private String mUrl;
		private String mFilepath;

		/**
		 * The associated bean asset to send messages to.
		 */
		private ImageLoaderCallback mCallback;

		/**
		 * The associated handler to send messages to.
		 */
		private ImageHandler mHandler;

		/**
		 * the ImageProcessor applied to the decoded bitmap
		 */
		private ImageProcessor mBitmapProcessor;

		/**
		 * the BitmapFactory.Options which will be used by the BitmapFactory.
		 * And its value can be shared
		 */
		private BitmapFactory.Options mOptions;

		public ImageFetcher(String url, String filepath, final ImageLoaderCallback callback, ImageProcessor bitmapProcessor, Options options) {

			mUrl = url;
			mCallback = callback;
			mHandler = new ImageHandler(url, callback);
			mBitmapProcessor = bitmapProcessor;
			mOptions = options;
			mFilepath = filepath;
		}

		@Override
		public void run() {
			// Set background thread priority
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			final Handler h = mHandler;
			// Sent from the worker thread; the queue delivers it before this job's later messages.
			h.sendMessage(Message.obtain(h, ON_START));
			Bitmap bitmap = null;
			Exception ex = null;
			try {
				// An empty URL becomes an ON_FAIL message rather than an exception in the
				// executor.
				if (TextUtils.isEmpty(mUrl)) {
					throw new Exception("The given URL cannot be null or empty");
				}

				Trace.i("Launcher a thread for getting img.");
				// Matches "http" anywhere, so https as well; loadFromDisk also tries the string as
				// a file path.
				if (mUrl.indexOf("http") != -1) {
					InputStream downloadStream = null;
					bitmap = loadFromDisk(mUrl, mFilepath, mCallback, mOptions);
					if (bitmap == null) {
						// If file loaded fail, download from url
						Trace.i("No file in disk ,load from url");
						downloadStream = new URL(mUrl).openStream();
						byte[] imagebyte;
						try {
							imagebyte = convertStreamtoByte(downloadStream);
						} finally {
							downloadStream.close();
						}
						// save to sd card
						save2SD(imagebyte, mUrl,mFilepath, 100);

						if (mCallback != null) {
							
							// With a callback, a copy that another job has already cached is
							// reused instead of decoding again.
							bitmap = globalBuffer.getImageCache().get(mUrl);
							if (bitmap == null) {
								bitmap = mCallback.onImageLoadDownload(mUrl, imagebyte, mOptions);
							}
						} else {

							bitmap = BitmapFactory.decodeByteArray(imagebyte, 0, imagebyte.length, (mOptions == null ? sDefaultOptions : mOptions));
						}

						if (bitmap == null) {
							Trace.d("null bitmap url is:" + mUrl);
						}

					} else {
						Trace.d("loaded from sd");
					}

				} else if (mUrl.indexOf("contact") != -1) {

					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), Uri.parse(mUrl));
					bitmap = BitmapFactory.decodeStream(input);
					if (input != null) {
						input.close();
					}

				} else {
					final byte[] b = FileHelper.getBytesFromFile(mUrl);
					// This branch needs a callback; without one the NullPointerException is caught
					// below and reported as a failure.
					bitmap = mCallback.onImageLoadDownload(mUrl, b, mOptions);



				}

				// A null result from the processor keeps the unprocessed bitmap.
				if (mBitmapProcessor != null && bitmap != null) {
					final Bitmap processedBitmap = mBitmapProcessor.processImage(bitmap);
					bitmap = processedBitmap != null ? processedBitmap : bitmap;
				}

			} catch (Exception e) {
				ex = e;
			}

			// A null bitmap with no exception, such as a failed decode, is still reported as a
			// failure with a generic cause.
			if (bitmap != null) {
				h.sendMessage(Message.obtain(h, ON_END, bitmap));
			} else {
				h.sendMessage(Message.obtain(h, ON_FAIL, ex != null ? ex : new Exception("Skia image decoding failed")));
			}

		}
	}

}
