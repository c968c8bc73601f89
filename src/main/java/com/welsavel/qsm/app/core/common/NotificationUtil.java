/*
 * Checks whether the system lets this app post notifications and opens the system page where the
 * user can change that. A caller checks isNotificationEnabled, calls OpenNotificationSetting, then
 * checks again when it comes back.
 */
package com.welsavel.qsm.app.core.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The app's system notification switch.
 */
public class NotificationUtil {

	public static boolean isNotificationEnabled(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A missing NotificationManager counts as disabled.
		return nm != null && nm.areNotificationsEnabled();
	}

	/** opens the system page of this app's notifications; an activity gets requestCode back */
	public static void OpenNotificationSetting(Context context, int requestCode) {
		Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		// Only an activity can get a result back; any other context needs FLAG_ACTIVITY_NEW_TASK
		// to start an activity from outside a task.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
