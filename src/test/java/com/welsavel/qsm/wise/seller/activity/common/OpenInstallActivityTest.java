package com.welsavel.qsm.wise.seller.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.model.AppData;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenInstallActivityTest {

    @Test
    public void anInstallLinksDataOpensItsPageAfterStart() {
        String page = "http://127.0.0.1:18080/pay/mobile.htm?From=ad";
        OpenInstall.setWakeUpData(new AppData("ad", "{\"QSMWiseKey\":{\"PageType\":3,\"IsMustLogin\":0,\"PageUrl\":\""
                + page + "\",\"RecordId\":\"r-1\",\"PageParam\":{}}}"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qsmwise://open"));
        OpenInstallActivity open = Robolectric.buildActivity(OpenInstallActivity.class, link).setup().get();

        Intent next = shadowOf(open).getNextStartedActivity();
        assertEquals(ProductPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("Url"));
    }
}
