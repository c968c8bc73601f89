// Stand-in for the analytics/push SDK's set-up (not on Maven Central). Nothing is collected or sent.
// The device advertising id (OAID) comes from a vendor service that this host has not: getOaid answers
// an id made on the first call and kept for the install (in the app's preferences).
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public interface OnGetOaidListener {
        void onGetOaid(String oaid);
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        SharedPreferences kept = context.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        if (!kept.contains("oaid")) {
            kept.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        }
        listener.onGetOaid(kept.getString("oaid", ""));
    }
}
