/*
 * Checks that an online-order push handed to the Umeng PushAgent after a real login both posts a
 * notification and starts the new-order sound. The account's OnlineOrderVoiceReminder is switched
 * on in the server data before launch. The app then logs in and reaches the main screen. Only
 * after that are MediaPlayer creations recorded, so the list holds players made by the push. The
 * finally block stops the driver even when an assertion fails.
 */
package com.welsavel.qsm.wise.seller.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class UmengPushMessageHandlerTest {

    @Test
    public void aNewOnlineOrderPushReachesTheAppsHandlerWhichRingsTheOrderSound() throws Exception {
        AppDriver app = new AppDriver();
        try {
            // Set before launch so that the login reply already carries the reminder setting.
            app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().addProperty("OnlineOrderVoiceReminder", true);
            app.launch();
            app.logIn("13800000001", "shop123456");
            app.followTo(MainWithFragmentsActivity.class, 15000);

            // the phone plays any sound it is given; the players the app makes are kept
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
            List<ShadowMediaPlayer> players = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
            Context context = RuntimeEnvironment.getApplication();
            // The message's extra map carries a PushParam JSON with pushtype 32; its title is what
            // the notification must show.
            PushAgent.getInstance(context).onMessage(context, new UMessage("新的网店订单", "订单 WD001 待处理",
                    Collections.singletonMap("PushParam", "{\"pushtype\":\"32\"}")));

            // The first notification posted to the shadow NotificationManager is the one checked.
            Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            assertEquals("新的网店订单", shadowOf(shown).getContentTitle());
            // The first recorded player must be built from the order sound resource and already be
            // in the STARTED state.
            assertEquals(R.raw.new_order_audio, players.get(0).getSourceResId());
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        } finally {
            app.stop();
        }
    }
}
