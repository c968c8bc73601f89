package com.welsavel.qsm.wise.seller.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welsavel.qsm.wise.seller.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushStartForVivoActivityTest {

    @Test
    public void aPushMessagesDataOpensThePageItNames() {
        // a marketing push (type 1) naming an H5 page, as the push channel opens the app with it
        Intent push = new Intent().putExtra("PushType", 1).putExtra("IsMarketingPush", true).putExtra("Path", "/other/activity/detail");
        PushStartForVivoActivity opened = Robolectric.buildActivity(PushStartForVivoActivity.class, push).setup().get();

        Intent start = shadowOf(opened).getNextStartedActivity();
        assertEquals(Splash.class.getName(), start.getComponent().getClassName());
        assertEquals("/other/activity/detail", start.getStringExtra("Path"));
    }
}
