package com.lanlavel.framework.net.callback;

/**
 * callback的文件信息数据绑定统一处理类
 * <p>
 * T 回调的泛型，用于确定{@link #callback(Object)}的参数的泛型
 * @see ICallback#callback(Object)
 * @see com.lanlavel.framework.net.request.Request#setCallback(ICallback)
 *
 */
public abstract class FileCallback extends AbstractFileCallback<String> {
    @Override
    public String bindData2BackType() {
        // The body has already been written to this path; the callback gets the path, not the
        // content.
        return mFilePath;
    }
}
