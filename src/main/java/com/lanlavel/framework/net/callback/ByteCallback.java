/*
 * Hands callback the raw response body, copied by toByteArray from the buffer that getOutputStream
 * created for this response.
 */
package com.lanlavel.framework.net.callback;

import com.lanlavel.framework.net.exception.BindDataException;

/**
 * callback的byte[]数据绑定统一处理类
 * <p>
 * T 回调的泛型，用于确定{@link #callback(Object)}的参数的泛型
 * @see ICallback#callback(Object)
 * @see com.lanlavel.framework.net.request.Request#setCallback(ICallback)
 *
 */
public abstract class ByteCallback extends AbstractBytesCallback<byte[]> {
    @Override
    public byte[] bindData2BackType() throws BindDataException{
        return mOutputStream.toByteArray();
    }
}
