/*
 * Sends WXPayEntryActivity a pay answer with the extras WeChat's SDK puts on one, then reads the
 * dialog the screen shows. setUp signs in before each test and tearDown stops the driver, so the
 * activity always runs with a logged-in user.
 */
package com.welsavel.qsm.wise.seller.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.free.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat answers a pay request at <app id>.wxapi.WXPayEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.signIn("13800000001", "shop123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aCancelledPayAnswerIsShownByThePayResultScreen() throws Exception {
        PayResp resp = new PayResp();
        // -2 is ERR_USER_CANCEL in the WeChat SDK's BaseResp.ErrCode, so the screen must report a
        // cancelled payment.
        resp.errCode = -2;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp";
        // The value under _mmessage_checksum is made from the same content, SDK version and
        // package as the other extras, so those values must stay in step.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.welsavel.qsm.wise.seller.wxapi.WXPayEntryActivity")).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        // The component names the class under the package's own wxapi path. targetActivity is set
        // only on an activity alias, and it must lead to the free.wxapi class.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WXPayEntryActivity.class.getName(), target.activityInfo.targetActivity);

        app.open(WXPayEntryActivity.class, intent);
        // The shown text doubles as the assertion message, so a failure prints what the dialog
        // said.
        String shown = AppDriver.text(app.dialog(5000));
        assertTrue(shown, shown.contains("支付失败,操作已经取消"));
    }
}
