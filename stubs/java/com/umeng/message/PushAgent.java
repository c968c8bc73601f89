// Stand-in for the push SDK's agent (not on Maven Central): no push service is reached here; it
// keeps the app's message handler, which builds the notification of each message that arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }
}
