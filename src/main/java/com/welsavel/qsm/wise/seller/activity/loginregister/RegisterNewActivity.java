/*
 * Registration. Send-code first posts User/Common/CheckUserLoginNameIsExist and hands the result
 * to RegisterCodeCallBack with the phone. Next posts User/Common/CheckVerificationCode and, on
 * success, opens InputPasswordActivity for registration with the phone and code. Both need a
 * number that passes checkMobileNum; back, to-login and WeChat do not. A WeChat login result
 * arrives in handle, and both back paths go through LoginUtil.back to
 * LoginOrRegisterSelectActivity.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家电数码版的注册：手机号收短信验证码，验证通过后设置密码（InputPasswordActivity）完成注册并登录；也可微信登录。
 */
public class RegisterNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 微信授权得到的信息，由 RegisterWechatListener 写入
     */
    String unionId = "";
    String nickname = "";
    String icon = "";
    EditText phoneInput;
    EditText codeInput;
    TextView sendCodeButton;
    final Handler handler = new Handler();
    /**
     * Nothing in this class posts countDownRunnable; onDestroy still removes any pending posts of
     * it from handler.
     */
    Runnable countDownRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        IsShowMenu = false;
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        countDownRunnable = new CodeCountDown(handler, sendCodeButton, phoneInput);
        for (int id : new int[]{R.id.iv_back, R.id.tv_send_code, R.id.tv_next, R.id.tv_to_login, R.id.iv_wx_login}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(countDownRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String phone = phoneInput.getText().toString().trim();
        if (id == R.id.iv_back) {
            LoginUtil.back(this, LoginOrRegisterSelectActivity.class);
        } else if (id == R.id.tv_to_login) {
            Intent intent = new Intent(this, LoginNewActivity.class);
            // The current text, possibly empty, goes to LoginNewActivity as UserPhone.
            intent.putExtra("UserPhone", phone);
            startActivity(intent);
        } else if (id == R.id.iv_wx_login) {
            // Cleared before the WeChat flow, whose phoneLogin result returns to handle.
            login_flag = false;
            LoginUtil.wxLogin(new RegisterWechatListener(this));
        } else if (!CommonUtil.checkMobileNum(phone)) {
            AndroidUtil.showToastMessage(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
        } else if (id == R.id.tv_send_code) {
            // 先查手机号是否已注册，未注册时由 RegisterCodeCallBack 下发验证码
            JSONObject data = new JSONObject();
            try {
                data.put("UserLoginName", phone);
                data.put("ProductVersion", BusiUtil.getProductType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance(this).request(new RegisterCodeCallBack(this, phone), data, "User/Common/CheckUserLoginNameIsExist");
        } else if (id == R.id.tv_next) {
            String code = codeInput.getText().toString().trim();
            if (StringUtil.isStringEmpty(code)) {
                AndroidUtil.showToastMessage(this, "请输入验证码", Toast.LENGTH_LONG);
                return;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("PhoneNum", phone);
                params.put("VerificationCode", code);
                params.put("MoudleType", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only success opens the password screen; the code is passed on so registration can
            // use it.
            AsyncRequestUtil.getInstance(this).request(result ->
                    InputPasswordActivity.launchActivityForRegister(this, phone, code), params, "User/Common/CheckVerificationCode");
        }
    }

    /**
     * 微信登录的结果（RegisterWechatListener 发起）
     */
    @Override
    public void handle(Object obj, MessageType type) {
        // Only phoneLogin results are handled; isWXLogin is then cleared on both success and
        // failure.
        if (!(obj instanceof BusinessData) || !LoginBusiness.ACT_PhoneLogin.equals(((BusinessData) obj).getActionName())) {
            return;
        }
        JSONObject resp = ((BusinessData) obj).getData();
        JoyinWiseApplication.isWXLogin = false;
        try {
            if (resp.getBoolean(BusinessData.RP_IsSuccess)) {
                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "WXLogin");
                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginWXUnionId", unionId);
                // The login name comes from the response Data because no phone was typed, and the
                // password is empty.
                LoginUtil.executeLogin(this, resp, resp.getJSONObject("Data").getString("UserLoginName"), "", true);
            } else {
                AndroidUtil.showToastMessage(this, resp.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                // A failed WeChat login leads to account binding with the nickname, icon and union
                // id that RegisterWechatListener stored.
                LoginUtil.toWXBindAccount(this, nickname, icon, unionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Returning true consumes the back key, so the default finish does not run and
        // LoginUtil.back decides where to go.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginUtil.back(this, LoginOrRegisterSelectActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }
}
