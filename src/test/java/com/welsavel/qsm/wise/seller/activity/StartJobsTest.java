package com.welsavel.qsm.wise.seller.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: first launch, logging in, and a later launch that logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstLaunchGoesThroughThePrivacyConsentAndLogsInToTheMainScreen() {
        app.launch();
        app.logIn("13800000001", "shop123456");
        assertTrue(BusiUtil.getSharedPreferencesValue(RuntimeEnvironment.getApplication(), "IsAgree", false));
        assertFalse(BusiUtil.getSharedPreferencesValue(RuntimeEnvironment.getApplication(), JoyinWiseApplication.AppIsFirstUse_Key, true));
        MainWithFragmentsActivity main = app.followTo(MainWithFragmentsActivity.class, 15000);
        app.waitUntil("the day's sales", () -> AppDriver.describe(main).contains("今日销售额：359.00"), 10000);
    }

    @Test
    public void aLaterLaunchLogsInAgainFromTheSavedLogin() {
        app.launch();
        app.logIn("13800000001", "shop123456");
        app.followTo(MainWithFragmentsActivity.class, 15000);

        app.launch();
        Activity next = app.follow(15000);
        while (!(next instanceof MainWithFragmentsActivity)) {
            assertFalse("asked to log in again: " + AppDriver.describe(next), next instanceof LoginSelectActivity);
            next = app.follow(15000);
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        app.launch();
        app.logIn("13800000001", "wrong-pass");
        String shown = AppDriver.text(app.dialog(10000));
        assertTrue(shown, shown.contains("密码错误"));
    }
}
