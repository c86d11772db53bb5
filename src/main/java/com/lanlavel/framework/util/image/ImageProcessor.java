package com.lanlavel.framework.util.image;

import android.graphics.Bitmap;

/**
 * after bitmap created from stream, or read ralated image resource, the bitmap
 * will use to process image, then return new image.
 * 
 *
 */
public interface ImageProcessor {

	/**
	 * after original bitmap created,you can process the original one before put inot async imageview
	 *
	 * @param imageBitmap original bitmap created from stream or resource
	 * @return a new bitmap modified
	 */
	public Bitmap processImage(Bitmap imageBitmap);
}
