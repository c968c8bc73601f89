package com.welsavel.qsm.wise.seller.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.welsavel.qsm.wise.seller.activity.main.common.CommonManageFragment;
import com.welsavel.qsm.wise.seller.activity.main.common.MainWithFragmentsCommonActivity;
import com.welsavel.qsm.wise.seller.activity.scan.ScanActivity;
import com.welsavel.qsm.wise.seller.stock.InventorySaleDetailActivity;
import com.welsavel.qsm.wise.seller.stock.InventoryStockDetailActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's jobs, each run from the start and a log-in as the shop admin. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private JsonObject shop() {
        return app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject();
    }

    private void login() {
        app.launch();
        app.logIn("13800000001", "shop123456");
    }

    private void waitFor(Activity screen, String text) {
        app.waitUntil(text, () -> AppDriver.describe(screen).contains(text), 10000);
    }

    @Test
    public void theHomePageShowsTheShopsStockAmountAndItemsToDealWith() {
        login();
        MainWithFragmentsActivity main = app.followTo(MainWithFragmentsActivity.class, 15000);
        // stock: 40 x 8 + 3 x 180; to deal with: one open sale order, one client and one supplier owing
        waitFor(main, "库存总额：860.00");
        waitFor(main, "待处理：共3条");
    }

    /** The home page turns its report pages from a thread of its own, which ends with the page. */
    @Test
    public void theHomePagesPageTurnerEndsWithThePage() {
        login();
        MainWithFragmentsActivity main = app.followTo(MainWithFragmentsActivity.class, 15000);
        app.waitUntil("the page turner", MainJobsTest::pageTurnerRuns, 10000);
        // the page's figures come back first
        AppDriver.settle();
        main.getSupportFragmentManager().beginTransaction().remove(main.getCurrentFragment()).commitNow();
        app.waitUntil("the page turner's end", () -> !pageTurnerRuns(), 10000);
    }

    private static boolean pageTurnerRuns() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof HeartbeatThread && t.isAlive());
    }

    /** The ad page's bridge hands out the user and opens pages for the ad's own site only. */
    @Test
    public void theAdPagesBridgeAnswersOnlyItsOwnSite() {
        login();
        app.followTo(MainWithFragmentsActivity.class, 15000);
        String site = "http://127.0.0.1:18080/ad?flag=home_ad";
        AdActivity ad = app.open(AdActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("AdUrl", site));
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) ad.findViewById(R.id.webView)).getChildAt(0);
        AdActivity.SysClientJsImpl bridge = (AdActivity.SysClientJsImpl) shadowOf(web).getJavascriptInterface("SysClientJs");
        shadowOf(web).getWebViewClient().onPageStarted(web, site, null);
        assertTrue(bridge.getContactInfo().contains("u-shop"));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://outside.example/", null);
        assertEquals("", bridge.getContactInfo());
    }

    @Test
    public void eachTabOpensItsPage() {
        login();
        MainWithFragmentsActivity main = app.followTo(MainWithFragmentsActivity.class, 15000);
        app.click(R.id.bottom_btn_22);
        assertTrue(main.getCurrentFragment() instanceof MainManageStockFragment);
        app.click(R.id.bottom_btn_11);
        assertTrue(main.getCurrentFragment() instanceof ERPMainFragment);
        app.click(R.id.bottom_btn_44);
        assertEquals("/basic/client/list", app.follow(5000).getIntent().getStringExtra("IndexPath"));
        assertTrue(main.getCurrentFragment() instanceof ERPMainFragment);
    }

    @Test
    public void anAccountOnTheNewMenusGetsTheCommonMainScreen() {
        shop().addProperty("MobileArchType", "2");
        login();
        MainWithFragmentsCommonActivity main = app.followTo(MainWithFragmentsCommonActivity.class, 15000);
        app.click(R.id.bottom_btn_22);
        assertTrue(main.getCurrentFragment() instanceof CommonManageFragment);
    }

    /** The top bar's 扫一扫 with the PDA scan on: a code typed as the scanner does opens its product's detail. */
    private Activity scanOnTheMainScreen(String code) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RuntimeEnvironment.getApplication().getSharedPreferences(APPConstants.SharedPreferences_URL, 0).edit()
                .putString(ScanActivity.Is_Open_PDA_Scan + "sob-1", "1").commit();
        app.click(R.id.ll_second);
        app.followTo(ScanActivity.class, 5000);
        app.type(R.id.edit_for_pda, code);
        return app.followTo(OverallSearchProductDetailActivity.class, 10000);
    }

    @Test
    public void aProductFoundByItsBarcodeShowsItsDetailAndStock() {
        login();
        app.followTo(MainWithFragmentsActivity.class, 15000);
        app.server.db().getAsJsonArray("Warehouses").add(JsonParser.parseString("{WarehouseName:'门店仓',ContactId:'c-shop'}"));
        // of the 3 drills, 2 came in by a purchase into the second warehouse
        app.server.db().getAsJsonArray("Bills").add(JsonParser.parseString("{BillId:'b-9',BillNo:'CG9',BillType:'Buy',BillDate:'2024-05-01',"
                + "SupplierId:'su-1',WarehouseName:'门店仓',ContactId:'c-shop',Lines:[{ProductId:'p-2',Count:2,Price:180}]}"));
        Activity detail = scanOnTheMainScreen("6901234567908");
        waitFor(detail, "电钻");
        waitFor(detail, "3台");
        assertTrue(AppDriver.describe(detail), AppDriver.describe(detail).contains("[批发价] [260.00]")
                && AppDriver.describe(detail).contains("[零售价] [299.00]") && AppDriver.describe(detail).contains("[库存数量] [3台]"));
        app.click(R.id.stock_count_close_io);
        waitFor(app.followTo(InventoryStockDetailActivity.class, 5000), "门店仓");
        // available: the first warehouse's 1 is held by the open sale order
        assertTrue(AppDriver.describe(app.current()), AppDriver.describe(app.current()).contains("[主仓库] [0台] [门店仓] [2台]"));
    }

    /** A product of two units (卷, and 箱 of 20) shows both with their barcodes, and its price row opens each unit's price. */
    @Test
    public void aTwoUnitProductShowsBothUnitsAndEachUnitsPrice() {
        login();
        app.followTo(MainWithFragmentsActivity.class, 15000);
        Activity detail = scanOnTheMainScreen("6901234567922");
        waitFor(detail, "[卷,箱]");
        assertTrue(AppDriver.describe(detail), AppDriver.describe(detail).contains("[6901234567922(卷),] [6901234567939(箱)]")
                && AppDriver.describe(detail).contains("[零售价] [5.00]"));
        app.click(R.id.sale_price);
        Activity prices = app.followTo(InventorySaleDetailActivity.class, 5000);
        assertTrue(AppDriver.describe(prices), AppDriver.describe(prices).contains("[单位：卷] [零售价] [5.00] [单位：箱] [零售价] [90.00] [20卷]"));
    }

    /** A product of five barcoded units opens its detail with the first four barcodes, as many as the screen has. */
    @Test
    public void aFiveUnitProductShowsItsFirstFourBarcodes() {
        login();
        app.followTo(MainWithFragmentsActivity.class, 15000);
        app.server.db().getAsJsonArray("Products").add(JsonParser.parseString("{ProductId:'p-9',ProductCode:'SP009',ProductName:'扎带',"
                + "BarCode:'6901234567991',ProductUnitName:'根',UnitName:'根',SalePrice:1,PFPrice:1,CurStoreCount:0,SNManage:'0',IsShelf:'0',"
                + "IsDecimal:'0',ContactId:'c-shop',UnitList:[{UnitName:'根',IsMainUnit:'1',UnitRatio:1,BarCode:'6901234567991',SalePrice:1,PFPrice:1},"
                + "{UnitName:'包',IsMainUnit:'0',UnitRatio:10,BarCode:'6901234567992'},{UnitName:'袋',IsMainUnit:'0',UnitRatio:50,BarCode:'6901234567993'},"
                + "{UnitName:'盒',IsMainUnit:'0',UnitRatio:100,BarCode:'6901234567994'},{UnitName:'箱',IsMainUnit:'0',UnitRatio:1000,BarCode:'6901234567995'}]}"));
        Activity detail = scanOnTheMainScreen("6901234567991");
        waitFor(detail, "[根,包,袋,盒,箱]");
        assertTrue(AppDriver.describe(detail), AppDriver.describe(detail).contains(
                "[6901234567991(根),] [6901234567992(包),] [6901234567993(袋),] [6901234567994(盒)]"));
    }

    /** The overall search finds a product by its code and by a serial it holds, as by its barcode. */
    @Test
    public void aProductFoundByItsCodeOrASerialShowsItsDetail() {
        login();
        app.followTo(MainWithFragmentsActivity.class, 15000);
        for (String key : new String[]{"SP002", "DZ2024002"}) {
            Activity detail = scanOnTheMainScreen(key);
            waitFor(detail, "电钻");
            detail.finish();
        }
    }

    /** 体验 as the shop manager of a trade: the home page shows the demo shop's own sales of today and stock. */
    @Test
    public void aDemoLoginsHomeShowsTheDemoShopsFigures() {
        app.launch();
        app.agreeOnTheLoginScreen();
        MainWithFragmentsActivity main = app.tryDemo(R.id.ll_select_trade_0, R.id.rl_select_role_0);
        // today: 2 x 35 + 199 and 3 x 25; stock: 50 x 20 + 8 x 130 + 30 x 12
        waitFor(main, "今日销售额：344.00");
        waitFor(main, "共2笔");
        waitFor(main, "库存总额：2,400.00");
    }

    /**
     * 体验 as 财务, 仓管 and 销售: each home shows its role's figures of the demo shop (sales and profit, stock, sales
     * without profit), and the stock page offers the buy bills to 仓管 alone.
     */
    @Test
    public void eachDemoRoleSeesItsPartOfTheDemoShop() {
        app.launch();
        app.agreeOnTheLoginScreen();
        Object[][] roles = {{R.id.rl_select_role_1, "[今日销售额：344.00] [共2笔] [毛利：138.00]", "库存总额", false},
                {R.id.rl_select_role_2, "[库存总额：2,400.00]", "今日销售额", true},
                {R.id.rl_select_role_3, "[今日销售额：344.00] [共2笔] [毛利：-]", "库存总额", false}};
        for (Object[] role : roles) {
            app.open(LoginSelectActivity.class, new Intent()); // as after logging out
            MainWithFragmentsActivity main = app.tryDemo(R.id.ll_select_trade_0, (Integer) role[0]);
            waitFor(main, (String) role[1]);
            assertFalse(AppDriver.describe(main), AppDriver.describe(main).contains((String) role[2]));
            app.click(R.id.bottom_btn_22);
            assertEquals(AppDriver.describe(main), role[3], AppDriver.describe(main).contains("[采购单]"));
        }
    }

    @Test
    public void aNoticeTappedInTheNoticeListOpensItsDetail() {
        login();
        app.followTo(MainWithFragmentsActivity.class, 15000);
        app.click(R.id.ll_right);
        FirstNoticeActivity notices = app.followTo(FirstNoticeActivity.class, 5000);
        waitFor(notices, "系统将于本周日凌晨升级维护");
        assertEquals(View.GONE, notices.findViewById(R.id.fnRow2).getVisibility());
        app.click(R.id.fnRow1);
        AnnouncementDetailActivity detail = app.followTo(AnnouncementDetailActivity.class, 5000);
        waitFor(detail, "星帆客服");
        assertTrue(AppDriver.describe(detail), AppDriver.describe(detail).contains("[系统将于本周日凌晨升级维护]"));
    }

    @Test
    public void aFreeAccountPastTheMonthsBillLimitIsHeldOnTheDeadlineScreen() {
        shop().addProperty("ProductVersion", 3);
        JsonObject bill = app.server.db().getAsJsonArray("Bills").get(0).getAsJsonObject();
        for (int i = 0; i < 96; i++) { // with the 4 seeded bills of this month: the free version's 100
            JsonObject copy = bill.deepCopy();
            copy.addProperty("BillId", "bm-" + i);
            app.server.db().getAsJsonArray("Bills").add(copy);
        }
        login();
        waitFor(app.followTo(DeadLineActivity.class, 15000), "本月单据量已达上限");
    }

    @Test
    public void theChosenReportBoardsAreKeptOnTheServer() {
        login();
        app.followTo(MainWithFragmentsActivity.class, 15000);
        app.open(ManageMainReportActivity.class, new Intent());
        app.click(R.id.rl_select_3);
        app.click(R.id.btnRightFirst);
        app.waitUntil("the boards saved", () -> ";3;".equals(shop().get("SettingStr") == null ? "" : shop().get("SettingStr").getAsString()), 5000);
    }

    @Test
    public void anAccountPastItsDeadlineIsHeldOnTheDeadlineScreen() {
        shop().addProperty("DeadLineDate", "2024-01-31");
        login();
        Activity held = app.followTo(DeadLineActivity.class, 15000);
        waitFor(held, "你的软件已于2024-01-31到期");
    }
}
