package com.welsavel.qsm.wise.seller.activity.main.household;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.about.AboutActivity;
import com.welsavel.qsm.wise.seller.activity.login.SelectRoleActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginNewActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginOrRegisterSelectActivity;
import com.welsavel.qsm.wise.seller.activity.pay.OrderListActivity;
import com.welsavel.qsm.wise.seller.activity.setting.AccountInfoActivity;
import com.welsavel.qsm.wise.seller.activity.setting.ModPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.setting.SobSetingActivity;
import com.welsavel.qsm.wise.seller.h5.InputIPActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The household app (mvn -Phousehold): its main screen, home figures, 我的 and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdMainJobsTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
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
        app.click(R.id.tv_login);
        app.followTo(LoginNewActivity.class, 10000);
        app.type(R.id.et_phone, "13800000001");
        app.type(R.id.et_password, "shop123456");
        app.click(R.id.tv_login);
        return app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
    }

    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    /** Clicks the view of the current screen that shows the text (a view the layout gives no id). */
    private void clickText(String text) {
        View v = find(app.current().getWindow().getDecorView(), text);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private AccountInfoActivity accountInfo() {
        logIn();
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

    @Test
    public void modPasswordOpensFromTheAccountScreen() {
        accountInfo();
        clickText(app.current().getString(R.string.setting_mod_password));
        app.followTo(ModPasswordActivity.class, 10000);
    }

    @Test
    public void buyRecordsOpenFromTheAccountScreen() {
        accountInfo();
        app.click(R.id.buy_record);
        app.followTo(OrderListActivity.class, 10000);
    }

    @Test
    public void setOfBooksOpensFromMy() {
        logIn();
        app.click(R.id.bottom_btn_55);
        app.click(R.id.rl_cur_sob);
        app.followTo(SobSetingActivity.class, 10000);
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
        assertEquals("demo-10000000019", UserLoginInfo.getInstances().getUserId());
    }
}
