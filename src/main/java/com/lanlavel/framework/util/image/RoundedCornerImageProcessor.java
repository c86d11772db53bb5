/*
 * Passes each bitmap, with a radius given at construction, to BitmapUtils.getRoundedCornerBitmap
 * and returns that result as the processed image.
 */
package com.lanlavel.framework.util.image;

import android.graphics.Bitmap;

import com.lanlavel.framework.util.BitmapUtils;

public class RoundedCornerImageProcessor implements ImageProcessor {

	private float mRoundPx;

	public RoundedCornerImageProcessor(float roundPx) {
		mRoundPx = roundPx;
	}

	@Override
	public Bitmap processImage(Bitmap imageBitmap) {
		return BitmapUtils.getRoundedCornerBitmap(imageBitmap, mRoundPx);
	}

}
