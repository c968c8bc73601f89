/*
 * Thin wrappers over android.util.Log that pass tag and message through unchanged at debug and
 * info level.
 */
package com.dorvinix.printerlib.util;

import android.util.Log;

public class DebugLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
