package com.lanlavel.framework;

import android.app.Application;

import com.lanlavel.framework.util.XmlDB;
import com.lanlavel.framework.util.image.ImageCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application the manifest names: it holds the executor that image loads run on and the one
 * memory cache of bitmaps, and opens XmlDB.
 */
public class FrameWorkApplication extends Application {
	/**
	 * Folder below the storage root where AsyncImageView caches downloaded images.
	 */
	public static String AsyncImageViewDefaultCachePath = "lanlavel/imgcache";

	private ExecutorService mExecutor;
	private ImageCache mImageCache;

	@Override
	public void onCreate() {
		super.onCreate();
		XmlDB.init(this);
	}

	public synchronized ExecutorService getExecutor() {
		if (mExecutor == null) {
			mExecutor = Executors.newFixedThreadPool(4);
		}
		return mExecutor;
	}

	public synchronized ImageCache getImageCache() {
		if (mImageCache == null) {
			mImageCache = new ImageCache(this);
		}
		return mImageCache;
	}
}
