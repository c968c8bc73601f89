/*
 * Entry screen for account login. The typed phone number or user name goes to
 * LoginBusiness.checkAccountIsExist, and the answer comes back later in handle, which routes by
 * action name. handleAccountState then branches on the returned data: unopened or inactive
 * accounts get an alert, and registered accounts go to InputPasswordActivity. Unregistered valid
 * mobile numbers trigger a registration code request, whose success opens
 * VerificationCodeActivity, and accounts of another product are offered a download. A LoginEvent
 * from EventBus stores the account and password in fields and calls phoneLogin; handle later reads
 * those fields to finish through LoginUtil.executeLogin.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.event.LoginEvent;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录入口：输入手机号/用户名后，老用户去输入密码，新手机号去收注册验证码；也可体验示例账号、选择本机已登录过的账号。
 * 忘记密码重置后（InputPasswordActivity 发出 LoginEvent）用新密码直接登录。
 */
public class LoginSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single input for phone or user name. handle reads it again when a response arrives, so the
     * next screen gets the text as it stands then, not as it was sent.
     */
    private JoYinEditText accountEdit;
    private LoginBusiness loginBusiness;
    /**
     * 重置密码后登录所用的账号和密码
     */
    private String loginAccount = "";
    /**
     * Kept as fields because the phoneLogin response arrives later in handle, which passes them to
     * executeLogin; both start empty rather than null.
     */
    private String loginPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class
        // initialises.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        IsShowMenu = false;
        loginBusiness = new LoginBusiness(this);
        initViews();
        // Paired with unregister in onDestroy; while registered, a LoginEvent posted from any
        // screen starts a login here.
        EventBus.getDefault().register(this);
        // The consent dialog appears on every creation until IsAgree has been stored as true;
        // declining finishes this activity.
        if (!BusiUtil.getSharedPreferencesValue(this, "IsAgree", false)) {
            showPrivacyConsent(this);
        }
        if (getIntent().hasExtra("ErrorMsg")) {
            AndroidUtil.showToastMessage(this, getIntent().getStringExtra("ErrorMsg"), Toast.LENGTH_LONG);
            // Removed after the toast so later reads of this intent during the activity's life no
            // longer find the message.
            getIntent().removeExtra("ErrorMsg");
        }
        LoginUtil.showDueNotice(this);
    }

    /**
     * 隐私条款：同意之后才初始化统计等第三方SDK（JoyinWiseApplication 读取 IsAgree 和 AppIsFirstUse_Key），不同意则退出
     */
    public static void showPrivacyConsent(BaseActivity activity) {
        // Agreeing stores IsAgree and clears the first-use flag before initUmengAfterConsent runs,
        // so the application sees consent already saved; declining finishes only the activity
        // passed in, which is how LoginOrRegisterSelectActivity reuses this dialog.
        activity.confirm("隐私条款", "请您阅读并同意《隐私条款》，我们将依据它处理您的个人信息。", "同意", "不同意", (dialog, which) -> {
            BusiUtil.setSharedPreferencesValue(activity, "IsAgree", true);
            BusiUtil.setSharedPreferencesValue(activity, JoyinWiseApplication.AppIsFirstUse_Key, false);
            JoyinWiseApplication.getInstance().initUmengAfterConsent();
        }, (dialog, which) -> activity.finish());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(BusiUtil.getBgRes()));
        accountEdit = findViewById(R.id.et_account);
        // When opened with IsFromSelectUser, the field is prefilled with the login name held by
        // LocalUserInfo.
        if (getIntent().getBooleanExtra("IsFromSelectUser", false)) {
            accountEdit.setText(LocalUserInfo.getInstances(this).getLoginName());
        }
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.tv_demo).setOnClickListener(this);
        View selectUser = findViewById(R.id.tv_select_user);
        selectUser.setOnClickListener(this);
        // The switch-account link is hidden when sys_local_user has no rows or the query fails.
        selectUser.setVisibility(hasLocalUsers() ? View.VISIBLE : View.GONE);
    }

    private boolean hasLocalUsers() {
        try {
            // Any row counts; a null result or a JSONException is treated as no saved users.
            JSONArray users = LoginUserDBHelper.queryJSONArray("select * from sys_local_user", null);
            return users != null && users.length() > 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            String account = accountEdit.getText().toString().trim();
            // Empty input stops here with a toast and sends nothing; otherwise the answer returns
            // to handle under ACT_CHECK_ACCOUNT_IS_EXIST.
            if (StringUtil.isStringEmpty(account)) {
                AndroidUtil.showToastMessage(this, "请输入手机号/用户名", Toast.LENGTH_LONG);
                return;
            }
            loginBusiness.checkAccountIsExist(account);
        } else if (id == R.id.tv_demo) {
            SelectTradeActivity.launchActivityForDemoAccount(this);
        } else if (id == R.id.tv_select_user) {
            startActivity(new Intent(this, UserSelectActivity.class));
        }
    }

    /**
     * 重置密码成功后，用账号和新密码登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // The fields are set before phoneLogin so handle can pass the same credentials to
        // executeLogin when the response arrives.
        loginAccount = event.getAccount();
        loginPassword = event.getPassword();
        accountEdit.setText(loginAccount);
        // Reset before every login request, here and in the other login screens of this package.
        login_flag = false;
        try {
            loginBusiness.phoneLogin(loginAccount, loginPassword, 1, AndroidUtil.getDeviceId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object obj, MessageType type) {
        // Other message objects are ignored. Any failed response, whatever its action, ends here
        // with the server message as a toast.
        if (!(obj instanceof BusinessData)) {
            return;
        }
        BusinessData bData = (BusinessData) obj;
        JSONObject resp = bData.getData();
        try {
            if (!resp.getBoolean(BusinessData.RP_IsSuccess)) {
                AndroidUtil.showToastMessage(this, resp.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                return;
            }
            String account = accountEdit.getText().toString().trim();
            if (LoginBusiness.ACT_CHECK_ACCOUNT_IS_EXIST.equals(bData.getActionName())) {
                handleAccountState(resp.getJSONObject("Data"), account, resp.getString(BusinessData.RP_Message));
            } else if (RegisterBusiness.ACT_RegisterYzm.equals(bData.getActionName())) {
                VerificationCodeActivity.launchActivityForRegister(this, account, "");
            } else if (LoginBusiness.ACT_PhoneLogin.equals(bData.getActionName())) {
                // Account login is recorded as the last login type before executeLogin; the final
                // argument is true unless the product type is 3.
                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "Account");
                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
                LoginUtil.executeLogin(this, resp, loginAccount, loginPassword, 3 != BusiUtil.getProductType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 1 已注册：输入密码；3 未注册：手机号下发注册验证码；2 其他产品的账号：下载对应APP
     */
    private void handleAccountState(JSONObject data, String account, String message) throws JSONException {
        // A present, non-zero UserStatus stops the flow. With IsRoot 1 the alert asks to open the
        // product; otherwise it names ContactCode as the admin to contact. The label is ERP for
        // product type 51 and 进销存 for any other type, and both alert buttons do nothing.
        if (data.has("UserStatus") && 0 != data.getInt("UserStatus")) {
            String name = 51 == BusiUtil.getProductType() ? "ERP" : "进销存";
            if (1 == data.getInt("IsRoot")) {
                alert("您的账号尚未开通" + name + "，请前往SCRM网页端进行开通。", "", "开通" + name, "知道了", (dialog, which) -> {
                }, 1);
            } else {
                alert("您的账号尚未激活" + name + "，请联系企业管理员（" + data.getString("ContactCode") + "）进行激活。", "",
                        "激活" + name, "知道了", (dialog, which) -> {
                        }, 1);
            }
            return;
        }
        // A missing State throws JSONException, which handle catches and prints; states other than
        // 1, 2 and 3 do nothing.
        int state = data.getInt("State");
        if (1 == state) {
            InputPasswordActivity.launchActivityForLogin(this, account);
        } else if (3 == state) {
            // Only state 3 checks the format: a user name such as abc gets the not-registered
            // alert instead of a code request.
            if (!CommonUtil.checkMobileNum(account)) {
                alert("该账号未注册，注册新用户请输入正确的手机号。", "知道了", (dialog, which) -> dialog.dismiss());
                return;
            }
            // Success returns to handle's ACT_RegisterYzm branch, which opens
            // VerificationCodeActivity for registration.
            new RegisterBusiness(this).getRegisterVericode(account);
        } else if (2 == state) {
            int productVersion = data.getInt("ProductVersion");
            // IsHouseholdVersion defaults to 0 when absent; both values are captured for the
            // download button.
            int isHousehold = data.has("IsHouseholdVersion") ? data.getInt("IsHouseholdVersion") : 0;
            confirm(message, "下载安装", "知道了", (dialog, which) -> AndroidUtil.toDownloadApp(productVersion, isHousehold),
                    (dialog, which) -> {
                    });
        }
    }
}
