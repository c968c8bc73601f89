/*
 * The success half of the request callbacks; request checks for its ResultCallBack subtype to
 * route failures.
 */
package com.welsavel.qsm.app.core.common.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求成功(IsSuccess 为 true)时在主线程回调,参数为服务器返回的整个应答(IsSuccess, Code, Message, Data)
 */
public interface SuccessCallBack {
    void onSuccess(JSONObject result) throws JSONException;
}
