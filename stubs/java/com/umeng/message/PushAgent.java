// Stand-in for the push SDK's agent (not on Maven Central): no push service is reached here; it
// keeps the app's message handler, which builds the notification of each message that arrives
// (handed in by onMessage, where the push service would) and is shown by the system.
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private int shown;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /** A message that arrived from the push service: the handler builds its notification, which is shown. */
    public void onMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(++shown, messageHandler.getNotification(context, msg));
    }
}
