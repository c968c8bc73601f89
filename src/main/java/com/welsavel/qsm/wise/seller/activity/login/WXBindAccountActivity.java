/*
 * Lets a user who signed in through WeChat enter a phone number or user name to bind to that
 * WeChat identity. Typing toggles the next button. Pressing it asks LoginBusiness whether the
 * account exists, and the reply arrives later in handle, which routes it by action name. Depending
 * on the returned State, the screen either requests a registration verification code, opens the
 * password screen, or offers an app download. Before finishing, it forwards the WeChat nickname,
 * avatar URL and union id it received as intent extras to the next screen.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 微信-绑定用户帐号界面
 */
public class WXBindAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its clickability and text colour are switched by the account text watcher, and its clicks
     * route through onClick.
     */
    private TextView nextButton;
    /**
     * Its text is read both by the existence check and by the screens launched afterwards.
     */
    private JoYinEditText accountEdit;


    /* ========================================================================================== *
     |                               Activity LifeCycle
     * ========================================================================================== */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxbind_account);

        prepareData();

        initViews();
    }

    @Override
    public void setSystemBarStyle() {
        super.setSystemBarStyle();
        // The status bar takes the same background colour as main_layout.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, and
        // setStatusBarColor only exists from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(BusiUtil.getBgRes()));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private void prepareData() {
    }


    /* ========================================================================================== *
     |                               Init View
     * ========================================================================================== */
    /**
     * 初始化View
     */
    private void initViews() {
        View mainLayout = findViewById(R.id.main_layout);
        // Uses the same BusiUtil.getBgRes colour as the status bar, so the two match.
        mainLayout.setBackgroundColor(getResources().getColor(BusiUtil.getBgRes()));

        View back = this.findViewById(R.id.rl_back);
        back.setOnClickListener(v -> finish());

        initNextButton();

        setupAccountTextWatcher();
    }

    /**
     * 初始化下一步按钮
     */
    private void initNextButton() {
        nextButton = findViewById(R.id.tv_next);
        nextButton.setClickable(false);
        nextButton.setOnClickListener(this);
    }

    /**
     * 设置账号输入监听
     */
    private void setupAccountTextWatcher() {
        TextView accountLable = this.findViewById(R.id.tv_account_label);
        accountEdit = this.findViewById(R.id.et_account);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even only spaces, makes the button clickable in full white.
                // Clearing the field makes it unclickable and drops the text to 0x66 alpha white,
                // about 40% opacity.
                if (s.toString().length() > 0) {
                    nextButton.setClickable(true);
                    nextButton.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    nextButton.setClickable(false);
                    nextButton.setTextColor(Color.parseColor("#66FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //nothing to do
            }
        });
    }


    /* ========================================================================================== *
     |                               Request Data
     * ========================================================================================== */
    private void checkAccountExists() {
        // The text is trimmed before sending. The answer comes back asynchronously through handle
        // rather than as a return value.
        String account = accountEdit.getText().toString().trim();
        LoginBusiness busi = new LoginBusiness(this);
        busi.checkAccountIsExist(account);
    }


    /* ========================================================================================== *
     |                               DisplayResponse
     * ========================================================================================== */
    @Override
    public void handle(Object message, MessageType msgFlag) {
        // JSON errors from a malformed reply are only printed, so the screen stays as it is.
        try {
            if (message instanceof BusinessData) {
                BusinessData bData = (BusinessData) message;
                JSONObject data = bData.getData();
                // When RP_IsSuccess is false, the server's RP_Message is shown in a dialog,
                // whatever the action.
                boolean isSuccess = data.getBoolean(BusinessData.RP_IsSuccess);

                if (isSuccess) {
                    // The existence check is matched by a literal action name. The code request
                    // sent from handleAccountCheckResult returns as ACT_RegisterYzm and goes
                    // straight on to the code screen.
                    if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(bData.getActionName())) {
                        handleAccountCheckResult(data);

                    } else if (RegisterBusiness.ACT_RegisterYzm.equals(bData.getActionName())) {
                        goToVerificationCode("");
                    }
                } else {
                    sendMessageToActivity(data.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on the Data object of the reply. When UserStatus is absent or 0, State decides the
     * next step. Any other UserStatus, for example 2, skips State entirely and ends in an alert
     * saying the product is not yet opened or activated.
     */
    private void handleAccountCheckResult(JSONObject data) throws JSONException {
        if (!(data.getJSONObject("Data").has("UserStatus") && data.getJSONObject("Data").getInt("UserStatus") != 0)) {
            int type;
            type = data.getJSONObject("Data").getInt("State");

            // An account already bound to another WeChat identity stops here with a long toast,
            // before State is acted on.
            if (data.getJSONObject("Data").has("IsBindWX") && data.getJSONObject("Data").getBoolean("IsBindWX")) {
                AndroidUtil.showToastMessage(WXBindAccountActivity.this, "该手机号/用户名已绑定其他微信账号", Toast.LENGTH_LONG);
                return;
            }

            String account = accountEdit.getText().toString();
            // State 3 continues only for text that passes CommonUtil.checkMobileNum. Anything else
            // shows an alert, and no request is sent.
            if (type == 3) {

                boolean ifCheckVericode;
                if (CommonUtil.checkMobileNum(account)) {
                    ifCheckVericode = true;
                } else {
                    ifCheckVericode = false;
                    alert("绑定老用户，请输入正确的用户名；" + "\n" + "注册新用户，请输入正确的手机号。", "知道了", (dialog, which) -> dialog.dismiss());
                }
                if (ifCheckVericode) { // valid mobile number, request the verification code
                    RegisterBusiness busi = new RegisterBusiness(WXBindAccountActivity.this);
                    busi.getRegisterVericode(account);
                }
            } else if (type == 1) { // need input password
                // State 1 hands the account and the three WeChat extras to the password screen.
                // finish removes this screen from the back stack.
                InputPasswordActivity.launchActivityForWXBind(this, account,
                        getIntent().getStringExtra("WXNickName"),
                        getIntent().getStringExtra("WXHeadImgUrl"),
                        getIntent().getStringExtra("WXUnionId"));
                finish();

            } else if (type == 2) { // must use another app
                int version;
                try {
                    // A missing ProductVersion falls back to 1, and a missing IsHouseholdVersion
                    // stays 0, so a download dialog is still shown.
                    version = data.getJSONObject("Data").getInt("ProductVersion");
                } catch (JSONException e) {
                    version = 1;
                    e.printStackTrace();
                }

                int isHouseHold = 0;
                try {
                    isHouseHold = data.getJSONObject("Data").getInt("IsHouseholdVersion");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An IsHouseholdVersion of 1 downloads with the fixed arguments 51 and 1.
                // Otherwise the server message is shown, with a download that uses the reported
                // version.
                if (1 == isHouseHold) {
                    alert("此账号为星云家电数码进销存，请下载对应版本APP使用。", "", "友情提醒",
                            "下载星云家电数码进销存", (dialog, which) -> AndroidUtil.toDownloadApp(51, 1), 1, true);
                } else {
                    // The copy is needed because version is assigned in both try and catch, so it
                    // is not effectively final and the lambda could not capture it.
                    final int version2 = version;
                    confirm(data.getString(BusinessData.RP_Message), "下载安装", "知道了", (dialog, which) -> AndroidUtil.toDownloadApp(version2, 0), (dialog, which) -> {
                    });
                }
            }
        } else {
            String name = "进销存";
            // The product label in the alert text changes only when BusiUtil.getProductType
            // returns 51.
            if (BusiUtil.getProductType() == 51) {
                name = "ERP";
            }
            // When IsRoot is 1, the alert points to opening the product on the web. Other users
            // are shown ContactCode, so they know whom to ask. The button callbacks add nothing
            // beyond the alert's own handling.
            if (1 == data.getJSONObject("Data").getInt("IsRoot")) {
                baseAct.alert("您的账号尚未开通星云" + name + "，请前往星云SCRM网页端进行开通。",
                        "开通星云" + name + "后，系统将赠送你14天免费试用期。", "开通星云" + name, "知道了", (dialog, which) -> {
                        }, 1
                );
            } else {
                String code = data.getJSONObject("Data").getString("ContactCode");
                baseAct.alert("您的账号尚未激活星云" + name + "，请联系企业管理员（" + code + "）进行激活。",
                        "", "激活星云" + name, "知道了", (dialog, which) -> {
                        }, 1
                );
            }
        }

    }

    private void goToVerificationCode(String vericode) {
        // Runs after the code request succeeds. It passes the trimmed account and the WeChat
        // extras on, then finishes this screen.
        VerificationCodeActivity.launchActivityForBandWX(this, accountEdit.getText().toString().trim(), vericode,
                getIntent().getStringExtra("WXNickName"),
                getIntent().getStringExtra("WXHeadImgUrl"),
                getIntent().getStringExtra("WXUnionId"));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the next button triggers the existence check.
        if (v.getId() == R.id.tv_next) {
            checkAccountExists();
        }
    }
}
