package com.lanlavel.framework.net.request;

import android.content.Context;

/**
 * IGlobalCallbackHandle:全局回掉接口
 */
public interface IGlobalCallbackHandle {
    /**
     * 默认返回码
     */
    int DEFAULE_GLOBAL_CODE = 0;
    /**
     * 继续继行返回码
     */
    int CONTINU_GLOBAL_CODE = 2;
    /**
     * 打断执行返回码
     */
    int BREAK_GLOBAL_CODE = 1;

    /**
     * 全局的回掉处理,用户可以在这里处理
     * 
     * @param object setSuccessCallback的返回值
     * @return 0:什么都不执行,继续调用 setSuccessCallback设定的回掉 1:break: 忽略 setSuccessCallback设定的回掉 2:continue:
     *         忽略 setSuccessCallback之外的其他一切回掉 获取 <code> 对应掉码。
     */
    public int handleBeforeCallback(Object object, Context context);
}
