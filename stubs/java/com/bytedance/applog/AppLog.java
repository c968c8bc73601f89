// Stand-in for the app-event analytics SDK (not on Maven Central): nothing is collected.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    /**
     * Nothing is recorded, unlike the SDK.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
