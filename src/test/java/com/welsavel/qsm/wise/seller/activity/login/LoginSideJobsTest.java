/*
 * Drives the retail seller app under Robolectric through AppDriver, whose server holds a JSON
 * database that tests edit before acting and read afterwards to check what the app stored. Most
 * tests begin with enterAccount, which launches, accepts the first dialog on LoginSelectActivity
 * and submits an account name. Each then follows the screens with followTo and asserts on toasts,
 * dialogs or the account record found by account(). An unknown number leads to the code screen and
 * a known one to the password screen, so the number chosen decides the path. Registration with a
 * trade, WeChat binding, reset by code, the handover to another product's app, the monthly bill
 * limit and demo roles are covered.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login side from the login screen: registering, codes, password reset, account choice, outside sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginSideJobsTest {

    /**
     * Created anew for every test in setUp, so server edits made by one test start from a fresh
     * driver in the next.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test failed, so the driver is always stopped.
        app.stop();
    }

    /** Launches, agrees to the privacy terms and enters an account on the login screen. */
    private void enterAccount(String account) {
        app.launch();
        // The launch is expected to reach LoginSelectActivity within 15 seconds without any input.
        app.followTo(LoginSelectActivity.class, 15000);
        app.dialog(5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.type(R.id.et_account, account);
        // The next screen depends on the account: the callers expect VerificationCodeActivity for
        // an unregistered number and InputPasswordActivity for an existing one.
        app.click(R.id.tv_next);
    }

    /** Ticks the terms box (its tick is kept for the whole process). */
    private void agreeToTheTerms() {
        // isSelect is a static flag, so the box is clicked only while it is false; a tick set by
        // an earlier flow in the same process is left as it is.
        if (!InputPasswordActivity.isSelect) {
            app.click(R.id.iv_isSelect);
        }
    }

    private void waitToast(String text) {
        // Polls up to 10 seconds. String.valueOf turns a missing toast into "null", so contains
        // never meets a null.
        app.waitUntil("toast " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text), 10000);
    }

    /**
     * Linear search by UserLoginName. It returns the stored JsonObject itself, so properties added
     * to it change the server's record, and it returns null when no account matches.
     */
    private JsonObject account(String loginName) {
        for (com.google.gson.JsonElement a : app.server.db().getAsJsonArray("Accounts")) {
            if (loginName.equals(a.getAsJsonObject().get("UserLoginName").getAsString())) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void registerANewAccountWithCodePasswordAndTrade() {
        enterAccount("13900000009");
        app.followTo(VerificationCodeActivity.class, 10000);
        // The one-key login is answered with a toast, and the test stays on the code screen to
        // type the code.
        app.click(R.id.tv_onekeyLogin);
        waitToast("一键登录不可用");
        // server.code gives the code the server issued for this number, so the test types exactly
        // what the user would receive.
        app.type(R.id.et_verification_code, app.server.code("13900000009"));
        app.followTo(InputPasswordActivity.class, 10000);
        agreeToTheTerms();
        app.type(R.id.etPassword, "new123456");
        app.click(R.id.tv_confirm);
        app.followTo(SelectTradeForRegisterActivity.class, 10000);
        // Trade tile 3 is expected to store trade code 18 and its name, as asserted below.
        app.click(R.id.ll_select_trade_3);
        app.click(R.id.tv_main);
        app.followTo(MainWithFragmentsActivity.class, 15000);
        JsonObject a = account("13900000009");
        assertEquals("new123456", a.get("PassWord").getAsString());
        assertEquals("18", a.get("TradeCode").getAsString());
        assertEquals("五金建材", a.get("TradeName").getAsString());
    }

    @Test
    public void aNewAccountOfAnotherTradeKeepsItsTradeAndRecommender() {
        enterAccount("13900000007");
        app.followTo(VerificationCodeActivity.class, 10000);
        app.type(R.id.et_verification_code, app.server.code("13900000007"));
        app.followTo(InputPasswordActivity.class, 10000);
        agreeToTheTerms();
        app.type(R.id.etPassword, "new123456");
        // The recommender's number is sent with the registration and must appear as the account's
        // Recommend field.
        app.type(R.id.et_recommend, "13800000001");
        app.click(R.id.tv_confirm);
        app.followTo(SelectTradeForRegisterActivity.class, 10000);
        app.click(R.id.tv_main); // no trade chosen yet
        waitToast("请选择行业");
        // Tile 4 stores trade code 11, a different trade from tile 3 in the test above.
        app.click(R.id.ll_select_trade_4);
        app.click(R.id.tv_main);
        app.followTo(MainWithFragmentsActivity.class, 15000);
        JsonObject a = account("13900000007");
        assertEquals("11", a.get("TradeCode").getAsString());
        assertEquals("母婴玩具", a.get("TradeName").getAsString());
        assertEquals("13800000001", a.get("Recommend").getAsString());
    }

    /** WeChat grants no sign-in here, so the bind screen is opened with what its sign-in would hand over (LoginUtil.toWXBindAccount). */
    @Test
    public void aWeChatUserRegistersANewPhoneBoundToTheirWeChat() {
        // Binds an existing account to another WeChat id, so the bind screen must refuse it before
        // the new number is tried.
        account("13800000002").addProperty("WXUnionId", "wx-other");
        app.launch();
        app.followTo(LoginSelectActivity.class, 15000);
        app.dialog(5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The extras carry a nickname, an empty head-image URL and the union id wx-new; the new
        // account must end up holding that id and nickname.
        app.open(WXBindAccountActivity.class, new Intent().putExtra("WXNickName", "小王").putExtra("WXHeadImgUrl", "")
                .putExtra("WXUnionId", "wx-new"));
        app.type(R.id.et_account, "13800000002"); // bound to another WeChat already
        app.click(R.id.tv_next);
        waitToast("该手机号/用户名已绑定其他微信账号");
        app.type(R.id.et_account, "13900000006");
        app.click(R.id.tv_next);
        app.followTo(VerificationCodeActivity.class, 10000);
        app.type(R.id.et_verification_code, app.server.code("13900000006"));
        app.followTo(InputPasswordActivity.class, 10000);
        agreeToTheTerms();
        app.type(R.id.etPassword, "new123456");
        app.click(R.id.tv_confirm);
        // No screen change is awaited after confirm; the database is polled until the account
        // exists.
        app.waitUntil("the new account", () -> account("13900000006") != null, 10000);
        assertEquals("wx-new", account("13900000006").get("WXUnionId").getAsString());
        assertEquals("小王", account("13900000006").get("WXNickName").getAsString());
    }

    /** 下载安装 opens the download page that the stand-in serves, which offers the app. */
    @Test
    public void anAccountOfTheOtherProductIsSentToItsApp() throws Exception {
        // ProductVersion 51 marks the account as belonging to the other product, so the login
        // answers with a dialog instead of moving on.
        account("13800000002").addProperty("ProductVersion", 51);
        enterAccount("13800000002");
        AlertDialog dialog = app.dialog(10000);
        String shown = AppDriver.text(dialog);
        assertTrue(shown, shown.contains("请下载对应版本APP"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the intent it found, since
        // getNextStartedActivity removes each intent it returns and cannot be asked again.
        Intent[] started = new Intent[1];
        app.waitUntil("the download page", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()), 5000);
        Intent download = started[0];
        assertEquals("51", download.getData().getQueryParameter("ProductVersion"));
        // The page is fetched from the URL in the intent and must link the apk download.
        try (InputStream page = new URL(download.getDataString()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("/files/app.apk\">下载安装"));
        }
    }

    @Test
    public void registeringAnAccountThatExistsMeanwhileShowsTheServersMessage() {
        enterAccount("13900000008");
        app.followTo(VerificationCodeActivity.class, 10000);
        app.type(R.id.et_verification_code, app.server.code("13900000008"));
        app.followTo(InputPasswordActivity.class, 10000);
        // Copies the second stored account and gives it this phone number only after the code
        // step, so the number is free when checked but taken when the password is submitted.
        JsonObject other = app.server.db().getAsJsonArray("Accounts").get(1).getAsJsonObject().deepCopy();
        other.addProperty("UserPhone", "13900000008");
        app.server.db().getAsJsonArray("Accounts").add(other);
        agreeToTheTerms();
        app.type(R.id.etPassword, "new123456");
        app.click(R.id.tv_confirm);
        String shown = AppDriver.text(app.dialog(10000));
        assertTrue(shown, shown.contains("该手机号码已经注册"));
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndTheNewOneLogsIn() {
        enterAccount("13800000002");
        app.followTo(InputPasswordActivity.class, 10000);
        app.click(R.id.tv_forget_password);
        app.followTo(VerificationCodeActivity.class, 10000);
        String code = app.server.code("13800000002");
        // The wrong code is chosen to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        app.type(R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        waitToast("验证码错误");
        app.type(R.id.et_verification_code, code);
        app.followTo(InputPasswordActivity.class, 10000);
        app.type(R.id.etPassword, "clerk654321");
        app.click(R.id.tv_confirm);
        app.followTo(MainWithFragmentsActivity.class, 15000);

        // Reopens the login screen with an empty intent, as it would be shown after logging out.
        app.open(LoginSelectActivity.class, new Intent()); // as after logging out
        app.click(R.id.tv_select_user);
        app.followTo(UserSelectActivity.class, 10000);
        ListView users = app.current().findViewById(R.id.user_list);
        // Position 0 of the remembered users is expected to be the account just reset; choosing it
        // fills the login screen, so tv_next leads straight to the password screen.
        users.performItemClick(null, 0, 0);
        app.followTo(LoginSelectActivity.class, 10000);
        app.click(R.id.tv_next);
        app.followTo(InputPasswordActivity.class, 10000);
        // The old password must now be refused, which shows that the reset replaced it.
        app.type(R.id.etPassword, "clerk123456");
        app.click(R.id.tv_confirm);
        String shown = AppDriver.text(app.dialog(10000));
        assertTrue(shown, shown.contains("密码错误"));
    }

    /** After a demo, a free account of the shop's own at its monthly count of bills is stopped at the limit. */
    @Test
    public void anOwnFreeAccountAfterADemoIsHeldToItsMonthlyBillLimit() {
        // ProductVersion 3 on the first account, together with MaxMonthBillCount extra copies of
        // the first bill, puts the shop at its monthly limit.
        app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().addProperty("ProductVersion", 3);
        com.google.gson.JsonArray bills = app.server.db().getAsJsonArray("Bills");
        for (int i = 0; i < com.welsavel.qsm.app.core.common.APPConstants.MaxMonthBillCount; i++) {
            bills.add(bills.get(0).deepCopy()); // a sale of today
        }
        app.launch();
        app.agreeOnTheLoginScreen();
        app.tryDemo(R.id.ll_select_trade_0, R.id.rl_select_role_0);
        // A second launch leaves the demo, and the real login that follows must land on
        // DeadLineActivity.
        app.launch();
        app.logIn("13800000001", "shop123456");
        app.followTo(com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity.class, 15000);
        assertTrue(AppDriver.describe(app.current()), AppDriver.describe(app.current()).contains("本月单据量已达上限"));
    }

    @Test
    public void aDemoRoleOfTheChosenTradeLogsIntoItsAccount() {
        app.launch();
        app.agreeOnTheLoginScreen();
        // Demo trade tile 3 and role 1 are expected to log in as "demo-" plus entry 3 of
        // DEMO_ACCOUNTS[1][1], with the role kept in the static BaseActivity.demoSelectRole.
        app.tryDemo(R.id.ll_select_trade_3, R.id.rl_select_role_1);
        assertEquals("demo-" + DemoAccountConstant.DEMO_ACCOUNTS[1][1][3], UserLoginInfo.getInstances().getUserId());
        assertEquals(1, BaseActivity.demoSelectRole);
    }
}

