// Stand-in for the routing library (com.alibaba:arouter-api is served, but its init scans the app's
// dex files for route tables and fails on the JVM). The app only sets it up and defines no routes,
// so there is nothing to register.
package com.alibaba.android.arouter.launcher;

import android.app.Application;

public class ARouter {
    public static void openLog() {
    }

    public static void openDebug() {
    }

    /**
     * Does nothing, while ARouter's init loads route tables.
     */
    public static void init(Application application) {
    }
}
