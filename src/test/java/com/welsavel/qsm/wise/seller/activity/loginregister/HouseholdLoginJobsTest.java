/*
 * Runs the household variant's login flows under Robolectric through AppDriver, against its
 * server's JSON database, which each test edits beforehand and inspects afterwards. setUp
 * launches, accepts the first dialog on LoginOrRegisterSelectActivity and opens LoginNewActivity,
 * so every test starts on the phone-and-password form. toMainScreen and logInAsTheShopAdmin carry
 * a login through SelectManageActivity to the main screen, and switchAccount and
 * toTheAddAccountLogin build on that session to reach the add-account login. Some tests read the
 * pages the server serves into WebViews, hand the page's data to the Java bridges by hand, and
 * then check the WeChat share intents or the stored pay order.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUserSelectActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.welsavel.qsm.wise.seller.activity.main.household.HouseholdMyStorePageActivity;
import com.welsavel.qsm.wise.seller.activity.main.household.MainWithFragmentsHouseholdActivity;
import com.welsavel.qsm.wise.seller.activity.main.household.SelectManageActivity;
import com.welsavel.qsm.wise.seller.activity.pay.PayTypeSelectActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.activity.setting.AccountInfoActivity;
import com.welsavel.qsm.wise.seller.appwidget.VerificationCode;
import com.welsavel.qsm.wise.seller.order.setting.MyStoreActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The household app's login side (mvn -Phousehold): code login, WeChat fallback, switching accounts. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdLoginJobsTest {

    /**
     * Created anew for every test, then launched and taken to the login form in setUp.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.launch();
        app.followTo(LoginOrRegisterSelectActivity.class, 15000);
        // The first dialog shown at launch is accepted with its positive button before tv_login is
        // tapped.
        app.dialog(5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.click(R.id.tv_login);
        app.followTo(LoginNewActivity.class, 10000);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The shop has chosen its way of managing (IsOpenSN), so SelectManageActivity goes on to the main screen. */
    private void toMainScreen() {
        app.followTo(SelectManageActivity.class, 10000);
        // Both screens must appear in this order, so an account that has not chosen its way of
        // managing fails here.
        app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
    }

    @Test
    public void logInByAVerificationCode() {
        app.type(R.id.et_phone, "13800000002");
        app.click(R.id.tv_code_login);
        app.followTo(CodeLoginActivity.class, 10000);
        app.click(R.id.tv_send_code);
        // Waits until the server has recorded a code for the number before the code is read.
        app.waitUntil("a code", () -> app.server.code("13800000002") != null, 10000);
        // Prefixing x makes the typed code wrong whatever the real one is, so the refusal toast
        // must follow.
        app.type(R.id.et_code, "x" + app.server.code("13800000002"));
        app.click(R.id.tv_login);
        app.waitUntil("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"), 10000);
        app.type(R.id.et_code, app.server.code("13800000002"));
        app.click(R.id.tv_login);
        toMainScreen();
        // u-clerk is the user id that the server's data gives this phone.
        assertEquals("u-clerk", UserLoginInfo.getInstances().getUserId());
    }

    @Test
    public void weChatLoginGrantsNothingAndThePasswordLoginStillWorks() {
        // Tapping WeChat login leaves the form usable, so the same form then logs in by password.
        app.click(R.id.iv_wx_login);
        app.type(R.id.et_phone, "13800000001");
        app.type(R.id.et_password, "shop123456");
        app.click(R.id.tv_login);
        toMainScreen();
        assertEquals("u-shop", UserLoginInfo.getInstances().getUserId());
    }

    private void logInAsTheShopAdmin() {
        app.type(R.id.et_phone, "13800000001");
        app.type(R.id.et_password, "shop123456");
        app.click(R.id.tv_login);
        toMainScreen();
    }

    @Test
    public void theHomePageCountsTheInstallOrdersWaitingForWork() {
        for (String bill : new String[]{"{BillId:'i-1',BillType:'InstallOrder',State:'0',ContactId:'c-shop'}",
                "{BillId:'i-2',BillType:'InstallOrder',State:'0',ContactId:'c-shop'}", "{BillId:'i-3',BillType:'InstallOrder',State:'2',ContactId:'c-shop'}"}) {
            // Adds two install orders in state 0 and one in state 2, all for the shop's contact
            // c-shop, before logging in, so the home page counts them on its first load.
            app.server.db().getAsJsonArray("Bills").add(JsonParser.parseString(bill));
        }
        logInAsTheShopAdmin();
        // Kept in a local so the lambda keeps reading this main activity's views while it polls.
        Activity main = app.current();
        // the two not yet started; the started one waits for nobody
        app.waitUntil("待安装", () -> AppDriver.describe(main).contains("[2] [待安装]"), 10000);
    }

    @Test
    public void theShopPageOpensTheShopsOwnAddress() throws Exception {
        app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().addProperty("IsShowOrderMenu", true); // a shop with its online shop open
        logInAsTheShopAdmin();
        app.click(R.id.ll_main_my_store_area);
        HouseholdMyStorePageActivity store = app.followTo(HouseholdMyStorePageActivity.class, 10000);
        // The WebView is the first child of the webView container, and its shadow reports the last
        // URL loaded.
        String url = shadowOf((android.webkit.WebView) ((ViewGroup) store.findViewById(R.id.webView)).getChildAt(0)).getLastLoadedUrl();
        // The URL carries the shop's ContactId in both the path and the query, plus IsSelf=1.
        assertEquals("http://127.0.0.1:18080/shop/c-shop?ContactId=c-shop&IsSelf=1", url);
        try (InputStream page = new URL(url).openStream()) {
            // The served page must name the shop, which shows the URL reached this shop's own
            // page.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("星帆五金店"));
        }
    }

    /** 分享至微信好友 and 分享至朋友圈 on the shop page send WeChat what the page hands the app (the shop's own name and address), to a chat and to the moments. */
    @Test
    public void theShopPageIsSharedWithTheShopsNameAndAddress() throws Exception {
        JsonObject shop = app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject();
        shop.addProperty("IsShowOrderMenu", true);
        // With ProductVersion 51 the account is treated as a household account.
        shop.addProperty("ProductVersion", 51); // a household account
        // Makes WeChat appear installed, so a share goes out as an intent to its package instead
        // of failing.
        AppDriver.installWeChat();
        logInAsTheShopAdmin();
        app.click(R.id.ll_main_my_store_area);
        HouseholdMyStorePageActivity store = app.followTo(HouseholdMyStorePageActivity.class, 10000);
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) store.findViewById(R.id.webView)).getChildAt(0);
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // what the page's script hands the bridge as it loads
        Matcher param = Pattern.compile("SysClientJs\\.setShareParam\\(JSON\\.stringify\\((\\{.*\\})\\)\\)").matcher(page);
        // Group 1 is the object literal passed to setShareParam, matched greedily up to the last
        // closing brace on the line.
        assertTrue(page, param.find());
        ((MyStoreActivity.SysClientJsImpl) shadowOf(web).getJavascriptInterface("SysClientJs")).setShareParam(new JSONObject(param.group(1)).toString());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Each pair is a popup option and the WeChat scene it must send: tv_1 a chat session, tv_2
        // the timeline.
        int[][] choices = {{R.id.tv_1, SendMessageToWX.Req.WXSceneSession}, {R.id.tv_2, SendMessageToWX.Req.WXSceneTimeline}};
        for (int[] choice : choices) {
            // The share popup is opened afresh in every round, because the previous choice closed
            // it.
            app.click(R.id.btnRightThird);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice[0]).performClick();
            // getNextStartedActivity removes the oldest started intent, so each round reads the
            // share its own click sent.
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            // The scene, title and description are read from the extras the WeChat SDK writes into
            // the intent.
            assertEquals(choice[1], sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals("星帆五金店", sent.getStringExtra("_wxobject_title"));
            assertTrue(sent.getStringExtra("_wxobject_description"), sent.getStringExtra("_wxobject_description").contains("解放路66号"));
        }
    }

    /** An expired shop that has paid before renews on the deadline screen (立即续费): a choice of the served page, then Alipay, leaves an unpaid order. */
    @Test
    public void renewingOnTheDeadlineScreenLeavesAnUnpaidOrder() throws Exception {
        JsonObject shop = app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject();
        shop.addProperty("ProductVersion", 51);
        // IsPay together with a deadline that has passed makes the login stop on DeadLineActivity
        // with the renew label.
        shop.addProperty("IsPay", true);
        shop.addProperty("DeadLineDate", "2024-01-31");
        app.type(R.id.et_phone, "13800000001");
        app.type(R.id.et_password, "shop123456");
        app.click(R.id.tv_login);
        Activity held = app.followTo(DeadLineActivity.class, 15000);
        assertEquals("立即续费", ((TextView) held.findViewById(R.id.btn_buy)).getText().toString());
        app.click(R.id.btn_buy);
        ProductPayActivity pay = app.followTo(ProductPayActivity.class, 10000);
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) pay.findViewById(R.id.webView)).getChildAt(0);
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Each buy(years, sum) link gives group 1 the years, group 2 the sum and group 3 the
        // label; only the first match is used.
        Matcher choice = Pattern.compile("buy\\((\\d+), (\\d+)\\)\">([^<]+)<").matcher(page);
        // The renewal must load mobile4orderPlus.htm and offer at least one choice.
        assertTrue(page, shadowOf(web).getLastLoadedUrl().contains("pay/mobile4orderPlus.htm") && choice.find());
        ProductPayActivity.SysClientJsImpl bridge = (ProductPayActivity.SysClientJsImpl) shadowOf(web).getJavascriptInterface("SysClientJs");
        // getContactInfo supplies the UserId and UserNum that the page would put into its order.
        JSONObject info = new JSONObject(bridge.getContactInfo());
        // Builds the request a buy link would send: years and sum from the chosen link, and order
        // number XF1 so the stored order can be found.
        bridge.selectPayType(new JSONObject().put("userName", info.getString("UserId")).put("proYears", choice.group(1)).put("proSum", choice.group(2))
                .put("userNum", info.getString("UserNum")).put("order_No", "XF1").put("payRemark", "续费 " + choice.group(1) + "年").toString());
        PayTypeSelectActivity types = app.followTo(PayTypeSelectActivity.class, 5000);
        app.click(R.id.ali_pay_btn);
        // Robolectric does not pass results between activities by itself, so the result
        // PayTypeSelectActivity set after the Alipay tap is handed to the pay screen by hand.
        shadowOf(pay).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), null);
        // Waits for the PayOrders array to appear in the database, which marks the order as
        // written.
        app.waitUntil("the order", () -> app.server.db().has("PayOrders"), 10000);
        JsonObject order = app.server.db().getAsJsonArray("PayOrders").get(0).getAsJsonObject();
        assertEquals("XF1", order.get("payOrderno").getAsString());
        assertEquals(choice.group(2), order.get("payMoneyDesc").getAsString());
        // The stored amount must equal the chosen sum, and payStatus 0 means the order is still
        // unpaid.
        assertEquals("0", order.get("payStatus").getAsString());
    }

    /** Opens the account screen from the logo on the 我的 tab (admins only) and its 切换账号. */
    private LoginUserSelectActivity switchAccount() {
        app.click(R.id.bottom_btn_55);
        app.click(R.id.logo);
        app.followTo(AccountInfoActivity.class, 10000);
        app.click(R.id.change_account);
        // Returns the screen so callers can read its user list.
        return app.followTo(LoginUserSelectActivity.class, 10000);
    }

    /** 我的 → logo → 切换账号 → 添加账号: the login that adds an account. */
    private void toTheAddAccountLogin() {
        switchAccount();
        // Adding an account opens LoginActivity, a different form from LoginNewActivity, with
        // etUserName, etPassword and btn_login.
        app.click(R.id.tv_add_user);
        app.followTo(LoginActivity.class, 10000);
    }

    @Test
    public void switchAccountFromTheAccountScreen() {
        // A deep copy of the shop account with its own ids, phone, password and name gives a
        // second admin account without touching the first.
        JsonObject boss = app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().deepCopy();
        Map.of("UserId", "u-boss2", "ContactId", "c-shop2", "UserLoginName", "13800000003", "UserPhone", "13800000003",
                "PassWord", "boss123456", "ContactName", "二号店").forEach(boss::addProperty);
        app.server.db().getAsJsonArray("Accounts").add(boss);
        logInAsTheShopAdmin();
        toTheAddAccountLogin();
        app.type(R.id.etUserName, "13800000003");
        app.type(R.id.etPassword, "boss123456");
        app.click(R.id.btn_login);
        app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
        assertEquals("u-boss2", UserLoginInfo.getInstances().getUserId());

        // Both accounts logged in during this test must be listed.
        ListView users = switchAccount().findViewById(R.id.user_list);
        assertEquals(2, users.getCount());
        // Position 0 is expected to be the first shop; its confirmation dialog must be accepted
        // before the switch logs in.
        users.performItemClick(null, 0, 0);
        app.dialog(5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
        assertEquals("u-shop", UserLoginInfo.getInstances().getUserId());
    }

    /** After three wrong passwords the add-account login asks for the picture's code: a new picture's code, typed as shown, logs in. */
    @Test
    public void thePictureCodeTypedAsShownLogsInAfterThreeWrongPasswords() {
        logInAsTheShopAdmin();
        toTheAddAccountLogin();
        app.type(R.id.etUserName, "13800000001");
        app.type(R.id.etPassword, "shop654321");
        for (int i = 0; i < 3; i++) {
            // Each round counts the toasts before clicking and waits for a new one, so a single
            // toast cannot satisfy all three waits.
            int toasts = ShadowToast.shownToastCount();
            app.click(R.id.btn_login);
            app.waitUntil("the refusal", () -> ShadowToast.shownToastCount() > toasts, 10000);
        }
        // After the third refusal the picture-code row must be showing.
        assertTrue(app.current().findViewById(R.id.ll_verification_code).isShown());
        // Refreshes the picture until its code contains a capital letter, so the test covers a
        // mixed-case code typed exactly as shown.
        do {
            app.click(R.id.veri_code); // a new picture, until its code has a capital
        } while (VerificationCode.getInstance().getCode().equals(VerificationCode.getInstance().getCode().toLowerCase()));
        app.type(R.id.et_verification_code, VerificationCode.getInstance().getCode());
        // The correct password is typed along with the code, so a success depends on both.
        app.type(R.id.etPassword, "shop123456");
        app.click(R.id.btn_login);
        app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
    }

    /** An account whose set of books waits for activation (State 5) is activated from the add-account login by its password; confirm tapped twice polls once and logs in. */
    @Test
    public void anAccountWaitingForActivationIsActivatedAndLogsIn() {
        JsonObject shop = app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject();
        shop.addProperty("ProductVersion", 51);
        logInAsTheShopAdmin();
        toTheAddAccountLogin();
        // State 5 is set only after the first login, so that login goes through and only the
        // add-account login meets the waiting state.
        shop.addProperty("State", 5);
        app.type(R.id.etUserName, "13800000001");
        app.type(R.id.etPassword, "shop123456");
        app.click(R.id.btn_login);
        app.dialog(10000).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 立即激活
        app.followTo(InputPasswordActivity.class, 10000);
        app.type(R.id.etPassword, "shop123456");
        app.click(R.id.tv_confirm);
        app.click(R.id.tv_confirm);
        app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
        // The server's record must be back in state 0 once the activation has gone through.
        assertEquals(0, shop.get("State").getAsInt());
    }

    /** A launch that logs in by itself an account due in 3 days stops at the due notice: 去缴费 pays, 继续进入 goes on. */
    @Test
    public void anAccountDueInThreeDaysRelaunchesThroughTheDueNotice() {
        // The deadline is counted from today, so the account is always three days from due
        // whenever the test runs.
        String due = LocalDate.now().plusDays(3).toString();
        app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().addProperty("DeadLineDate", due);
        app.type(R.id.et_phone, "13800000001");
        app.type(R.id.et_password, "shop123456");
        app.click(R.id.tv_login);
        app.followTo(SelectManageActivity.class, 10000);
        // At the first login the due notice appears over SelectManageActivity, and its negative
        // button goes on to the main screen.
        app.dialog(15000).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);

        // The relaunch logs in by itself and shows the notice on LoginOrRegisterSelectActivity,
        // quoting the due date.
        app.launch();
        app.followTo(LoginOrRegisterSelectActivity.class, 15000);
        AlertDialog notice = app.dialog(5000);
        assertTrue(AppDriver.text(notice), AppDriver.text(notice).contains(due + "\" 到期"));
        // The positive button leads to the pay screen.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.followTo(ProductPayActivity.class, 10000);

        app.launch();
        app.followTo(LoginOrRegisterSelectActivity.class, 15000);
        // A third relaunch takes the negative button this time and must reach the main screen.
        app.dialog(5000).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
    }
}
