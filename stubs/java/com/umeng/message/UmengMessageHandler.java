// Stand-in for the push SDK's message handler (not on Maven Central): by default a custom message is
// dropped and a notice message gets a plain notification with its title and text; tapped, it opens the
// app's push landing (pushscheme://<package>/detail) with the message's PushParam, as the vendor channel does.
package com.umeng.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Notification getNotification(Context context, UMessage msg) {
        String param = msg.extra == null ? null : msg.extra.get("PushParam");
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("pushscheme://" + context.getPackageName() + "/detail"
                + (param == null ? "" : "?PushParam=" + Uri.encode(param))))
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
    }
}
