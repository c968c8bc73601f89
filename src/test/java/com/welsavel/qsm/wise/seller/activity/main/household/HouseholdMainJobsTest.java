/*
 * Tests the household build's main screen under Robolectric by driving the real screens with an
 * AppDriver against a fake server's JSON data. Each test starts on LoginOrRegisterSelectActivity
 * with its dialog accepted, then goes on either through logIn or the 先体验一下 demo path. The helpers
 * text, quickMenu and id read whatever activity is current, so they depend on the navigation just
 * before them. Data is seeded or checked in the server's Accounts, Activities and Bills arrays and
 * in the local quick-menu table. H5 pages are identified only by their IndexPath extra.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.about.AboutActivity;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.ForgetPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUserSelectActivity;
import com.welsavel.qsm.wise.seller.activity.login.SelectRoleActivity;
import com.welsavel.qsm.wise.seller.activity.login.VerificationCodeActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginNewActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginOrRegisterSelectActivity;
import com.welsavel.qsm.wise.seller.activity.main.MenuJobsTest;
import com.welsavel.qsm.wise.seller.activity.pay.OrderListActivity;
import com.welsavel.qsm.wise.seller.activity.setting.AccountInfoActivity;
import com.welsavel.qsm.wise.seller.activity.setting.ModPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.setting.SettingActivity;
import com.welsavel.qsm.wise.seller.activity.setting.SobSetingActivity;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigMainActivity;
import com.welsavel.qsm.wise.seller.h5.InputIPActivity;
import com.welsavel.qsm.wise.seller.views.QuickMenuItem;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The household app (mvn -Phousehold): its main screen, home figures, 我的, quick menus and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdMainJobsTest {

    /**
     * Built fresh in setUp and stopped in tearDown for every test.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Every test begins here: the app is launched and carried to the login-or-register choice,
        // whose dialog must be confirmed before any of its buttons can be used.
        app.launch();
        app.followTo(LoginOrRegisterSelectActivity.class, 15000);
        app.dialog(5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Password login of the shop admin, up to the household main screen. */
    private MainWithFragmentsHouseholdActivity logIn() {
        // tv_login is clicked twice under the same id: first on the choice screen to open
        // LoginNewActivity, then on that screen to submit the phone and password.
        app.click(R.id.tv_login);
        app.followTo(LoginNewActivity.class, 10000);
        app.type(R.id.et_phone, "13800000001");
        app.type(R.id.et_password, "shop123456");
        app.click(R.id.tv_login);
        // The main activity is returned so tests can reach its fragment manager or hand it
        // results.
        return app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
    }

    private String text(int id) {
        // Reads from the current activity at call time; the cast fails if the id names a view that
        // is not a TextView.
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    private AccountInfoActivity accountInfo() {
        logIn();
        // bottom_btn_55 is the 我的 tab, where tv_com_name and tv_user_name are read below; logo
        // there leads to the account screen.
        app.click(R.id.bottom_btn_55);
        app.click(R.id.logo);
        return app.followTo(AccountInfoActivity.class, 10000);
    }

    @Test
    public void homeShowsTodaysSaleFiguresAndMyShowsTheShop() {
        logIn();
        // today's sale in the server's data: 4 x 15 + 1 x 299
        app.waitUntil("the home figures", () -> "359.00".equals(text(R.id.tv_today_saleamt)), 10000);
        app.click(R.id.bottom_btn_55);
        assertEquals("星帆五金店", text(R.id.tv_com_name));
        assertEquals("王店长", text(R.id.tv_user_name));
    }

    /** Two home ads turn from a thread of their own, which ends with the home page. */
    @Test
    public void theHomeAdsTurnerEndsWithTheHomePage() {
        // Two HomeList activities with empty URL and image give the home more than one ad to turn.
        app.server.db().add("Activities", JsonParser.parseString("[{\"Type\":\"HomeList\",\"ActivityId\":\"1\",\"ActivityHomeUrl\":\"\",\"ActivityHomeImage\":\"\"},"
                + "{\"Type\":\"HomeList\",\"ActivityId\":\"2\",\"ActivityHomeUrl\":\"\",\"ActivityHomeImage\":\"\"}]"));
        MainWithFragmentsHouseholdActivity main = logIn();
        app.waitUntil("the ads turner", HouseholdMainJobsTest::adsTurnerRuns, 10000);
        // the page's figures come back first
        AppDriver.settle();
        // commitNow removes the home fragment at once, so the following wait measures only how
        // long the turner thread outlives it.
        main.getSupportFragmentManager().beginTransaction().remove(main.getCurrentFragment()).commitNow();
        app.waitUntil("the ads turner's end", () -> !adsTurnerRuns(), 10000);
    }

    private static boolean adsTurnerRuns() {
        // Looks across every thread in the JVM, so a live AdAutoScrollThread from anywhere counts.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof AdAutoScrollThread && t.isAlive());
    }

    @Test
    public void modPasswordOpensFromTheAccountScreen() {
        accountInfo();
        // Taps the row by its shown text, taken from the string resource so it matches the app's
        // own wording.
        MenuJobsTest.tap(app, app.current().getString(R.string.setting_mod_password));
        app.followTo(ModPasswordActivity.class, 10000);
    }

    @Test
    public void buyRecordsOpenFromTheAccountScreen() {
        accountInfo();
        app.click(R.id.buy_record);
        app.followTo(OrderListActivity.class, 10000);
    }

    @Test
    public void helpCentreOpensTheAboutScreenFromMy() {
        logIn();
        app.click(R.id.bottom_btn_55);
        app.click(R.id.rl_help_area);
        app.followTo(AboutActivity.class, 10000);
    }

    @Test
    public void serverAddressEntryOpensFromHome() {
        logIn();
        app.click(R.id.tv_set_ip);
        app.followTo(InputIPActivity.class, 10000);
    }

    /** 先体验一下 → 多门店 → a role: the many-store household demo account (product type 51 of the build before login). */
    @Test
    public void manyStoreDemoLogsInTheManyStoreHouseholdDemoAccount() {
        app.click(R.id.tv_demo);
        app.followTo(SelectIsManyStoreActivity.class, 10000);
        app.click(R.id.ll_select_manystore);
        app.followTo(SelectRoleActivity.class, 10000);
        app.click(R.id.rl_select_role_0);
        app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
        // The demo path logs in with no phone or password typed; the user id it ends with is what
        // shows that the many-store demo account was chosen.
        assertEquals("demo-10000000019", UserLoginInfo.getInstances().getUserId());
    }

    /**
     * 先体验一下 → 单门店 → 财务, then 切换角色 on 我的 to 仓管 and 销售: each home shows its role's sales figures of the demo
     * shop (with profit, none, without profit), opens a menu of its role and refuses one outside it.
     */
    @Test
    public void eachDemoRoleSeesItsPartOfTheDemoShopAndIsRefusedTheRest() {
        app.click(R.id.tv_demo);
        app.followTo(SelectIsManyStoreActivity.class, 10000);
        app.click(R.id.ll_select_single);
        // Each row holds the role tile, the exact tv_today_salecount text (four spaces included),
        // a home menu the role may open, the IndexPath it must open, and a menu the role must be
        // refused; 仓管 sees no sales at all, hence "共-笔".
        Object[][] roles = {{R.id.rl_select_role_1, "毛利：138.00    共2笔", R.id.guide_menu_main_5, "/basic/clientreceive/list", R.id.guide_menu_main_2},
                {R.id.rl_select_role_2, "毛利：-    共-笔", R.id.guide_menu_main_2, "/bill/buy/list", R.id.guide_menu_main_3},
                {R.id.rl_select_role_3, "毛利：-    共2笔", R.id.guide_menu_main_3, "/bill/sale/list", R.id.guide_menu_main_2}};
        for (Object[] role : roles) {
            // On the first round this is the screen the 单门店 click leads to; on later rounds it is
            // reached through tv_change_role at the end of the round before.
            app.followTo(SelectRoleActivity.class, 10000);
            app.click((Integer) role[0]);
            app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
            app.waitUntil((String) role[1], () -> role[1].equals(text(R.id.tv_today_salecount)), 10000);
            app.click((Integer) role[2]);
            H5WebActivity page = app.followTo(H5WebActivity.class, 10000);
            assertEquals(role[3], page.getIntent().getStringExtra("IndexPath"));
            // Finishing the page brings the home back so the refused menu can be clicked on it.
            page.finish();
            app.click((Integer) role[4]);
            // A refused menu opens nothing and only shows this toast.
            assertEquals("对不起，您没有该操作权限！", ShadowToast.getTextOfLatestToast());
            app.click(R.id.bottom_btn_55);
            app.click(R.id.tv_change_role);
        }
    }

    private JsonObject shop() {
        return app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject();
    }

    @Test
    public void myPageRowsShowTheirWordsAndTheClosedSetOfBooksChosenShowsOnIt() {
        // With the last closing in 2024-12, the 当前账套 row is expected to read 2025-01至今, the month
        // after it.
        shop().addProperty("IsPay", true);
        shop().addProperty("LastBalSuccessTime", "2024-12");
        // This extra closed set is expected to be the entry at position 2 of the three listed,
        // since choosing it makes its name show on 我的.
        shop().getAsJsonArray("Sobs").add(JsonParser.parseString("{\"SOBId\":\"sob-0\",\"BalName\":\"2023年账套\",\"BranchId\":\"br-1\"}"));
        MainWithFragmentsHouseholdActivity main = logIn();
        app.click(R.id.bottom_btn_55);
        String shown = AppDriver.describe(main);
        for (String row : new String[]{"[设置]", "[帮助中心]", "[当前账套] [2025-01至今]", "[邀请有礼]"}) {
            assertTrue(shown, shown.contains(row));
        }
        MenuJobsTest.tap(app, "设置");
        app.followTo(SettingActivity.class, 5000).finish();

        MenuJobsTest.tap(app, "当前账套");
        SobSetingActivity sob = app.followTo(SobSetingActivity.class, 5000);
        app.waitUntil("the sets of books", () -> sob.listData.size() == 3, 10000);
        sob.onItemClick(null, null, 2, 2);
        // btn_right confirms the switch in the dialog the item click raised; the sob screen then
        // finishes itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        app.waitUntil("the switch", sob::isFinishing, 10000);
        // the result goes back to the main screen, which asked for it with request code 20
        main.onActivityResult(20, shadowOf(sob).getResultCode(), shadowOf(sob).getResultIntent());
        assertEquals("2023年账套", ((TextView) main.findViewById(R.id.cur_sob_value)).getText().toString());
    }

    @Test
    public void aQuickMenuTappedIsAddedAndShowsAddedWhenReopened() throws Exception {
        logIn();
        app.click(R.id.ll_add_quick_menu);
        Activity manage = app.followTo(HouseholdManageQuickMenuActivity.class, 5000);
        MenuJobsTest.tap(app, "进货单");
        // Tapping 进货单 stores menuId 100201 in the local table; exactly one row also shows the tap
        // was not stored twice.
        assertEquals(1, LoginUserDBHelper.queryJSONArray("select menuId from Local_User_QuickMenu where menuId = ?", new String[]{"100201"}).length());
        manage.finish();

        app.click(R.id.ll_add_quick_menu);
        // find yields the title text; two levels up is the QuickMenuItem that holds the select
        // state, 1 meaning already added.
        QuickMenuItem buy = (QuickMenuItem) MenuJobsTest.find(app.followTo(HouseholdManageQuickMenuActivity.class, 5000)
                .getWindow().getDecorView(), "进货单").getParent().getParent();
        assertEquals(1, buy.getSelectState());
    }

    private int id(String name) {
        // Resolves a view id by its resource name at runtime, so numbered slots can be built as
        // strings; unknown names give 0.
        return app.current().getResources().getIdentifier(name, "id", app.current().getPackageName());
    }

    @Test
    public void theInstallQuickMenuOpensTheInstallList() {
        logIn();
        // A one-element array lets the lambda keep the slot it found; the loop stops at the first
        // shown slot titled 安装.
        int[] slot = {0};
        app.waitUntil("the 安装 quick menu", () -> {
            for (int i = 1; i <= 40 && slot[0] == 0; i++) {
                TextView title = app.current().findViewById(id("quick_menu_title_" + i));
                if (title != null && title.isShown() && "安装".contentEquals(title.getText())) {
                    slot[0] = i;
                }
            }
            return slot[0] > 0;
        }, 10000);
        app.click(id("quick_menu_main_" + slot[0]));
        H5WebActivity page = app.followTo(H5WebActivity.class, 10000);
        assertEquals("/bill/install/list", page.getIntent().getStringExtra("IndexPath"));
    }

    @Test
    public void aForgottenPasswordIsResetFromTheAddAccountLogin() {
        accountInfo();
        app.click(R.id.change_account);
        // Adding a user from the account list opens the older LoginActivity, whose forget-password
        // path is the one exercised.
        app.followTo(LoginUserSelectActivity.class, 10000);
        app.click(R.id.tv_add_user);
        app.followTo(LoginActivity.class, 10000);
        app.click(R.id.btn_forget);
        app.followTo(ForgetPasswordActivity.class, 10000);
        app.type(R.id.et_phone, "13800000002");
        app.click(R.id.tv_next);
        app.followTo(VerificationCodeActivity.class, 10000);
        // The verification code is fetched from the fake server for this phone, as a user would
        // read it from a message.
        app.type(R.id.et_verification_code, app.server.code("13800000002"));
        app.followTo(InputPasswordActivity.class, 10000);
        app.type(R.id.etPassword, "clerk654321");
        app.click(R.id.tv_confirm);
        // String.valueOf keeps the check from failing on a null text before any toast has been
        // shown.
        app.waitUntil("the reset", () -> "重置密码成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        // The second account is the clerk whose phone was used above; the new password must be
        // stored on the server.
        JsonObject clerk = app.server.db().getAsJsonArray("Accounts").get(1).getAsJsonObject();
        assertEquals("clerk654321", clerk.get("PassWord").getAsString());
    }

    /** The home's shown quick-menu slot with this title, or null. */
    private View quickMenu(String title) {
        // Only shown slots count, so a hidden slot still holding an old title is not returned.
        for (int i = 1; i <= 40; i++) {
            TextView name = app.current().findViewById(id("quick_menu_title_" + i));
            if (name != null && name.isShown() && title.contentEquals(name.getText())) {
                return app.current().findViewById(id("quick_menu_main_" + i));
            }
        }
        return null;
    }

    /** Taps the menus in 管理快捷菜单 and goes back to the home, which redraws its quick menus. */
    private void toggleQuickMenus(MainWithFragmentsHouseholdActivity main, String... menus) {
        app.click(R.id.ll_add_quick_menu);
        Activity manage = app.followTo(HouseholdManageQuickMenuActivity.class, 5000);
        for (String menu : menus) {
            MenuJobsTest.tap(app, menu);
        }
        manage.finish();
        // Delivers the manage screen's result code to the home with no data, which is what makes
        // it redraw its quick menus.
        shadowOf(main).receiveResult(manage.getIntent(), shadowOf(manage).getResultCode(), null);
    }

    @Test
    public void quickMenusAddedShowOnTheHomeAndOpenTheirPagesAndOneRemovedGoes() {
        MainWithFragmentsHouseholdActivity main = logIn();
        // 商品 is present before any toggling, so the home's quick menus are known to be drawn
        // before the manage screen is opened.
        app.waitUntil("the new owner's 商品", () -> quickMenu("商品") != null, 10000);
        toggleQuickMenus(main, "进货单", "库存查询", "收款");
        // Map.of iterates in no fixed order; each entry is checked on its own, and the menu name
        // is the failure message.
        Map.of("商品", "/basic/product/list", "进货单", "/bill/buy/list", "库存查询", "/bill/querystock/list", "收款", "/bill/receive/list")
                .forEach((menu, path) -> {
                    quickMenu(menu).performClick();
                    H5WebActivity page = app.followTo(H5WebActivity.class, 10000);
                    assertEquals(menu, path, page.getIntent().getStringExtra("IndexPath"));
                    page.finish();
                });
        // Tapping 收款 a second time removes it, while 进货单 stays.
        toggleQuickMenus(main, "收款");
        assertNull(quickMenu("收款"));
        assertNotNull(quickMenu("进货单"));
    }

    @Test
    public void theHomeMenuRowOpensEachPage() {
        logIn();
        String[] paths = {"/basic/product/list", "/bill/buy/list", "/bill/sale/list", "/bill/querystock/list",
                "/basic/clientreceive/list", H5Path.BUSI_REPORT_Index, "/basic/shop/list"};
        // guide_menu_main_1 to 7 open these H5 paths in order; number 8 opens a native screen
        // instead, checked after the loop.
        for (int i = 0; i < paths.length; i++) {
            app.click(id("guide_menu_main_" + (i + 1)));
            H5WebActivity page = app.followTo(H5WebActivity.class, 10000);
            assertEquals(paths[i], page.getIntent().getStringExtra("IndexPath"));
            page.finish();
        }
        app.click(R.id.guide_menu_main_8);
        app.followTo(ConfigMainActivity.class, 10000);
    }
}
