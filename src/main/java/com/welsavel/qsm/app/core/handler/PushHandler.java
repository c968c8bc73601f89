/*
 * Handler whose constructor ignores its context argument and whose handleMessage reads the message
 * payload as a String.
 */
package com.welsavel.qsm.app.core.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class PushHandler extends Handler {


    public PushHandler(Context context) {
    }

    @Override
    public void handleMessage(Message msg) {
        String res = (String) msg.obj;
        TextUtils.isEmpty(res);
    }

}
