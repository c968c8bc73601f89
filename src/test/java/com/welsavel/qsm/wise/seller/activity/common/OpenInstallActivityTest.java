/*
 * Tests that OpenInstallActivity turns OpenInstall wake-up data into the page it names. wakeUp
 * sets data with PageType 3 and a PageUrl, which should open ProductPayActivity with that URL as
 * its Url extra. When IsMustLogin is 0, the page opens straight away. When it is 1, the page opens
 * only after a full start and login through AppDriver.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.model.AppData;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenInstallActivityTest {

    /**
     * The address is only compared as text in these tests.
     */
    private static final String PAGE = "http://127.0.0.1:18080/pay/mobile.htm?From=ad";
    private final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qsmwise://open"));

    private static void wakeUp(int mustLogin) {
        // The mustLogin value is written unquoted into IsMustLogin, so the JSON carries the number
        // 0 or 1.
        OpenInstall.setWakeUpData(new AppData("ad", "{\"QSMWiseKey\":{\"PageType\":3,\"IsMustLogin\":" + mustLogin
                + ",\"PageUrl\":\"" + PAGE + "\",\"RecordId\":\"r-1\",\"PageParam\":{}}}"));
    }

    @Test
    public void anInstallLinksDataOpensItsPageAfterStart() {
        wakeUp(0);
        OpenInstallActivity open = Robolectric.buildActivity(OpenInstallActivity.class, link).setup().get();

        // The intent is taken from the activity itself, right after setup, without any login.
        Intent next = shadowOf(open).getNextStartedActivity();
        assertEquals(ProductPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("Url"));
    }

    @Test
    public void aLinkThatNeedsLoginOpensItsPageAfterStartAndLogIn() throws Exception {
        // Storage permissions are granted before the driver starts the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver app = new AppDriver();
        try {
            wakeUp(1);
            app.open(OpenInstallActivity.class, link);
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);
            // The page's intent is read from the application's queue only after the main screen is
            // reached, which shows it was started after login.
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ProductPayActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(PAGE, page.getStringExtra("Url"));
        } finally {
            app.stop();
        }
    }
}
