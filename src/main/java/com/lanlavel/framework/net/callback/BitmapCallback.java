/*
 * Decodes the buffered response bytes with BitmapFactory.decodeByteArray, which returns null for
 * undecodable data, so callback can receive null instead of an exception.
 */
package com.lanlavel.framework.net.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlavel.framework.net.exception.BindDataException;

/**
 * 网络图片请求回调，将返回的byte[]数据解码成bitmap类型。
 */
public abstract class BitmapCallback extends AbstractBytesCallback<Bitmap> {
    @Override
    public Bitmap bindData2BackType() throws BindDataException{
        byte[] data = mOutputStream.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
