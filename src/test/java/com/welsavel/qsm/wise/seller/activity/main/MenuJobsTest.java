/*
 * Robolectric tests of the workbench's settlement pages, the stock page's menu rows and a stored
 * display setting. They also provide two public helpers, find and tap, which other test classes
 * use to reach a view by its visible text. tap waits until find sees the text on the current
 * window, climbs to the nearest ancestor with a click listener, clicks it, and then runs the main
 * looper's pending work, so the caller continues after the click's effects. Every test gets its
 * own driver, which is stopped afterwards.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.setting.SettingActivity;
import com.welsavel.qsm.wise.seller.activity.setting.SystemSettingActivity;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceAddActivity;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceDetailActivity;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceListActivity;
import com.welsavel.qsm.wise.seller.money.clearance.ClearanceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Menus and rows of the main screens, each run from the start and a log-in as the shop admin. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Driver for the test, replaced before each one.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The view showing the text, or null. */
    public static TextView find(View v, String text) {
        // A match needs the exact same text, checked with contentEquals so styled text also
        // matches, and a view that is shown, so hidden copies of the word are skipped.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return (TextView) v;
        }
        // Depth-first in child order; the first match wins. The ViewGroup check in the loop
        // condition makes leaf views skip the loop and return null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the word on the current screen: the nearest view around it that answers a click. */
    public static void tap(AppDriver app, String text) {
        // Waits up to 10 seconds for the text to appear on the current activity's window.
        app.waitUntil(text, () -> find(app.current().getWindow().getDecorView(), text) != null, 10000);
        View v = find(app.current().getWindow().getDecorView(), text);
        // The text's own view often has no listener, so the search climbs the parents; the word
        // must sit inside some clickable view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs the main thread's queued work, so an activity started by the click has been
        // launched before tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWorkbenchShowsItsMenusAndSettlementOpensListAddAndDetail() {
        // Added before the list is opened, under the shop's ContactId c-shop, so the list's first
        // load includes it.
        app.server.db().add("WriteOffs", JsonParser.parseString(
                "[{woid:'w-1',wono:'HX001',clientname:'张三装修',saleamt:50,wodatestr:'2024-01-02',ContactId:'c-shop'}]"));
        ClearanceListActivity list = ClearanceTest.startAtList(app);
        // The list loads in the background, so the test polls listData for the seeded number.
        app.waitUntil("the settlement listed", () -> list.listData.stream().anyMatch(r -> "HX001".equals(r.get("wono"))), 10000);

        app.click(R.id.btnRightFirst);
        ClearanceAddActivity add = app.followTo(ClearanceAddActivity.class, 5000);
        // The add screen fetches a new settlement number, which starts with HX.
        app.waitUntil("a new settlement number", () -> ((FormEditText) add.findViewById(R.id.BillNo)).getText().startsWith("HX"), 10000);
        // Closing the add screen returns to the list for the row click below.
        add.finish();

        ListView rows = list.listView;
        // The detail check below expects the last row to be the seeded settlement.
        int row = list.listData.size() - 1;
        // performItemClick with a null view and the position as id calls the list's item listener
        // as a tap would.
        rows.performItemClick(null, row, row);
        Activity detail = app.followTo(ClearanceDetailActivity.class, 5000);
        app.waitUntil("its number", () -> "HX001".equals(((FormEditText) detail.findViewById(R.id.wo_no)).getText()), 10000);
    }

    @Test
    public void aStockPageRowShowsItsMenuNameAndOpensItsPage() {
        app.launch();
        app.logIn("13800000001", "shop123456");
        MainWithFragmentsActivity main = app.followTo(MainWithFragmentsActivity.class, 15000);
        app.click(R.id.bottom_btn_22);
        String shown = AppDriver.describe(main);
        assertTrue(shown, shown.contains("[采购单]") && shown.contains("[商品]"));
        // The bare number 103 must not appear in place of a menu name.
        assertFalse(shown, shown.contains("[103]"));
        tap(app, "采购单");
        assertEquals("/bill/buy/list", app.followTo(H5WebActivity.class, 5000).getIntent().getStringExtra("IndexPath"));
    }

    @Test
    public void theStockPagesOrderImportAndNetShopRowsOpenThePagesOfTheirMenus() {
        // Set before log-in, so the account has this flag when the stock page is built; the 网店商品
        // row tapped below depends on it.
        app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().addProperty("IsOpenPublicShop", true);
        app.launch();
        app.logIn("13800000001", "shop123456");
        app.followTo(MainWithFragmentsActivity.class, 15000);
        app.click(R.id.bottom_btn_22);
        String[][] rows = {{"新增采购订单", "/bill/buyorder/add"}, {"交易订单", "/bill/buyorder/list"},
                {"商品导入", "/basic/product/aiimport"}, {"网店商品", "/basic/netproduct/list"}};
        for (String[] row : rows) {
            tap(app, row[0]);
            Activity page = app.followTo(H5WebActivity.class, 5000);
            assertEquals(row[0], row[1], page.getIntent().getStringExtra("IndexPath"));
            // Closing each page brings back the stock page for the next row.
            page.finish();
        }
    }

    @Test
    public void picturesHiddenInProductListsStayHiddenAfterARestart() {
        app.launch();
        app.logIn("13800000001", "shop123456");
        app.followTo(MainWithFragmentsActivity.class, 15000);
        app.click(R.id.ll_first);
        app.followTo(SettingActivity.class, 5000);
        // Matches the entry by its string resource, so the test follows the app's current
        // language.
        tap(app, app.current().getString(R.string.setting_other));
        app.followTo(SystemSettingActivity.class, 5000);
        app.click(R.id.hide_list_product_picture);
        // The switch sets the static BaseActivity.isHidePicture at once.
        assertTrue(BaseActivity.isHidePicture);

        // Clearing the static flag mimics a fresh process, so the flag has to come back from
        // stored settings.
        BaseActivity.isHidePicture = false; // a new process
        // No logIn follows: the app reaches the main screen on its own after the relaunch, and the
        // flag must be restored along the way.
        app.launch();
        app.followTo(MainWithFragmentsActivity.class, 15000);
        assertTrue(BaseActivity.isHidePicture);
    }
}
