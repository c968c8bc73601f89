/*
 * First step of password recovery. The user enters the login phone, and the next button asks
 * ForgetPasswordBusiness to send a code. handle reacts to that answer: on success it opens
 * VerificationCodeActivity for the same phone and closes, and on failure it shows the server
 * message and stays.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.os.Bundle;
import android.widget.EditText;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.ForgetPasswordBusiness;

import org.json.JSONException;

/**
 * 忘记密码(添加账号的登录页进入)：输入登录手机号，发送验证码后转到验证码页(重置密码)，
 * 再由 InputPasswordActivity 设置新密码。
 */
public class ForgetPasswordActivity extends BaseActivity {

    private EditText phoneEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("忘记密码");
        phoneEdit = findViewById(R.id.et_phone);
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            try {
                // The phone is only trimmed; no format check is made here, so any rejection comes
                // back in the server answer.
                new ForgetPasswordBusiness(this).findPhoneSendSms(phoneEdit.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void handle(Object object, MessageType messageType) {
        try {
            if (object instanceof BusinessData && ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(((BusinessData) object).getActionName())) {
                BusinessData data = (BusinessData) object;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // The phone is read from the field again at answer time and trimmed the same
                    // way.
                    VerificationCodeActivity.launchActivityForForgetPassword(this, phoneEdit.getText().toString().trim(), "");
                    // Closing this screen removes the step from the back stack once the code page
                    // is open.
                    finish();
                } else {
                    alert(data.getData().getString(BusinessData.RP_Message));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
