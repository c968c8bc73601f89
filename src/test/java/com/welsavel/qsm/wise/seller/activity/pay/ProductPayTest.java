/*
 * Drives the whole app through an AppDriver and its in-process server database to check the
 * purchase path. An account held on the deadline screen opens the pay page in a WebView, and the
 * page's SysClientJs bridge hands an order to the pay type screen. orderFromThePayPage fills the
 * shared fields pay, bridge and choice, which payBy and the assertions read afterwards, so it must
 * run first in each test that uses them. await pumps the main looper so that answers from
 * background threads reach the UI, and tearDown stops the driver after every test.
 */
package com.welsavel.qsm.wise.seller.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductPayTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // A fresh driver is made for each test, so every test starts from its own server data;
        // tearDown stops it even when an assertion fails.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Polls done up to 250 times, sleeping 20 ms and idling the main looper each time, so about
     * five seconds in all. It returns quietly on timeout, so the assertion that follows is what
     * reports a failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects the text of every TextView under v, depth-first, each followed by '|', so a
     * dialog's whole content can be searched with one contains. A view that is neither a TextView
     * nor a ViewGroup adds nothing.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * The pay screen reached from the deadline screen; payBy hands the pay type result back to it.
     */
    private ProductPayActivity pay;
    /**
     * The page's SysClientJs object, cast to ProductPayActivity.SysClientJsImpl wherever it is
     * called.
     */
    private Object bridge;
    /**
     * Left positioned on the page's first buy link: group 1 holds the years and group 2 the sum,
     * and the tests reuse group 2 as the expected saved amount.
     */
    private Matcher choice;

    /** An expired shop logs in and is held on the deadline screen: 立即购买 loads the pay page, whose first choice, as its script hands it to the bridge, is the order. */
    private String orderFromThePayPage() throws Exception {
        // The DeadLineDate is written into the first account before launch, so the login answer
        // carries it and the app stops on DeadLineActivity.
        app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().addProperty("DeadLineDate", "2024-01-31");
        app.launch();
        app.logIn("13800000001", "shop123456");
        app.followTo(DeadLineActivity.class, 15000);
        app.click(R.id.btn_buy);
        pay = app.followTo(ProductPayActivity.class, 10000);
        // The activity's webView container holds the WebView as its first child.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) pay.findViewById(R.id.webView)).getChildAt(0);
        String page;
        // The shadow only records the loaded URL, so the page source is fetched again from that
        // URL in order to read its buy links.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // For a link such as buy(2, 500)">label<, group 1 is 2, group 2 is 500 and group 3 is the
        // label text.
        choice = Pattern.compile("buy\\((\\d+), (\\d+)\\)\">([^<]+)<").matcher(page);
        // find() must succeed here, because later group() calls need the matcher to be positioned
        // on a match. The page text is used as the failure message.
        assertTrue(page, choice.find() && page.contains("SysClientJs.selectPayType"));
        bridge = shadowOf(web).getJavascriptInterface("SysClientJs");
        // getContactInfo answers with JSON whose UserId and UserNum fill the order, in the same
        // way the page script fills it.
        JSONObject info = new JSONObject(((ProductPayActivity.SysClientJsImpl) bridge).getContactInfo());
        // The order mirrors what the page passes to selectPayType. order_No ZY1 is the value later
        // found as payOrderno and as the WeChat prepay id.
        return new JSONObject().put("userName", info.getString("UserId")).put("proYears", choice.group(1)).put("proSum", choice.group(2))
                .put("userNum", info.getString("UserNum")).put("order_No", "ZY1").put("payRemark", "专业版 " + choice.group(1) + "年").toString();
    }

    /** The page hands the order to the bridge, and the pay type screen answers with the type chosen. */
    private void payBy(String order, int payTypeButton) {
        ((ProductPayActivity.SysClientJsImpl) bridge).selectPayType(order);
        // selectPayType starts PayTypeSelectActivity; followTo waits up to five seconds for it to
        // open.
        PayTypeSelectActivity types = app.followTo(PayTypeSelectActivity.class, 5000);
        app.click(payTypeButton);
        // The result is delivered by hand with null data, so only the result code tells the pay
        // screen which button was pressed.
        shadowOf(pay).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), null);
    }

    /** On the deadline screen 立即购买 loads the pay page from the app's own pay host; a choice on it, then a pay type, makes an unpaid order. */
    @Test
    public void buyingOnTheDeadlineScreenMakesAnOrderThatStaysUnpaid() throws Exception {
        // The same order string is used for both pay attempts below.
        String order = orderFromThePayPage();

        // A cancelled choice comes first, so the check below proves that closing the chooser
        // stores no order at all.
        payBy(order, R.id.close_btn); // closed by mistake: nothing is ordered
        // PayOrders may be absent or present but empty; either case passes.
        assertTrue(!app.server.db().has("PayOrders") || app.server.db().getAsJsonArray("PayOrders").isEmpty());

        // Paying by Alipay with the same order now stores it on the server, and it comes back
        // unpaid.
        payBy(order, R.id.ali_pay_btn);
        // a wait dialog shows first, then the answer
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付失败"));
        // The await only waits for 支付失败 to appear; this assertion then pins the full message.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付失败。未支付"));
        // The first saved order must carry the page's ZY1 number, the sum from choice group 2 and
        // status 0.
        JsonObject saved = app.server.db().getAsJsonArray("PayOrders").get(0).getAsJsonObject();
        assertEquals("ZY1", saved.get("payOrderno").getAsString());
        assertEquals(choice.group(2), saved.get("payMoneyDesc").getAsString());
        assertEquals("0", saved.get("payStatus").getAsString());
        // BaseActivity.payStatus is a static field, so the value left by this flow is read
        // directly.
        assertEquals(0, BaseActivity.payStatus);
    }

    /** With WeChat on the phone (signed as WeChat is), a WeChat choice sends the pay service's answer to WeChat through the SDK. */
    @Test
    public void aWeChatOrderIsSentToWeChatWithTheMerchantsPayApp() throws Exception {
        // WeChat is installed before the flow starts, so the WeChat choice has a target app.
        AppDriver.installWeChat();
        String order = orderFromThePayPage();

        payBy(order, R.id.weixin_pay_btn);
        // A one-element array lets the polling lambda keep the intent it took.
        Intent[] sent = new Intent[1];
        // getNextStartedActivity removes each intent as it is read, so the loop skips past
        // activities of other packages until a WeChat one appears.
        await(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && "com.tencent.mm".equals(sent[0].getComponent().getPackageName()));
        assertEquals("com.tencent.mm.PayEntry", sent[0].getComponent().getClassName());
        JsonObject wxPay = app.server.db().getAsJsonObject("WXPay");
        // The request's app id and partner id must come from the server's WXPay config, and the
        // prepay id must be the order number ZY1.
        assertEquals(wxPay.get("AppId").getAsString(), sent[0].getStringExtra("_wxapi_payreq_appid"));
        assertEquals(wxPay.get("PartnerId").getAsString(), sent[0].getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("ZY1", sent[0].getStringExtra("_wxapi_payreq_prepayid"));
        // Handing the order to WeChat does not mark it paid: the stored status stays 0.
        assertEquals("0", app.server.db().getAsJsonArray("PayOrders").get(0).getAsJsonObject().get("payStatus").getAsString());
    }

    /** A demo tried first, then the shop's own account: its pay page takes the order (no demo refusal). */
    @Test
    public void anOwnAccountLoggedInAfterADemoCanBuy() throws Exception {
        app.launch();
        app.agreeOnTheLoginScreen();
        // The demo login runs first; orderFromThePayPage then launches again and logs in the
        // shop's own account on the same driver.
        app.tryDemo(R.id.ll_select_trade_0, R.id.rl_select_role_0);
        payBy(orderFromThePayPage(), R.id.ali_pay_btn);
        // Only the existence of PayOrders is awaited, so the order number check below is what
        // proves this order was taken.
        await(() -> app.server.db().has("PayOrders"));
        assertEquals("ZY1", app.server.db().getAsJsonArray("PayOrders").get(0).getAsJsonObject().get("payOrderno").getAsString());
    }

    /** The pay page's image share to 朋友圈 fetches the picture it names and hands it to WeChat for the moments. */
    @Test
    public void thePayPagesImageShareSendsThePictureToWeChatsMoments() throws Exception {
        AppDriver.installWeChat();
        // The storage permission is granted before the share so the downloaded picture can be
        // written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        orderFromThePayPage();
        ((ProductPayActivity.SysClientJsImpl) bridge).shareImageToWeComment("{\"imgUrl\":\"http://127.0.0.1:" + app.port + "/files/qr/ZY1.png\"}");
        Intent[] sent = new Intent[1];
        // Polls started activities until one belongs to WeChat.
        await(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && "com.tencent.mm".equals(sent[0].getComponent().getPackageName()));
        // The scene must be the timeline scene, and the image path must decode as a bitmap, which
        // shows the picture was fetched and written to a file.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent[0].getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(android.graphics.BitmapFactory.decodeFile(sent[0].getStringExtra("_wximageobject_imagePath")) != null);
    }

    @Test
    public void theOrderListShowsTheUnpaidOrder() throws Exception {
        // signIn logs in without driving the screens, so the order list below is opened as the
        // shop.
        app.signIn("13800000001", "shop123456");
        // The order is made directly through the server's wxPaySignLogic transaction rather than
        // the pay page, leaving one unpaid order NO-2 for the list.
        app.post("svt/ProductInteraction.shtml", "{\"TransId\":\"wxPaySignLogic\",\"clientUserId\":\"u-shop\",\"outTradeNo\":\"NO-2\","
                + "\"subject\":\"专业版 1年\",\"totalFee\":\"398\"}");
        // The list screen is built on its own; it loads its rows from the server in the
        // background.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        await(() -> !list.listData.isEmpty());
        // The adapter's first row is inflated directly, so its texts can be read without laying
        // out the ListView.
        View row = list.adapter.getView(0, null, list.listView);
        assertEquals("NO-2", ((TextView) row.findViewById(R.id.pay_order_no)).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(R.id.pay_status)).getText().toString());
    }
}
