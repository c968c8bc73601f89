/*
 * Code-based login. Sending a code and logging in both need a number that passes checkMobileNum.
 * sendCode posts User/User/SendLoginCode and, on success, locks the phone field and button and
 * starts CodeCountDown one second later. login posts User/Login/Login with VerifyCode and hands
 * the result to LoginUtil.executeLogin. onDestroy removes pending countdown posts, so the runnable
 * never touches views of a finished screen.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.appwidget.SpinerPopWindowNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家电数码版的验证码登录：手机号（可从本机登录过的账号中选择）收短信验证码后登录。
 */
public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    /**
     * Filled by loadLocalUsers. The last element is the extra entry labelled with the passed text,
     * which clears the field when chosen.
     */
    private final List<Map<String, Object>> users = new ArrayList<>();
    private SpinerPopWindowNew<String> userPopWindow;
    /**
     * Created with the looper of the constructing thread; the same handler drives the countdown.
     */
    private final Handler handler = new Handler();
    private Runnable countDownRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        IsShowMenu = false;
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        sendCodeButton.setOnClickListener(this);
        // One runnable serves every send on this screen, since CodeCountDown resets its own
        // counter.
        countDownRunnable = new CodeCountDown(handler, sendCodeButton, phoneEdit);
        findViewById(R.id.iv_spinner).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_password_login).setOnClickListener(this);
        LoginUtil.loadLocalUsers(users, "使用其他手机号");
        userPopWindow = new SpinerPopWindowNew<>(this, users, (parent, view, position, id) -> {
            userPopWindow.dismiss();
            // The last item clears the field; any other item copies the login_name of its map.
            phoneEdit.setText(position == users.size() - 1 ? "" : users.get(position).get("login_name").toString());
        }, 2);
        String phone = getIntent().getStringExtra("UserPhone");
        // A UserPhone extra, as sent by LoginNewActivity, prefills the number.
        if (phone != null) {
            phoneEdit.setText(phone);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(countDownRunnable);
        super.onDestroy();
    }

    /**
     * 删除下拉列表中本机保存的账号
     */
    public void setDelectClick(String id, int position) {
        // If the deleted account is the one in the field, the field is cleared as well.
        String name = LoginUtil.deleteLocalUser(this, users, id, position, userPopWindow.getmAdapter());
        if (name != null && name.equals(phoneEdit.getText().toString().trim())) {
            phoneEdit.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The spinner and password-login buttons skip validation. Every other click needs a valid
        // mobile number, so an invalid one gets the same toast whether sending or logging in.
        String phone = phoneEdit.getText().toString().trim();
        if (id == R.id.iv_spinner) {
            userPopWindow.showAsDropDown(phoneEdit);
        } else if (id == R.id.tv_password_login) {
            // Finishing returns to the screen that opened this one.
            finish();
        } else if (!CommonUtil.checkMobileNum(phone)) {
            AndroidUtil.showToastMessage(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
        } else if (id == R.id.tv_send_code) {
            sendCode(phone);
        } else if (id == R.id.tv_login) {
            String code = codeEdit.getText().toString().trim();
            if (StringUtil.isStringEmpty(code)) {
                AndroidUtil.showToastMessage(this, "请输入验证码", Toast.LENGTH_LONG);
                return;
            }
            login(phone, code);
        }
    }

    private void sendCode(String phone) {
        JSONObject data = new JSONObject();
        try {
            data.put("UserPhone", phone);
            data.put("ProductType", StringUtil.intToString(BusiUtil.getProductType()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The phone and button are locked only in this success handler, so they stay usable for a
        // retry until a send succeeds.
        AsyncRequestUtil.getInstance(this).request(result -> {
            AndroidUtil.showToast("发送短信成功");
            sendCodeButton.setEnabled(false);
            phoneEdit.setEnabled(false);
            codeEdit.requestFocus();
            handler.postDelayed(countDownRunnable, 1000L);
        }, data, "User/User/SendLoginCode");
    }

    private void login(String phone, String code) {
        login_flag = false;
        JSONObject jo = new JSONObject();
        try {
            jo.put("UserPhone", phone);
            jo.put("UserLoginName", phone);
            jo.put("VerifyCode", code);
            jo.put("ProductType", getResources().getString(R.string.product_type));
            jo.put("LoginType", 1);
            jo.put("DeviceType", BusiUtil.getDeviceType());
            // The device id is sent as PushChannelId along with the code.
            jo.put("PushChannelId", AndroidUtil.getDeviceId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "CodeLogin");
                // No password is known in code login, so an empty one is passed.
                LoginUtil.executeLogin(CodeLoginActivity.this, result, phone, "", true);
            }

            @Override
            public void onError(JSONObject result) throws JSONException {
                // A failed login only shows the server message; the code and phone stay as
                // entered.
                AndroidUtil.showToastMessage(CodeLoginActivity.this, result.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
            }
        }, jo, "User/Login/Login");
    }
}
