/*
 * Login and registration screen. onCreate fills the account field from the saved Phone preference
 * and builds a drop-down of accounts saved on this device. The login button validates the fields
 * and sends a phone login, the register button validates the number and requests a code, and the
 * WeChat button starts WeChat login. handle first passes every answer through
 * LoginUtil.checkLoginAnswer. It then opens the code page after a register request, or completes
 * the login with the account and password captured at send time. Back, from the key or the arrow,
 * goes through LoginUtil.back to LoginSelectActivity.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.appwidget.SpinerPopWindow;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/注册界面（退出示例账号后进入）：账号密码登录（可从本机登录过的账号中选择）、手机号注册、微信登录。
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 微信授权得到的 unionid，由 WXLoginListener 写入
     */
    String unionId = "";
    private JoYinEditText accountEdit;
    private JoYinEditText passwordEdit;
    private LoginBusiness loginBusiness;
    /**
     * Rows for the account drop-down; the last row is treated as the entry for using another
     * account.
     */
    private final List<Map<String, Object>> users = new ArrayList<>();
    private SpinerPopWindow<String> userPopWindow;
    /**
     * Account and password as sent with the last login request; handle uses these rather than the
     * fields, which may change while waiting.
     */
    private String loginAccount = "";
    private String loginPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class sees that this screen may open without a
        // logged-in user.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        IsShowMenu = false;
        loginBusiness = new LoginBusiness(this);
        findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(BusiUtil.getBgRes()));
        accountEdit = findViewById(R.id.et_account);
        passwordEdit = findViewById(R.id.et_password);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_spinner).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.iv_wx_login).setOnClickListener(this);
        LoginUtil.loadLocalUsers(users, "使用其他账号");
        // Picking the last row clears both fields; any other row shows that saved account with its
        // stored password.
        userPopWindow = new SpinerPopWindow<>(this, users, (parent, view, position, id) -> {
            userPopWindow.dismiss();
            if (position == users.size() - 1) {
                accountEdit.setText("");
                passwordEdit.setText("");
            } else {
                showUser(users.get(position).get("login_name").toString());
            }
        });
        SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        // Starts with the account stored under Phone, or empty if there is none.
        showUser(sp.getString("Phone", ""));
    }

    private void showUser(String name) {
        SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        accountEdit.setText(name);
        // Passwords are kept per account under the key made of the account name plus
        // PhonePassword; a name with no saved password shows an empty one.
        passwordEdit.setText(sp.getString(name + "PhonePassword", ""));
    }

    /**
     * 删除下拉列表中本机保存的账号
     */
    public void setDelectClick(String id, int position) {
        // The fields are cleared only when the deleted account is the one currently entered.
        String name = LoginUtil.deleteLocalUser(this, users, id, position, userPopWindow.getmAdapter());
        if (name != null && name.equals(accountEdit.getText().toString().trim())) {
            accountEdit.setText("");
            passwordEdit.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read once for all buttons, though only login and register use it.
        String account = accountEdit.getText().toString().trim();
        if (id == R.id.iv_back) {
            LoginUtil.back(this, LoginSelectActivity.class);
        } else if (id == R.id.iv_spinner) {
            userPopWindow.showAsDropDown(accountEdit);
        } else if (id == R.id.tv_login) {
            String password = passwordEdit.getText().toString().trim();
            if (StringUtil.isStringEmpty(account)) {
                AndroidUtil.showToastMessage(this, "请输入用户名/手机号", Toast.LENGTH_LONG);
                return;
            }
            if (StringUtil.isStringEmpty(password)) {
                AndroidUtil.showToastMessage(this, "请输入密码", Toast.LENGTH_LONG);
                return;
            }
            // Marks this as a non-WeChat login before the request goes out.
            JoyinWiseApplication.isWXLogin = false;
            loginAccount = account;
            loginPassword = password;
            try {
                loginBusiness.phoneLogin(account, password, 1, AndroidUtil.getDeviceId(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_register) {
            // Registration needs a valid mobile number, while login also accepts a user name.
            if (!CommonUtil.checkMobileNum(account)) {
                AndroidUtil.showToastMessage(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
                return;
            }
            try {
                new RegisterBusiness(this).getRegisterVericode(account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_wx_login) {
            LoginUtil.wxLogin(new WXLoginListener(this));
        }
    }

    @Override
    public void handle(Object obj, MessageType type) {
        if (!(obj instanceof BusinessData)) {
            return;
        }
        BusinessData bData = (BusinessData) obj;
        JSONObject resp = bData.getData();
        try {
            // A false result stops here for every action; the success checks are left to
            // checkLoginAnswer.
            if (!LoginUtil.checkLoginAnswer(this, bData, null, null, unionId)) {
                return;
            }
            if (RegisterBusiness.ACT_RegisterYzm.equals(bData.getActionName())) {
                // Uses the field's current text, since no copy is kept for registration.
                VerificationCodeActivity.launchActivityForRegister(this, accountEdit.getText().toString().trim(), "");
            } else if (LoginBusiness.ACT_PhoneLogin.equals(bData.getActionName())) {
                // The last argument is true for every product type except 3.
                LoginUtil.executePhoneLogin(this, resp, loginAccount, loginPassword, unionId, 3 != BusiUtil.getProductType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key behaves like the back arrow and is consumed.
            LoginUtil.back(this, LoginSelectActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }
}
