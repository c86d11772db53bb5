package com.lanlavel.framework.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanlavel.framework.FrameWorkApplication;
import com.lanlavel.framework.util.image.ImageLoader;

/**
 * An ImageView that shows the image of a url: from the memory cache when it is there, else loaded
 * by ImageLoader. An empty url or a failed load shows the default image.
 */
public class AsyncImageView extends ImageView {
	private int mDefaultResId;
	private String mUrl;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResource(int resId) {
		mDefaultResId = resId;
		mUrl = null;
		showDefault();
	}

	public void setUrl(String url) {
		mUrl = url;
		if (TextUtils.isEmpty(url)) {
			showDefault();
			return;
		}
		Bitmap cached = ((FrameWorkApplication) getContext().getApplicationContext())
				.getImageCache().get(url);
		if (cached != null) {
			setImageBitmap(cached);
		} else {
			showDefault();
			new ImageLoader(getContext(), "").loadImage(url, "", new UrlCallback(url));
		}
	}

	private void showDefault() {
		if (mDefaultResId != 0) {
			setImageResource(mDefaultResId);
		} else {
			setImageDrawable(null);
		}
	}

	/**
	 * Hands a load's end to the view only while the view still shows that url, so a recycled row
	 * never gets an older row's image.
	 */
	private class UrlCallback implements ImageLoader.ImageLoaderCallback {
		private String mLoadUrl;

		UrlCallback(String url) {
			mLoadUrl = url;
		}

		@Override
		public void onImageLoadingStarted(ImageLoader loader) {
		}

		@Override
		public void onImageLoadingFailed(ImageLoader imageLoader, Throwable exception) {
			if (mLoadUrl.equals(mUrl)) {
				showDefault();
			}
		}

		@Override
		public void onImageLoadingEnded(ImageLoader imageLoader, Bitmap imageBitmap) {
			if (mLoadUrl.equals(mUrl)) {
				setImageBitmap(imageBitmap);
			}
		}

		@Override
		public Bitmap onImageLoadDownload(String url, byte[] imagebyte, Options option) {
			return BitmapFactory.decodeByteArray(imagebyte, 0, imagebyte.length, option);
		}
	}
}
