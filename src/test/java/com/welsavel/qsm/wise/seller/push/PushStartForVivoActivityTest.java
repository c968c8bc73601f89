/*
 * Checks how a push routes the app to a page. The first test only checks that
 * PushStartForVivoActivity passes the path on to Splash. The others run the whole app through
 * AppDriver: they log in, follow the app to MainWithFragmentsActivity, then read the next recorded
 * activity start to see that H5WebActivity opened with the expected IndexPath. A push comes in one
 * of three ways: as intent extras, as a pushscheme link with JSON in its PushParam query, or as a
 * message handed to PushAgent whose notification is then tapped. Each AppDriver test stops the
 * driver in finally, so it is stopped even when an assertion fails.
 */
package com.welsavel.qsm.wise.seller.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonParser;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.activity.Splash;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;

import java.util.Collections;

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
    private static Intent assertOpened(String path) {
        // getNextStartedActivity removes the recorded start it returns and gives null when none is
        // left. A null here fails with a NullPointerException rather than an assertion message.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(path, page.getStringExtra("IndexPath"));
        return page;
    }

    /** A push message handed in as the push service does, and its notification tapped. */
    private static void tapPush(String pushParam) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The push JSON goes under the PushParam extra, the same key the pushscheme link uses for
        // its query value.
        PushAgent.getInstance(context).onMessage(context, new UMessage("新消息", "点击查看", Collections.singletonMap("PushParam", pushParam)));
        // Only the first posted notification is taken. send() fires its PendingIntent as a tap
        // would.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
    }

    /** A sale of the shop admin's own, made for the test. */
    private static void addSale(AppDriver app) {
        // Gson's JsonParser.parseString parses leniently, so unquoted names and single-quoted
        // strings are accepted. The bill is added to the server's data before the push naming b-41
        // is handled.
        app.server.db().getAsJsonArray("Bills").add(JsonParser.parseString("{BillId:'b-41',BillNo:'XS20240041',BillType:'Sale',BillDate:'today',"
                + "ClientId:'cl-1',UserId:'u-shop',UserName:'王店长',WarehouseName:'主仓库',WoAmt:0,ContactId:'c-shop',Lines:[{ProductId:'p-1',Count:2,Price:15}]}"));
    }

    @Test
    public void aPushMessagesDataOpensThePageItNames() {
        // Built on its own, with no AppDriver, login or server. The activity forwards the push to
        // Splash with the Path extra instead of opening the H5 page itself.
        PushStartForVivoActivity opened = Robolectric.buildActivity(PushStartForVivoActivity.class, push).setup().get();

        Intent start = shadowOf(opened).getNextStartedActivity();
        assertEquals(Splash.class.getName(), start.getComponent().getClassName());
        assertEquals("/other/activity/detail", start.getStringExtra("Path"));
    }

    @Test
    public void aPushReceivedWhileLoggedOutOpensItsPageAfterTheLogin() throws Exception {
        AppDriver app = started();
        try {
            // The push arrives before any login, so the page must wait through the login screen
            // and open only once the main screen is reached.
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

            // The link's JSON uses the push-side names pushtype and is_marketing_push, not the
            // extra names PushType and IsMarketingPush. Uri.encode escapes the JSON so that it
            // stays one query value.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pushscheme://com.welsavel.qsm.wise.seller/detail?PushParam="
                    + Uri.encode("{\"pushtype\":1,\"is_marketing_push\":1,\"Path\":\"/other/activity/list\"}")));
            // Checks that the manifest sends this pushscheme link to PushStartForVivoActivity
            // before the activity is opened directly with it.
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

            // Opened while already logged in, so the same path must work without the login screen
            // in between.
            app.open(PushStartForVivoActivity.class, push);
            app.followTo(MainWithFragmentsActivity.class, 15000);
            assertOpened("/other/activity/detail");
        } finally {
            app.stop();
        }
    }

    @Test
    public void aTappedPushNotificationOpensThePageOfItsPath() throws Exception {
        AppDriver app = started();
        try {
            app.launch();
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);

            tapPush("{\"pushtype\":1,\"is_marketing_push\":1,\"Path\":\"/other/activity/detail\"}");
            app.followTo(MainWithFragmentsActivity.class, 15000);
            assertOpened("/other/activity/detail");
        } finally {
            app.stop();
        }
    }

    @Test
    public void aPushAboutASaleOpensThatSalesDetail() throws Exception {
        AppDriver app = started();
        try {
            addSale(app);
            app.launch();
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);

            // pushtype 41 carries no Path. The page is chosen from the bill: /bill/sale/detail
            // opens with BillId passed on as the SaleId extra, as asserted below.
            tapPush("{\"pushtype\":41,\"BillId\":\"b-41\",\"BillType\":\"1\"}");
            app.followTo(MainWithFragmentsActivity.class, 15000);
            assertEquals("b-41", assertOpened("/bill/sale/detail").getStringExtra("SaleId"));
        } finally {
            app.stop();
        }
    }

    @Test
    public void aPushAboutASaleReceivedWhileLoggedOutOpensThatSalesDetailAfterTheLogin() throws Exception {
        AppDriver app = started();
        try {
            addSale(app);
            // Tapped before any login, so the sale detail must still open once logIn has led to
            // the main screen.
            tapPush("{\"pushtype\":41,\"BillId\":\"b-41\",\"BillType\":\"1\"}");
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);
            assertEquals("b-41", assertOpened("/bill/sale/detail").getStringExtra("SaleId"));
        } finally {
            app.stop();
        }
    }

    @Test
    public void aMarketingPushWithoutAPathStaysOnTheMainScreen() throws Exception {
        AppDriver app = started();
        try {
            // The same marketing push as the field, minus its Path extra.
            app.open(PushStartForVivoActivity.class, new Intent().putExtra("PushType", 1).putExtra("IsMarketingPush", true));
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);
            // AppDriver.settle runs before the check so that a start coming after the main screen
            // appeared is recorded, and null then means no page was opened at all.
            AppDriver.settle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            app.stop();
        }
    }
}
