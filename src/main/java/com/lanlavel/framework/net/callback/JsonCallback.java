/*
 * Decodes the buffered response as UTF-8 JSON, into mBackType through a shared Gson when that type
 * is set, otherwise into an org.json JSONObject cast to T. Empty bodies and parse or encoding
 * failures go to handleJsonException. It writes the URL, the body and the POST parameters to
 * error.txt and throws a BindDataException carrying the same report. AbstractCallback.handError
 * then shows a toast for it.
 */
package com.lanlavel.framework.net.callback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanlavel.framework.log.LogDebugger;
import com.lanlavel.framework.net.exception.BindDataException;
import com.lanlavel.framework.net.request.Request;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * callback的Json数据绑定统一处理类
 * <p/>
 * T represent a json class
 *
 * @see ICallback#callback(Object)
 * @see com.lanlavel.framework.net.request.Request#setCallback(ICallback)
 */
public abstract class JsonCallback<T> extends AbstractBytesCallback<T> {

    /**
     * One static instance serves every JsonCallback; Gson instances are thread-safe.
     */
    private static Gson gGson = new Gson();

    @Override
    public T bindData2BackType() throws BindDataException{
        byte[] data = mOutputStream.toByteArray();
        T result = null;
        String tempString = null;


        try {
            // An empty body reaches handleJsonException with tempString still null, so the report
            // reads "response data:null".
            if (data == null || "".equals(data) || data.length == 0) {
                return handleJsonException(tempString, new NullPointerException("数据绑定出现空数据"));
            }
            tempString = new String(data, "UTF-8");
            LogDebugger.debug("JsonCallback", "url : " + mWeakRwquest.get().getUrl() + " , response : " + tempString);
            if (mBackType != null) {
                result = gGson.fromJson(tempString, mBackType);
            } else {// 没有直接设置返回类型的时候直接转成json去取,适合于比较自由的返回的json
                // With no back type set, T must be JSONObject or a supertype of it; the unchecked
                // cast is checked only where the caller uses the value.
                result = (T) new JSONObject(tempString);
            }
        } catch (JsonSyntaxException e) {
            result = handleJsonException(tempString, e);
        } catch (UnsupportedEncodingException e) {
            result = handleJsonException(tempString, e);
        } catch (JSONException e) {
            result = handleJsonException(tempString, e);
        }  mOutputStream = null;
        return result;
    }

    /**
     * Always throws BindDataException wrapping the original exception. Each report line goes both
     * to error.txt and into the exception message. If the request is gone, the message carries no
     * report. Exceptions raised while logging are printed and stop the listing.
     */
    private T handleJsonException(String tempString, Exception e) throws BindDataException{
        //数据绑定失败时，记录异常和请求参数
        Request req = mWeakRwquest.get();
        StringBuffer errors = new StringBuffer();
        if (req != null) {
            try {
                LogDebugger.error(LogDebugger.FILE_SERVER_ERROR, "server", "server response is not json data");
                errors.append("server response is not json data\r\n\r\n");
                LogDebugger.error(LogDebugger.FILE_SERVER_ERROR, "server", "request url:" + req.getUrl());
                errors.append("request url:" + req.getUrl()+ "\r\n\r\n");
                LogDebugger.error(LogDebugger.FILE_SERVER_ERROR, "server", "response data:" + tempString);
                errors.append("response data:" + tempString+ "\r\n\r\n");
                // The raw map's keys are read as String; a ClassCastException there is caught
                // below and ends the parameter listing.
                Map param = req.getPostParam();
                if (null != param) {
                    Set keySet = param.keySet();
                    if (keySet != null) {
                        Iterator<String> it = keySet.iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            LogDebugger.error(LogDebugger.FILE_SERVER_ERROR, "server", "request param: "
                                    + key + "/" + req.getPostParam().get(key));
                            errors.append("request param: "
                                    + key + "/" + req.getPostParam().get(key)+ "\r\n");
                        }
                    }
                }
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        }
        throw new BindDataException("a JsonSyntaxException occurred in bindData function\r\n\r\n"
                + errors.toString(), e);
    }

    @Override
    public void onHasAnyException(Throwable e) {
    }
}
