/*
 * Keeps decoded bitmaps in memory under the MD5 of their URL, capped at one eighth of the app's
 * memory class in bytes. Entries are weighed by row bytes times height, so the cap counts pixel
 * memory rather than entries, and a recycled bitmap found on lookup is dropped and reported as a
 * miss.
 */
package com.lanlavel.framework.util.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;
import android.support.v4.util.LruCache;

import com.lanlavel.framework.util.MD5;
import com.lanlavel.framework.util.Trace;

public class ImageCache {
	private LruCache<String, Bitmap> mCache;

	public ImageCache(Context context) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final int memClass = activityManager.getMemoryClass();

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				Trace.d("Log", "ImageCache key = " + key);
			}
		};
	}

	public synchronized Bitmap get(String url) {
		Bitmap lBitmap = mCache.get(MD5.getMD5(url));
		if (lBitmap != null) {
			Trace.d("loaded form cache");
			// A recycled bitmap cannot be drawn, so it is evicted and null is returned just as for
			// a miss.
			if (lBitmap.isRecycled()) {
				mCache.remove(MD5.getMD5(url));
				lBitmap = null;
			}
		}

		return lBitmap;
	}

	public synchronized void remove(String url) {
		mCache.remove(MD5.getMD5(url));
	}

	public synchronized void put(String url, Bitmap bitmap) {
		// Going through get lets a recycled entry be replaced, while a live entry is kept and the
		// new bitmap is not stored.
		if (get(url) == null) {
			mCache.put(MD5.getMD5(url), bitmap);
			long size = bitmap.getRowBytes() * bitmap.getHeight();

			Trace.d("put to cache now size=" + mCache.size() + " this bitmap size=" + size);
			Trace.d("Memory", "Destroy Lefted heap size = " + Debug.getNativeHeapAllocatedSize() / 1024 + "k");
		}
	}

	public void clear() {
		if (mCache != null) {
			mCache.evictAll();
			mCache = null;
		}
	}

	public void removeBitmap(String url) {
		mCache.remove(MD5.getMD5(url));
	}

}
