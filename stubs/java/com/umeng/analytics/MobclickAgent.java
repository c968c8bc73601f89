// Stand-in for the analytics SDK's page statistics (not on Maven Central): nothing is collected.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
