package com.welsavel.qsm.app.core.common;

import android.util.Log;

import com.welsavel.qsm.wise.seller.BuildConfig;

/**
 * Logging that follows the build: debug and info lines only when BuildConfig.LOG_DEBUG is set.
 */
public class LogUtil {

	/** logcat cuts a line at about 4000 characters */
	private static final int MAX_LINE = 3000;

	/** true in a release build (the real server and pages); debug helpers stay off */
	public static boolean isReal() {
		return !BuildConfig.DEBUG;
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i("JoyinWise", msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/** logs a long text in pieces so nothing is cut off */
	public static void show(String tag, String msg) {
		if (!BuildConfig.LOG_DEBUG) {
			return;
		}
		String text = String.valueOf(msg);
		for (int i = 0; i < text.length(); i += MAX_LINE) {
			Log.d(tag, text.substring(i, Math.min(text.length(), i + MAX_LINE)));
		}
	}
}
