/*
 * Sets UmengPushMessageHandler as the message handler of the Umeng PushAgent for the stored
 * context each time initPush is called.
 */
package com.welsavel.qsm.wise.seller.push;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.welsavel.qsm.wise.seller.handler.UmengPushMessageHandler;

/**
 * 推送初始化：拿到设备标识之后，注册推送消息的处理
 */
public class PushSDKUtil {

    private final Context context;

    public PushSDKUtil(Context context) {
        this.context = context;
    }

    public void initPush() {
        PushAgent.getInstance(context).setMessageHandler(new UmengPushMessageHandler());
    }
}
