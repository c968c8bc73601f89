package com.welsavel.qsm.app.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusiUtilSettingsTest {

	@Test
	public void settingsRoundTripInTheAppSettingsFile() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("", BusiUtil.getSharedPreferencesValue(context, APPConstants.SelectServerType));
		assertTrue(BusiUtil.getSharedPreferencesValue(context, "IsFirstUse", true));

		assertTrue(BusiUtil.setSharedPreferencesValue(context, APPConstants.SelectServerType, "2"));
		BusiUtil.setSharedPreferencesValue(context, "IsFirstUse", false);
		BusiUtil.setSharedPreferencesValue(context, "LABEL_PRINT_FIRST", 3);

		assertEquals("2", context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
				.getString(APPConstants.SelectServerType, null));
		assertFalse(BusiUtil.getSharedPreferencesValue(context, "IsFirstUse", true));
		assertEquals(3, BusiUtil.getSharedPreferencesValue(context, "LABEL_PRINT_FIRST", 1));
		assertTrue(BusiUtil.sharedPreferencesContainsKey(context, "LABEL_PRINT_FIRST"));
	}
}
