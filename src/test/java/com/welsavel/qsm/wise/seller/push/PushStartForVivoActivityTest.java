package com.welsavel.qsm.wise.seller.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.activity.Splash;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushStartForVivoActivityTest {

    // a marketing push (type 1) naming an H5 page, as the push channel opens the app with it
    private final Intent push = new Intent().putExtra("PushType", 1).putExtra("IsMarketingPush", true).putExtra("Path", "/other/activity/detail");

    /** The app's start with the storage permissions granted, as the tests of a logged-in main screen need. */
    private static AppDriver started() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return new AppDriver();
    }

    /** The main screen opened the H5 page of the path. */
    private static void assertOpened(String path) {
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(path, page.getStringExtra("IndexPath"));
    }

    @Test
    public void aPushMessagesDataOpensThePageItNames() {
        PushStartForVivoActivity opened = Robolectric.buildActivity(PushStartForVivoActivity.class, push).setup().get();

        Intent start = shadowOf(opened).getNextStartedActivity();
        assertEquals(Splash.class.getName(), start.getComponent().getClassName());
        assertEquals("/other/activity/detail", start.getStringExtra("Path"));
    }

    @Test
    public void aPushReceivedWhileLoggedOutOpensItsPageAfterTheLogin() throws Exception {
        AppDriver app = started();
        try {
            app.open(PushStartForVivoActivity.class, push);
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);
            assertOpened("/other/activity/detail");
        } finally {
            app.stop();
        }
    }

    @Test
    public void aPushSchemeLinkOpensThePageItsPushParamNames() throws Exception {
        AppDriver app = started();
        try {
            app.launch();
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);

            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pushscheme://com.welsavel.qsm.wise.seller/detail?PushParam="
                    + Uri.encode("{\"pushtype\":1,\"is_marketing_push\":1,\"Path\":\"/other/activity/list\"}")));
            assertEquals(PushStartForVivoActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
            app.open(PushStartForVivoActivity.class, link);
            app.followTo(MainWithFragmentsActivity.class, 15000);
            assertOpened("/other/activity/list");
        } finally {
            app.stop();
        }
    }

    @Test
    public void aPushOpensItsPageOnceTheAppHasLoggedInByItself() throws Exception {
        AppDriver app = started();
        try {
            app.launch();
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);

            app.open(PushStartForVivoActivity.class, push);
            app.followTo(MainWithFragmentsActivity.class, 15000);
            assertOpened("/other/activity/detail");
        } finally {
            app.stop();
        }
    }
}
