package com.welsavel.qsm.wise.seller.activity.main.household;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginNewActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginOrRegisterSelectActivity;
import com.welsavel.qsm.wise.seller.activity.main.MenuJobsTest;
import com.welsavel.qsm.wise.seller.activity.setting.SettingActivity;
import com.welsavel.qsm.wise.seller.activity.setting.SobSetingActivity;
import com.welsavel.qsm.wise.seller.views.QuickMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The household app (mvn -Phousehold): its 我的 page and quick menus, from the start and a log-in as the shop admin. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdMyPageJobsTest {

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

    private MainWithFragmentsHouseholdActivity toMainScreen() {
        app.launch();
        app.followTo(LoginOrRegisterSelectActivity.class, 15000);
        app.dialog(5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.click(R.id.tv_login);
        app.followTo(LoginNewActivity.class, 10000);
        app.type(R.id.et_phone, "13800000001");
        app.type(R.id.et_password, "shop123456");
        app.click(R.id.tv_login);
        return app.followTo(MainWithFragmentsHouseholdActivity.class, 20000);
    }

    @Test
    public void myPageRowsShowTheirWordsAndTheClosedSetOfBooksChosenShowsOnIt() {
        shop().addProperty("IsPay", true);
        shop().addProperty("LastBalSuccessTime", "2024-12");
        shop().getAsJsonArray("Sobs").add(JsonParser.parseString("{\"SOBId\":\"sob-0\",\"BalName\":\"2023年账套\",\"BranchId\":\"br-1\"}"));
        MainWithFragmentsHouseholdActivity main = toMainScreen();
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
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        app.waitUntil("the switch", sob::isFinishing, 10000);
        // the result goes back to the main screen, which asked for it with request code 20
        main.onActivityResult(20, shadowOf(sob).getResultCode(), shadowOf(sob).getResultIntent());
        assertEquals("2023年账套", ((TextView) main.findViewById(R.id.cur_sob_value)).getText().toString());
    }

    @Test
    public void aQuickMenuTappedIsAddedAndShowsAddedWhenReopened() throws Exception {
        toMainScreen();
        app.click(R.id.ll_add_quick_menu);
        Activity manage = app.followTo(HouseholdManageQuickMenuActivity.class, 5000);
        MenuJobsTest.tap(app, "进货单");
        assertEquals(1, LoginUserDBHelper.queryJSONArray("select menuId from Local_User_QuickMenu where menuId = ?", new String[]{"100201"}).length());
        manage.finish();

        app.click(R.id.ll_add_quick_menu);
        QuickMenuItem buy = (QuickMenuItem) MenuJobsTest.find(app.followTo(HouseholdManageQuickMenuActivity.class, 5000)
                .getWindow().getDecorView(), "进货单").getParent().getParent();
        assertEquals(1, buy.getSelectState());
    }
}
