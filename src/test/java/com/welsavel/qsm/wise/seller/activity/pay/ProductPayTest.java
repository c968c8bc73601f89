package com.welsavel.qsm.wise.seller.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProductPayTest.BuyHost.class)
public class ProductPayTest {

    /** The pay service address (string buy_product_html) pointed at the server started here. */
    @Implements(Resources.class)
    public static class BuyHost extends ShadowResources {
        static String url;
        @RealObject Resources res;

        @Implementation
        protected CharSequence getText(int id) {
            return id == R.string.buy_product_html && url != null ? url : reflector(Text.class, res).getText(id);
        }

        @ForType(Resources.class)
        interface Text {
            @Direct CharSequence getText(int id);
        }
    }

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        BuyHost.url = "http://127.0.0.1:" + app.port + "/";
        app.signIn("13800000001", "shop123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void aChosenProductAndPayTypeMakeAnOrderThatStaysUnpaid() throws Exception {
        ProductPayActivity pay = Robolectric.buildActivity(ProductPayActivity.class).setup().get();
        // the pay page's "buy" button hands the chosen product to the app
        pay.new SysClientJsImpl().selectPayType("{\"userName\":\"王店长\",\"proYears\":\"1\",\"proSum\":\"398\","
                + "\"userNum\":\"3\",\"order_No\":\"NO-1\",\"payRemark\":\"专业版 1年\"}");
        Intent chooser = shadowOf(pay).getNextStartedActivityForResult().intent;
        PayTypeSelectActivity types = Robolectric.buildActivity(PayTypeSelectActivity.class, chooser).setup().get();
        types.findViewById(R.id.ali_pay_btn).performClick();
        shadowOf(pay).receiveResult(chooser, shadowOf(types).getResultCode(), null);

        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付失败。未支付"));
        JsonObject order = app.server.db().getAsJsonArray("PayOrders").get(0).getAsJsonObject();
        assertEquals("NO-1", order.get("payOrderno").getAsString());
        assertEquals("0", order.get("payStatus").getAsString());
        assertEquals(0, BaseActivity.payStatus);
    }

    @Test
    public void theOrderListShowsTheUnpaidOrder() throws Exception {
        app.post("svt/ProductInteraction.shtml", "{\"TransId\":\"wxPaySignLogic\",\"clientUserId\":\"u-shop\",\"outTradeNo\":\"NO-2\","
                + "\"subject\":\"专业版 1年\",\"totalFee\":\"398\"}");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        await(() -> !list.listData.isEmpty());
        View row = list.adapter.getView(0, null, list.listView);
        assertEquals("NO-2", ((TextView) row.findViewById(R.id.pay_order_no)).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(R.id.pay_status)).getText().toString());
    }
}
