/*
 * Posts a JSON body to a server path with one shared OkHttp client and hands every outcome back on
 * the main thread. post does the core work. It adds the logged-in user's ids as headers. It turns
 * network failures, non-2xx codes and bodies without IsSuccess into a built failure reply, and
 * stamps RequestState with the HTTP code. deliver then routes by IsSuccess to onSuccess or
 * onError. request wraps post for screen code: it resolves the server path through APPUrl and
 * picks who handles a failure.
 */
package com.welsavel.qsm.app.core.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步请求:把 JSON 以 POST(application/json; charset=utf-8)发到服务器路径,
 * 应答(IsSuccess, Code, Message, Data)在主线程交给回调
 */
public class AsyncRequestUtil {

    private static final String TAG = "AsyncRequestUtil";

    public static final String MSG_TIMEOUT = "连接服务器超时,请检查网络是否设置正常!";
    public static final String MSG_NO_RESPONSE = "连接服务器失败,服务器无响应!";
    public static final String MSG_UNSTABLE = "您的网络目前不稳定,请重试!";

    /** 请求失败时的回调,参数为失败应答 */
    public interface ErrorCallBack {
        void onError(JSONObject result) throws JSONException;
    }

    /**
     * One client serves all requests so connections are pooled; the static block sets its timeouts
     * once, before any call.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Callbacks are posted to the main looper so they may touch views; OkHttp's own callbacks run
     * on a background thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static AsyncRequestUtil instance;

    static {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    /** 失败且无失败回调时,在此界面提示失败原因 */
    private final Context context;

    private AsyncRequestUtil(Context context) {
        this.context = context;
    }

    /**
     * The shared instance has no context, so a failure with no failure callback is only logged.
     */
    public static synchronized AsyncRequestUtil getInstance() {
        if (instance == null) {
            instance = new AsyncRequestUtil(null);
        }
        return instance;
    }

    public static AsyncRequestUtil getInstance(Context context) {
        // Not cached: each call makes a new instance that holds its own context for failure
        // toasts.
        return new AsyncRequestUtil(context);
    }

    /**
     * @param callBack 成功时回调;若为 ResultCallBack,失败时回调其 onError
     * @param json 请求参数
     * @param path 服务器路径,如 "User/SystemConfig/SaveSysConfig"
     */
    public void request(SuccessCallBack callBack, JSONObject json, String path) {
        request(callBack, null, json, path);
    }

    public void request(final SuccessCallBack callBack, final ErrorCallBack errorCallBack, JSONObject json, String path) {
        post(json, APPUrl.getTransPath(path), new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(JSONObject result) throws JSONException {
                // A failure goes to the first of these that applies: the explicit errorCallBack,
                // the success callback if it also implements ResultCallBack, a toast of Message on
                // the context, or a log line.
                if (errorCallBack != null) {
                    errorCallBack.onError(result);
                } else if (callBack instanceof ResultCallBack) {
                    ((ResultCallBack) callBack).onError(result);
                } else if (context != null) {
                    AndroidUtil.showToastMessage(context, result.optString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                } else {
                    LogUtil.e(TAG, result.toString());
                }
            }
        });
    }

    /**
     * 发送请求;应答(或网络失败时生成的失败应答)带上 RequestState 后在主线程回调:
     * IsSuccess 为 true 时 onSuccess,否则 onError
     */
    public static void post(JSONObject json, String url, final ResultCallBack callBack) {
        // A null json is posted as the empty object "{}".
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(APPConstants.JSON, json == null ? "{}" : json.toString()));
        UserLoginInfo user = UserLoginInfo.getInstances();
        // Only a logged-in user adds the four id headers; with empty login info the request goes
        // out without them.
        if (!user.isEmpty()) {
            builder.header("UserId", user.getUserId()).header("ContactId", user.getContactId())
                    .header("SOBId", user.getSobId()).header("BranchId", user.getBranchId());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.e(TAG, request.urlString(), e);
                // A timeout gets TimeOutCode so it can be told apart from other failures, which
                // all share the state "-1".
                if (e instanceof SocketTimeoutException) {
                    deliver(failure(BusinessData.TimeOutCode, MSG_TIMEOUT), callBack);
                } else {
                    deliver(failure("-1", MSG_NO_RESPONSE), callBack);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body;
                try {
                    // Reading the body can fail partway; that failure is reported the same way as
                    // a failed connection.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(response.request(), e);
                    return;
                }
                JSONObject result;
                try {
                    // Non-2xx replies, unparsable bodies and JSON without IsSuccess all end as
                    // null here. They become one MSG_UNSTABLE failure whose Code and RequestState
                    // are the HTTP code, e.g. "500".
                    result = response.isSuccessful() ? new JSONObject(body) : null;
                    if (result != null && !result.has(BusinessData.RP_IsSuccess)) {
                        result = null;
                    }
                } catch (JSONException e) {
                    result = null;
                }
                if (result == null) {
                    result = failure(String.valueOf(response.code()), MSG_UNSTABLE);
                } else {
                    // A real reply keeps its own Code and only gains RequestState with the HTTP
                    // code.
                    put(result, BusinessData.RequstState, String.valueOf(response.code()));
                }
                deliver(result, callBack);
            }
        });
    }

    /** 未得到服务器应答时的失败应答 */
    static JSONObject failure(String state, String message) {
        // IsSuccess false makes deliver choose onError; Code and RequestState both carry state, so
        // a caller sees it whichever one it reads.
        JSONObject result = new JSONObject();
        put(result, BusinessData.RP_IsSuccess, false);
        put(result, BusinessData.RP_Code, state);
        put(result, BusinessData.RP_Message, message);
        put(result, BusinessData.RequstState, state);
        return result;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            // Wraps the checked JSONException, so each field above is set in one line; a field
            // that fails is left out.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void deliver(final JSONObject result, final ResultCallBack callBack) {
        mainHandler.post(() -> {
            try {
                // optBoolean reads a missing or non-boolean IsSuccess as false, so such a reply
                // goes to onError.
                if (result.optBoolean(BusinessData.RP_IsSuccess)) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(result);
                }
            } catch (JSONException e) {
                // A JSONException thrown by a callback is logged here so it does not reach the
                // main looper.
                LogUtil.e(TAG, "callback", e);
            }
        });
    }
}
