/*
 * Sends a JSON request to the server on behalf of a screen and routes the reply back to it as a
 * message. The progress bar goes up before posting, and whichever callback fires, answer closes
 * the bar and hands the action name plus the reply to the activity.
 */
package com.welsavel.qsm.app.core.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;

import org.json.JSONObject;

/**
 * 业务请求基类:请求期间显示进度条,应答(成功或失败)以 BusinessData(动作名 + 整个应答)
 * 发到创建它的界面的 callbackHandler,由 handle() 接收
 */
public class BaseBusiness {

    protected BaseActivity activity;

    public BaseBusiness(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @param json 请求参数
     * @param url 服务器地址(APPUrl.getTransPath 的结果或相对路径)
     * @param action 动作名,应答以它交给界面
     */
    public void requestServer(JSONObject json, String url, final String action) {
        activity.sendMessageToActivity("", MessageType.SHOW_PROGRESS_BAR);
        // A url that is already absolute passes getTransPath unchanged, so callers may hand in
        // either form.
        AsyncRequestUtil.post(json, APPUrl.getTransPath(url), new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                answer(result, action);
            }

            @Override
            public void onError(JSONObject result) {
                answer(result, action);
            }
        });
    }

    /**
     * Runs for success and error alike, so handle() must inspect the reply itself. The bar is
     * closed first, and the reply is always sent as MessageType.SUCCESS.
     */
    private void answer(JSONObject result, String action) {
        activity.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        BusinessData data = new BusinessData();
        data.setActionName(action);
        data.setData(result);
        activity.sendMessageToActivity(data, MessageType.SUCCESS);
    }
}
