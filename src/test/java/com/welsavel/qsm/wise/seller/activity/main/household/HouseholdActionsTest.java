package com.welsavel.qsm.wise.seller.activity.main.household;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsavel.qsm.wise.seller.AppDriver;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.ForgetPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUserSelectActivity;
import com.welsavel.qsm.wise.seller.activity.login.VerificationCodeActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginNewActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.LoginOrRegisterSelectActivity;
import com.welsavel.qsm.wise.seller.activity.setting.AccountInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens the household app (mvn -Phousehold) starts by action: the 安装 quick menu, 忘记密码 on the add-account login. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdActionsTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.launch();
        app.followTo(LoginOrRegisterSelectActivity.class, 15000);
        app.dialog(5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.click(R.id.tv_login);
        app.followTo(LoginNewActivity.class, 10000);
        app.type(R.id.et_phone, "13800000001");
        app.type(R.id.et_password, "shop123456");
        app.click(R.id.tv_login);
        app.followTo(SelectManageActivity.class, 10000);
        app.followTo(MainWithFragmentsHouseholdActivity.class, 15000);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private int id(String name) {
        return app.current().getResources().getIdentifier(name, "id", app.current().getPackageName());
    }

    @Test
    public void theInstallQuickMenuOpensTheInstallList() {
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
        app.click(R.id.bottom_btn_55);
        app.click(R.id.logo);
        app.followTo(AccountInfoActivity.class, 10000);
        app.click(R.id.change_account);
        app.followTo(LoginUserSelectActivity.class, 10000);
        app.click(R.id.tv_add_user);
        app.followTo(LoginActivity.class, 10000);
        app.click(R.id.btn_forget);
        app.followTo(ForgetPasswordActivity.class, 10000);
        app.type(R.id.et_phone, "13800000002");
        app.click(R.id.tv_next);
        app.followTo(VerificationCodeActivity.class, 10000);
        app.type(R.id.et_verification_code, app.server.code("13800000002"));
        app.followTo(InputPasswordActivity.class, 10000);
        app.type(R.id.etPassword, "clerk654321");
        app.click(R.id.tv_confirm);
        app.waitUntil("the reset", () -> "重置密码成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        JsonObject clerk = app.server.db().getAsJsonArray("Accounts").get(1).getAsJsonObject();
        assertEquals("clerk654321", clerk.get("PassWord").getAsString());
    }
}
