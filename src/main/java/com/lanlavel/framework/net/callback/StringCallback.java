/*
 * Decodes the buffered response bytes as UTF-8 into a String, logs it as a warning under the tag
 * Log_Server when `on` is true, and returns it to callback. Every Java platform must support
 * UTF-8, so the BindDataException branch is reached only if the charset lookup fails.
 */
package com.lanlavel.framework.net.callback;

import com.lanlavel.framework.log.LogDebugger;
import com.lanlavel.framework.net.exception.BindDataException;

import java.io.UnsupportedEncodingException;

/**
 * callback的文本信息数据绑定统一处理类
 * <p>
 * T 回调的泛型，用于确定{@link #callback(Object)}的参数的泛型
 * @see ICallback#callback(Object)
 * @see com.lanlavel.framework.net.request.Request#setCallback(ICallback)
 *
 */
public abstract class StringCallback extends AbstractBytesCallback<String> {

    @Override
    public String bindData2BackType() throws BindDataException {
        byte[] data = mOutputStream.toByteArray();
        String tempString;
        try {
            tempString = new String(data, "UTF-8");
            LogDebugger.warn("Log_Server", tempString);
            return tempString;
        } catch (UnsupportedEncodingException e) {
            throw new BindDataException(e);
        }
    }

}
