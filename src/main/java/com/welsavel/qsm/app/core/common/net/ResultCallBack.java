/*
 * Lets callers that want failures too, including built network-failure replies, receive them on
 * the main thread.
 */
package com.welsavel.qsm.app.core.common.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成功与失败都回调:失败时(IsSuccess 为 false 或网络错误)收到的应答里 Message 为失败原因
 */
public interface ResultCallBack extends SuccessCallBack {
    void onError(JSONObject result) throws JSONException;
}
