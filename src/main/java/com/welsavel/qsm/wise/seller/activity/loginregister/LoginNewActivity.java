/*
 * Password login. The phone and password come from the fields, from the drop-down of local
 * accounts, or from SharedPreferences, which holds the last Phone and the password stored for it.
 * login keeps the credentials in fields and calls LoginBusiness.phoneLogin. handle first runs
 * LoginUtil.checkLoginAnswer with the WeChat data, then either opens VerificationCodeActivity
 * after a forgot-password SMS or finishes with executePhoneLogin. A LoginEvent from a password
 * reset fills both fields and logs in, and the EventBus registration is removed in onDestroy.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.activity.login.VerificationCodeActivity;
import com.welsavel.qsm.wise.seller.activity.login.event.LoginEvent;
import com.welsavel.qsm.wise.seller.appwidget.SpinerPopWindowNew;
import com.welsavel.qsm.wise.seller.business.ForgetPasswordBusiness;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家电数码版的密码登录：手机号（可从本机登录过的账号中选择）加密码，也可改用验证码登录、微信登录、
 * 忘记密码（重置后用新密码直接登录）或去注册。
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 微信授权得到的信息，由 LoginWechatListener 写入
     */
    String unionId = "";
    String nickname = "";
    String icon = "";
    private EditText phoneEdit;
    private EditText passwordEdit;
    private LoginBusiness loginBusiness;
    private final List<Map<String, Object>> users = new ArrayList<>();
    private SpinerPopWindowNew<String> userPopWindow;
    /**
     * Copies of the last submitted credentials. handle reads these rather than the fields, so
     * edits after tapping login do not change what executePhoneLogin receives.
     */
    private String loginPhone = "";
    private String loginPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        IsShowMenu = false;
        loginBusiness = new LoginBusiness(this);
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.et_password);
        for (int id : new int[]{R.id.iv_spinner, R.id.tv_login, R.id.tv_code_login, R.id.tv_register, R.id.tv_forget_password, R.id.iv_wx_login}) {
            findViewById(id).setOnClickListener(this);
        }
        LoginUtil.loadLocalUsers(users, "使用其他账号");
        userPopWindow = new SpinerPopWindowNew<>(this, users, (parent, view, position, id) -> {
            userPopWindow.dismiss();
            // The last item clears both fields through showUser with an empty phone.
            showUser(position == users.size() - 1 ? "" : users.get(position).get("login_name").toString());
        }, 1);
        String phone = getIntent().getStringExtra("UserPhone");
        // Without a UserPhone extra, the last saved Phone is shown, or an empty field if none is
        // stored.
        showUser(phone != null ? phone : getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).getString("Phone", ""));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showUser(String phone) {
        SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        phoneEdit.setText(phone);
        // Each shown phone also loads its stored password, which is empty when nothing is saved
        // under the phone plus PhonePassword.
        passwordEdit.setText(sp.getString(phone + "PhonePassword", ""));
    }

    /**
     * 删除下拉列表中本机保存的账号
     */
    public void setDelectClick(String id, int position) {
        String name = LoginUtil.deleteLocalUser(this, users, id, position, userPopWindow.getmAdapter());
        if (name != null && name.equals(phoneEdit.getText().toString().trim())) {
            // If the deleted account is the one shown, both fields are cleared.
            showUser("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String phone = phoneEdit.getText().toString().trim();
        if (id == R.id.iv_spinner) {
            userPopWindow.showAsDropDown(phoneEdit);
        } else if (id == R.id.tv_login) {
            String password = passwordEdit.getText().toString().trim();
            // Only emptiness is checked, with no mobile-number format check, so user names also
            // reach phoneLogin.
            if (StringUtil.isStringEmpty(phone) || StringUtil.isStringEmpty(password)) {
                AndroidUtil.showToastMessage(this, "请输入手机号和密码", Toast.LENGTH_LONG);
                return;
            }
            login(phone, password);
        } else if (id == R.id.tv_code_login) {
            Intent intent = new Intent(this, CodeLoginActivity.class);
            // The current text, possibly empty, goes to CodeLoginActivity as UserPhone.
            intent.putExtra("UserPhone", phone);
            startActivity(intent);
        } else if (id == R.id.tv_register) {
            startActivity(new Intent(this, RegisterNewActivity.class));
        } else if (id == R.id.tv_forget_password) {
            if (StringUtil.isStringEmpty(phone)) {
                AndroidUtil.showToastMessage(this, "请输入手机号", Toast.LENGTH_LONG);
                return;
            }
            try {
                // The SMS response comes back to handle under ACT_FindPhoneSendSms.
                new ForgetPasswordBusiness(this).findPhoneSendSms(phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_wx_login) {
            LoginUtil.wxLogin(new LoginWechatListener(this));
        }
    }

    private void login(String phone, String password) {
        login_flag = false;
        // Clears the application-wide WeChat flag before every password login, including the one
        // started by a LoginEvent.
        JoyinWiseApplication.isWXLogin = false;
        loginPhone = phone;
        loginPassword = password;
        try {
            loginBusiness.phoneLogin(phone, password, 1, AndroidUtil.getDeviceId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置密码成功后，用账号和新密码登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // The fields are filled first, so the screen shows the credentials that login is about to
        // send.
        phoneEdit.setText(event.getAccount());
        passwordEdit.setText(event.getPassword());
        login(event.getAccount(), event.getPassword());
    }

    @Override
    public void handle(Object obj, MessageType type) {
        if (!(obj instanceof BusinessData)) {
            return;
        }
        BusinessData bData = (BusinessData) obj;
        JSONObject resp = bData.getData();
        try {
            // checkLoginAnswer decides whether to go on; the WeChat data it gets stay empty unless
            // LoginWechatListener has written them.
            if (!LoginUtil.checkLoginAnswer(this, bData, nickname, icon, unionId)) {
                return;
            }
            if (ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(bData.getActionName())) {
                // The phone is read again from the field when the response arrives.
                VerificationCodeActivity.launchActivityForForgetPassword(this, phoneEdit.getText().toString().trim(), "");
            } else if (LoginBusiness.ACT_PhoneLogin.equals(bData.getActionName())) {
                LoginUtil.executePhoneLogin(this, resp, loginPhone, loginPassword, unionId, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
