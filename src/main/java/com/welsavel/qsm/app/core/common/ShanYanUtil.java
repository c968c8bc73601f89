/*
 * Marks the one-key login SDK as started on the application, then starts it with the application
 * context and app id, and logs the init code and result.
 */
package com.welsavel.qsm.app.core.common;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

/**
 * Starts the one-key (carrier number) login SDK with the app's id, when the application did not
 * start it yet (first launch).
 */
public class ShanYanUtil {

	public static void initShanYan() {
		JoyinWiseApplication.isInitShanYan = true;
		OneKeyLoginManager.getInstance().init(JoyinWiseApplication.getContext(), JoyinWiseApplication.shanYan_appId,
				(code, result) -> LogUtil.d(BusiUtil.Log_Tag, "ShanYan init code=" + code + " result=" + result));
	}
}
