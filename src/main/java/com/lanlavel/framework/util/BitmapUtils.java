package com.lanlavel.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanlavel.framework.log.LogDebugger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {
	
	private static String TAG = BitmapUtils.class.getCanonicalName();
	
	/**
	 * Save InputStream to File, use it when you need to save file.
	 * @param ins
	 * @param file
	 */
	public static void inputstream2File(InputStream ins,File file){
			// Copies in 8192-byte chunks until read returns -1. It closes ins too, so the caller
			// must not read from it again. Any exception is only printed.
			try{
				OutputStream os = new FileOutputStream(file);
				int bytesRead = 0;
				byte[] buffer = new byte[8192];
				while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
					os.write(buffer, 0, bytesRead);
				}
				os.close();
				ins.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}


	/**
	 *  通过传入的bitmap，保存图片到sdcard
	 * @param mImg
	 * @param mPath
	 * @param mName
	 */
	public static void saveBitmap2Sdcard(Bitmap mImg,String mPath,String mName){
		File mFile = new File(mPath,mName);
		BufferedOutputStream bos = null;
		try {
			// Removes the old file so a smaller image does not leave stale bytes behind.
			if (mFile.exists()) {
				mFile.delete();
			}
			bos = new BufferedOutputStream(new FileOutputStream(mFile));
			// If mImg is null, the stream is still opened, so an empty file is left at the path.
			if (mImg != null) {
				mImg.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 *  get the rounded corner pictures
	 * @param bitmap
	 * @param roundPx
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {  
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),  
                Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
  
        final int color = 0xff424242;  
        final Paint paint = new Paint();  
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
        final RectF rectF = new RectF(rect);  
          
        // A roundPx of 0 means a radius derived from the size, with integer division. For example,
        // 100x60 gives (100+60)/4 = 40, and 100x100 gives 50, which makes a circle.
        if (roundPx == 0) {  
            roundPx = (bitmap.getWidth() + bitmap.getHeight()) / 4;  
        }  
        paint.setAntiAlias(true);  
        // Clears to fully transparent so that only the rounded rectangle is opaque.
        canvas.drawARGB(0, 0, 0, 0);  
        // Only the opaque alpha of this color matters; SRC_IN below keeps the bitmap's own colors.
        paint.setColor(color);  
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
  
        // The mask must be drawn first: SRC_IN keeps source pixels only where the destination is
        // already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        canvas.drawBitmap(bitmap, rect, rect, paint);  
        return output;  
    }  
      
	// bitmap转为byte[]
    public static byte[] Bitmap2Bytes(Bitmap bm) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        // PNG is lossless, so Android ignores the quality of 100 here.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
        return baos.toByteArray();  
    }  
    
    // byte[]转为bitmap
    public static Bitmap Bytes2Bimap(byte[] b) {   
        // An empty array gives null without decoding; a null array throws. decodeByteArray also
        // returns null for data it cannot decode.
        if (b.length != 0) {   
            return BitmapFactory.decodeByteArray(b, 0, b.length);   
        }   
        else {   
            return null;   
        }   
    } 
    
    // drawable转为byte[]
    public static byte[] Drawable2Bytes(Drawable d) {  
        // Throws ClassCastException for any Drawable that is not a BitmapDrawable.
        BitmapDrawable bd = (BitmapDrawable) d;  
        Bitmap bm = bd.getBitmap();  
        return Bitmap2Bytes(bm);  
    } 
    
    // Rotates the bitmap by the given angle and recycles the source bitmap
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);

        Bitmap roratedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // The source is recycled, so the caller must use only the returned bitmap afterwards.
        // createBitmap may hand back the source itself (an immutable bitmap and an identity
        // rotation), and that one is kept.
        if (bitmap != null && bitmap != roratedBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return roratedBitmap;
    }
    
    
	/**
	 * 保存 bitmap， 图片方向不变
	 * 
	 * @param bitmap
	 * @return
	 */
	public static boolean saveBitmap2Sdcard(final Bitmap bitmap,
			final String imagePath, int quality) {

		// The null and recycled checks and file errors set false; file errors are logged too.
		boolean result = true;

		if (bitmap == null) {
			LogDebugger.error(TAG, "saveBitmap2Sdcard error : bitmap == null ");
			result = false;
		} else if (bitmap.isRecycled()) {
			LogDebugger.error(TAG,
					"saveBitmap2Sdcard error : bitmap is recycled ");
			result = false;
		} else {
			File mFile = new File(imagePath);
			BufferedOutputStream bos = null;
			try {
				if (mFile.exists()) {
					mFile.delete();
				}
				bos = new BufferedOutputStream(new FileOutputStream(imagePath));
				if (bitmap != null && bos != null)
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			} catch (FileNotFoundException e) {
				LogDebugger.exception("file not found : " + imagePath, e);
				result = false;
			} finally {
				if (bos != null) {
					try {
						bos.flush();
						bos.close();
					} catch (IOException e) {
						LogDebugger.exception(
								"error when closing file output stream : "
										+ imagePath, e);
						result = false;
					}

				}
			}
		}

		return result;
	}
	
	// Create bitmap with given imgData at full quality and original size
 	public static Bitmap createBitmap(byte[] data, int imageWidth, int imageHeight)
 			   {
 		return createBitmap(data, imageWidth, imageHeight, 100, 1); 
 		   }

 	// Create bitmap with given imgData and scale image size down by given scale with yuvformat = 17
 	public static Bitmap createBitmap(byte[] data, int imageWidth, int imageHeight, int quality, int sampleSize) {
 			Bitmap image = null;
 			Rect rect = new Rect(0,0,imageWidth,imageHeight);
 			// data must be NV21 frame bytes of exactly imageWidth x imageHeight. It is first
 			// encoded to JPEG, then decoded.
 			YuvImage img = new YuvImage(data, ImageFormat.NV21, imageWidth, imageHeight, null);
 			ByteArrayOutputStream baos = new ByteArrayOutputStream();
 			// Returns null when the JPEG encoding fails.
 			boolean encodFlag = img.compressToJpeg(rect, quality, baos);
 			if (encodFlag) {
 				BitmapFactory.Options options = new BitmapFactory.Options();
 				// Shrinks each side by sampleSize. For example, 640x480 with sampleSize 2 decodes
 				// to 320x240.
 				options.inSampleSize = sampleSize;
 				image = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,baos.size(),options);

 			} 
 		   return image;

 	}
}
