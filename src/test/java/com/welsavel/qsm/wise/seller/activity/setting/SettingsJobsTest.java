/*
 * Runs the settings screens against the app's local fake server. Each test changes a setting
 * through the screen, then reads it back from the server's stored data or through a fresh login.
 * The tests share one signed-in account and the static login fields set before each test. Work
 * runs on background threads, so await polls the main looper until a condition holds. HTTP calls
 * made straight to the fake server stand in for what a later login would fetch.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUserSelectActivity;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigForFreeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = JoyinWiseApplication.class)
public class SettingsJobsTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.signIn("13800000001", "shop123456");
        LoginActivity.cursobid = "sob-1";
        LoginActivity.curbranchid = "br-1";
        LoginActivity.IsCanEditData = true;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private JSONObject login(String password) throws Exception {
        return new JSONObject(post("User/Login/Login", "{\"UserLoginName\":\"13800000001\",\"PassWord\":\"" + password + "\"}"));
    }

    /**
     * Posts the body to the fake server on loopback. setDoOutput makes the request a POST, and the
     * UserId header marks it as the shop user. The whole reply is read as UTF-8. HttpURLConnection
     * throws on an error status, so a refused call fails the test.
     */
    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + app.port + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("UserId", "u-shop");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Waits up to 250 rounds of 20 ms, about 5 s. Each round runs the tasks posted to the main
     * looper so that callbacks land. It returns quietly on timeout, which is why the checks come
     * afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private JsonObject configs() {
        // The stored settings of the shop "c-shop", keyed by setting code.
        return app.server.db().getAsJsonObject("Configs").getAsJsonObject("c-shop");
    }

    private String config(String code) {
        // A setting never saved reads as "", so polling for "1" simply keeps waiting.
        return configs().has(code) ? configs().get(code).getAsString() : "";
    }

    /** the texts of the alert last shown (its title and message) */
    private static String alertText() {
        // Returns "" until an AlertDialog is the latest dialog, so await can poll before the alert
        // appears.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
            return "";
        }
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = d.findViewById(R.id.tv_message);
        return shadowOf(d).getTitle() + " " + (message == null ? "" : message.getText());
    }

    @Test
    public void lowPriceCheckSwitchedOnIsSavedAndShowsOnWithItsModeWhenReopened() throws Exception {
        ConfigForFreeActivity first = Robolectric.buildActivity(ConfigForFreeActivity.class).setup().get();
        // The mode row stays hidden while the low-price check is off.
        assertEquals(View.GONE, first.findViewById(R.id.ll_lower_sale_type).getVisibility());
        first.findViewById(R.id.ib_check_low_sale).performClick();
        await(() -> "1".equals(config("IsCheckSalePrice")));
        first.findViewById(R.id.rl_lower_sale_type).performClick();
        // The second choice in the mode dialog is the one saved as IsNotAllowBillForLowerSalePrice
        // "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        await(() -> "1".equals(config("IsNotAllowBillForLowerSalePrice")));

        // the app forgets its copy and reads the settings back as at login
        UserLoginInfo.getInstances().setIsCheckSalePrice(0);
        UserLoginInfo.getInstances().setIsNotAllowBillForLowerSalePrice(0);
        // Reloads the settings list from the server, the same call a login makes.
        UserLoginInfo.getInstances().setConfigData(new JSONObject(post("User/SystemConfig/QueryAllSysConfig", "{}")).getJSONArray("Data"));
        ConfigForFreeActivity again = Robolectric.buildActivity(ConfigForFreeActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_lower_sale_type).getVisibility());
        // Shows the mode saved as 1 by its label, which means the bill cannot go on.
        assertEquals("提示，不允许继续开单", ((TextView) again.findViewById(R.id.tv_lower_sale_type)).getText().toString());
    }

    @Test
    public void buyReturnAutoReceiveSwitchedOnReadsBackOnAfterLogin() throws Exception {
        Robolectric.buildActivity(ConfigForFreeActivity.class).setup().get().findViewById(R.id.ib_buyreturn_auto_complete_amt).performClick();
        await(() -> "1".equals(config("AutoCompleteBuyReturnReceAmt")));
        // A fresh login replaces the cached login info, so the switch is read back only from the
        // server.
        UserLoginInfo.getInstances().setLoginInfo(login("shop123456").getJSONObject("Data"));
        UserLoginInfo.getInstances().setConfigData(new JSONObject(post("User/SystemConfig/QueryAllSysConfig", "{}")).getJSONArray("Data"));
        assertTrue(UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReturnReceiveAmt());
    }

    @Test
    public void picturesOnlyOnWifiSwitchedOnStopsWebPicturesOffWifi() {
        assertTrue(AndroidUtil.isCanLoadWebPicture());
        // Turning on the wifi-only switch makes the same check refuse pictures on the test's
        // network.
        Robolectric.buildActivity(SystemSettingActivity.class).setup().get().findViewById(R.id.just_wifi_state_img).performClick();
        assertFalse(AndroidUtil.isCanLoadWebPicture());
    }

    /**
     * Fills in the old password and the new one twice, then submits. The reply arrives later, so
     * callers await the alert.
     */
    private ModPasswordActivity changePassword(String oldPassword, String newPassword) {
        ModPasswordActivity screen = Robolectric.buildActivity(ModPasswordActivity.class).setup().get();
        ((FormEditText) screen.findViewById(R.id.oldPassword)).setText(oldPassword);
        ((FormEditText) screen.findViewById(R.id.newPassword)).setText(newPassword);
        ((FormEditText) screen.findViewById(R.id.newPasswordConfirm)).setText(newPassword);
        screen.findViewById(R.id.tv_confirm).performClick();
        return screen;
    }

    @Test
    public void passwordChangedWithTheRightOldOneLogsInWithTheNewOne() throws Exception {
        changePassword("shop123456", "newpass789");
        await(() -> alertText().contains("密码已修改，请重新登录。"));
        assertTrue(alertText().contains("密码已修改，请重新登录。"));
        // The server now accepts only the new password.
        assertTrue(login("newpass789").getBoolean("IsSuccess"));
        assertFalse(login("shop123456").getBoolean("IsSuccess"));
    }

    @Test
    public void passwordChangeWithAWrongOldOneIsRefused() throws Exception {
        changePassword("wrong-old1", "newpass789");
        await(() -> alertText().contains("原密码错误"));
        assertTrue(alertText().contains("原密码错误"));
        // The refused change leaves the old password working.
        assertTrue(login("shop123456").getBoolean("IsSuccess"));
    }

    @Test
    public void pushSettingSwitchedOffIsSaved() throws Exception {
        AcceptPushActivity screen = Robolectric.buildActivity(AcceptPushActivity.class).setup().get();
        assertTrue(UserLoginInfo.getInstances().getIsReceiveOrderDeliver());
        screen.findViewById(R.id.iv_order_veliver).performClick();
        await(() -> !UserLoginInfo.getInstances().getIsReceiveOrderDeliver());
        // Turning the switch off stores "1" while the getter reads false. This setting stores 1 to
        // mean off.
        assertEquals("1", config("IsReceiveOrderDeliver"));
        assertFalse(UserLoginInfo.getInstances().getIsReceiveOrderDeliver());
        // Only the switch that was clicked changes.
        assertTrue(UserLoginInfo.getInstances().getIsReceiveOrderAudit());
    }

    @Test
    public void accountScreenShowsTheUserAndSwitchesUser() {
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The name, user and user count come from the signed-in account's data on the fake server.
        assertEquals("星帆五金店", ((TextView) screen.findViewById(R.id.tv_com_name)).getText().toString());
        assertEquals("王店长", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_user_count)).getText().toString());
        screen.findViewById(R.id.change_account).performClick();
        assertEquals(LoginUserSelectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        // A solid 40 by 40 picture. PNG is lossless, so the 100 quality does not change it, and
        // any pixel read back keeps the colour.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLogoPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountInfoActivity screen = app.open(AccountInfoActivity.class, new Intent());
        screen.findViewById(R.id.logo).performClick();
        LinearLayout ways = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        ways.getChildAt(1).findViewById(R.id.btn_3).performClick(); // 从手机相册获取
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_CANCELED, null); // backed out of the gallery: nothing sent
        // The cancelled pick leaves no logo.
        assertTrue(UserLoginInfo.getInstances().getContactLogo().isEmpty());

        screen.findViewById(R.id.logo).performClick();
        ways = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        ways.getChildAt(1).findViewById(R.id.btn_3).performClick();
        pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picked file must exist, because the screen goes on to crop it.
        File picked = png(new File(screen.getCacheDir(), "picked.png"), Color.BLUE);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Returning a picture makes the screen start a crop request, which is caught here.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // No cropping app runs, so the test writes the result itself at the path the crop request
        // named as its output.
        png(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE); // the cropped square
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The upload runs in the background. It ends when the account's logo link is set.
        await(() -> !UserLoginInfo.getInstances().getContactLogo().isEmpty());
        String logo = UserLoginInfo.getInstances().getContactLogo();
        // The server stored the same link the app now holds.
        assertEquals(logo, app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().get("ContactLogo").getAsString());
        Bitmap kept = BitmapFactory.decodeStream(new URL(logo).openStream());
        // The centre pixel read back through the link proves the uploaded image is the blue
        // square.
        assertEquals(Color.BLUE, kept.getPixel(20, 20));
    }

    @Test
    public void aClosedSetOfBooksChosenBecomesTheOneInUseReadOnly() throws Exception {
        // Gives the account a second, closed set of books next to the one in use.
        app.server.db().getAsJsonArray("Accounts").get(0).getAsJsonObject().getAsJsonArray("Sobs")
                .add(JsonParser.parseString("{\"SOBId\":\"sob-0\",\"BalName\":\"2023年账套\",\"BranchId\":\"br-1\"}"));
        LoginActivity.OnceBalanceTime = "2024-12";
        SobSetingActivity screen = Robolectric.buildActivity(SobSetingActivity.class).setup().get();
        // The list shows the set in use, the closed set and one more.
        await(() -> screen.listData.size() == 3);
        // The open period starts the month after the last balance, so "2024-12" gives "2025-01至今".
        assertEquals("2025-01至今", screen.listData.get(0).get("BalName"));
        // Picks the third entry, sob-0, by position. The view arguments are left null.
        screen.onItemClick(null, null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        await(screen::isFinishing);
        // The screen closes with result code 25 after switching.
        assertEquals(25, shadowOf(screen).getResultCode());
        assertEquals("sob-0", UserLoginInfo.getInstances().getSobId());
        // A closed set is in use read-only, so editing is switched off.
        assertFalse(LoginActivity.IsCanEditData);
    }

    @Test
    public void anAccountNeverBalancedListsItsSetOfBooksInUse() throws Exception {
        LoginActivity.OnceBalanceTime = ""; // as the login leaves it with no last balance time
        SobSetingActivity screen = Robolectric.buildActivity(SobSetingActivity.class).setup().get();
        // Waits for the two entries of an account with no closed set of books.
        await(() -> screen.listData.size() == 2);
        assertEquals(2, screen.listData.size());
        assertTrue(String.valueOf(screen.listData.get(0).get("BalName")).endsWith("至今"));
    }
}
