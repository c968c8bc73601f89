/*
 * initMdid only runs onDone at once, on the calling thread, when it is not null. Nothing is read
 * or passed to setOaid here.
 */
package com.welsavel.qsm.app.core.utils;

import android.content.Context;

/**
 * Reads the device's advertising id (OAID) for push registration and hands it to
 * JoyinWiseApplication.setOaid. The id comes from the handset maker's id service through the MSA
 * library; where that service is not present (as on this host) no id is set and push waits for one.
 */
public class MdidUtil {

	/** asks for the id; onDone runs once the request is over, with or without an id */
	public static void initMdid(Context context, Runnable onDone) {
		if (onDone != null) {
			onDone.run();
		}
	}
}
