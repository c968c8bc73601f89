/*
 * Runs the SMS verification-code step for four flows: registration, password reset, binding a
 * WeChat account, and password reset during WeChat binding. The static launchers put the flow
 * type, phone and WeChat details into the Intent, and onCreate reads them back to set up the
 * screen. A complete PIN entry is checked on the server, and on success the user moves to
 * InputPasswordActivity for the same flow. A shared Handler runs a 60-second countdown that gates
 * the resend link. For registration there is also a one-key login path: it resolves the device's
 * phone number and checks the account, then registers or logs in through the handle() message
 * callback.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.game.GameReportHelper;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.ShanYanUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.security.DesSecurity;
import com.welsavel.qsm.app.core.shanyan.ConfigUtils;
import com.welsavel.qsm.app.core.views.PinEntryEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.ForgetPasswordBusiness;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives business results through handle() and clicks through onClick; which one-key, resend and
 * title branches apply depends on launchType.
 */
public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Flow selector read from the Intent: 1 register, 2 forget password, 3 WeChat bind, 4 WeChat
     * bind forget password; it falls back to 1 when the extra is absent.
     */
    private int launchType;
    private String account;
    private TextView restTimeText;
    private TextView resendText;
    private PinEntryEditText codeInput;

    /**
     * Created in onCreate, and used by both the one-key account check and sendLoginRequest, so
     * neither may run before onCreate.
     */
    private LoginBusiness loginBusiness = null;

    /**
     * Logs the page view under code MP003 before opening the screen with launch type 1; this is
     * the only launcher that records a page log.
     */
    public static void launchActivityForRegister(Activity activity, String phone, String verificationCode) {
        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
        commonBusiness.savePageLog("MP003");
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra("LaunchType", 1);
        intent.putExtra("Account", phone);
        intent.putExtra("VerificationCode", verificationCode);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen with launch type 2, so the title, module type, resend request and next page
     * all follow the password-reset branch.
     */
    public static void launchActivityForForgetPassword(Activity activity, String phone, String verificationCode) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra("LaunchType", 2);
        intent.putExtra("Account", phone);
        intent.putExtra("VerificationCode", verificationCode);
        activity.startActivity(intent);
    }

    /**
     * Launch type 3 also carries the WeChat nickname, avatar URL and union id;
     * checkVerificationCode reads them back from the Intent on success and passes them on.
     */
    public static void launchActivityForBandWX(Activity activity, String phone, String verificationCode, String wxNickName, String wxHeadImgUrl,  String wxUnionId) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.setClass(activity,VerificationCodeActivity.class);
        intent.putExtra("LaunchType", 3);
        intent.putExtra("Account", phone);
        intent.putExtra("VerificationCode", verificationCode);
//      微信Id
        intent.putExtra("WXNickName",wxNickName);
        intent.putExtra("WXHeadImgUrl",wxHeadImgUrl);
        intent.putExtra("WXUnionId",wxUnionId);

        activity.startActivity(intent);
    }
    /**
     * Launch type 4 carries the same WeChat extras as type 3, but takes the reset-password
     * branches for the title, module type and resend request.
     */
    public static void launchActivityForBandWXForgetPassword(Activity activity, String phone, String verificationCode, String wxNickName, String wxHeadImgUrl,  String wxUnionId) {

        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.setClass(activity,VerificationCodeActivity.class);
        intent.putExtra("LaunchType", 4);
        intent.putExtra("Account", phone);
        intent.putExtra("VerificationCode", verificationCode);
//      微信Id
        intent.putExtra("WXNickName",wxNickName);
        intent.putExtra("WXHeadImgUrl",wxHeadImgUrl);
        intent.putExtra("WXUnionId",wxUnionId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verification_code);

        // Must be created before initViews, because the one-key login click handler and
        // sendLoginRequest both dereference loginBusiness.
        loginBusiness = new LoginBusiness(this);
        // readIntentExtras has to run first, because initViews uses launchType and account to pick
        // the title, the layout sections and the one-key button.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Colours the status bar to match the page background from BusiUtil.getBgRes, and switches to
     * dark status-bar icons; this runs only on API 21 and above, where setStatusBarColor exists.
     */
    @Override
    public void setSystemBarStyle() {
        super.setSystemBarStyle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // setStatusBarColor has no effect unless this flag is set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏颜色
            window.setStatusBarColor(this.getResources().getColor(BusiUtil.getBgRes()));
            //设置状态栏为浅色模式（深色字体）
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void readIntentExtras() {
        // Defaults to 1 (register) when the extra is missing, so an Intent without a type behaves
        // like registration.
        launchType = getIntent().getIntExtra("LaunchType", 1);
        account = getIntent().getStringExtra("Account");
        String verificationCode = getIntent().getStringExtra("VerificationCode");
    }

    private void initBackground() {
        findViewById(R.id.ll_main).setBackgroundColor(getResources().getColor(BusiUtil.getBgRes()));
    }

    /**
     * Picks the title text by flow; types 2 and 4 share the reset-password title, and any other
     * value leaves the layout's default title.
     */
    private void initTitleBar() {
        if(1 == launchType) {
            TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
            titleBarView.setTitle("注册");
        }
        else if(2 == launchType || 4 == launchType) {
            TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
            titleBarView.setTitle("重置密码");
        }
        else if(3 == launchType) {
            TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
            titleBarView.setTitle("绑定账号");
        }

        // The back arrow is routed to onClick, where it simply finishes the activity.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initViews() {
        initBackground();
        initTitleBar();
        initCodeInput();

        TextView phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setText(account);

        restTimeText = (TextView) findViewById(R.id.tv_rest_time);
        // Starts the countdown right away. The first run drops 60 to 59, shows the timer and hides
        // the resend link.
        handler.post(countdownRunnable);

        // Stays hidden while the countdown runs; the runnable shows it again once the count
        // reaches zero.
        resendText = (TextView) findViewById(R.id.tv_resend);
        resendText.setOnClickListener(this);

        // Only launch type 3 swaps the normal info block for the new-user bind notice.
        showBindInfo();

        // 点击联系电话拨号
        View telText = findViewById(R.id.tv_tel);
        telText.setOnClickListener(view -> {
            callPhone("400-000-0000");
        });

        //显示一键登录按钮
        if(1 == launchType) {
            // Product type 3 and 51 (split into household and non-household) get their own button
            // backgrounds; every other product uses the default one.
            if(BusiUtil.getProductType() == 3){
                findViewById(R.id.tv_onekeyLogin).setBackgroundResource(R.drawable.onekey_login_mf_bg);
            }
            else if(BusiUtil.getProductType() == 51){
                if(BusiUtil.isHouseholdApp()) {
                    findViewById(R.id.tv_onekeyLogin).setBackgroundResource(R.drawable.onekey_login_household_bg);
                }
                else {
                    findViewById(R.id.tv_onekeyLogin).setBackgroundResource(R.drawable.onekey_login_order_bg);
                }
            }
            else{
                findViewById(R.id.tv_onekeyLogin).setBackgroundResource(R.drawable.onekey_login_zhsm_bg);
            }
            // The one-key login button is only wired for registration; in every other flow it is
            // hidden below.
            findViewById(R.id.tv_onekeyLogin).setOnClickListener(view -> {
                startOneKeyLogin();
            });
        }
        else{
            findViewById(R.id.tv_onekeyLogin).setVisibility(View.GONE);
        }
    }

    private void initCodeInput() {
        codeInput = (PinEntryEditText) findViewById(R.id.et_verification_code);
        // Focuses the PIN field and asks for the soft keyboard with SHOW_IMPLICIT, so the user can
        // type the code straight away.
        codeInput.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);

        // Fires once the PIN field reports a full code, so there is no separate submit button:
        // verification starts as soon as the last digit is typed.
        codeInput.setOnPinEnteredListener(str -> {
            checkVerificationCode(str);
        });
    }

    /**
     * Maps the flow to the server's module type. Register and WeChat bind (1, 3) send 1, and both
     * reset flows (2, 4) send 2. The resendCode branches use the same grouping.
     */
    private int getModuleType() {
        if(1 == launchType || 3 == launchType) {    // 注册或微信绑定
            return 1;
        }
        else {
            return 2;
        }
    }

    /**
     * Sends the phone, entered code and module type to the check endpoint. On success it opens the
     * matching password page and closes this one; on error it clears the PIN and shows the server
     * message.
     */
    private void checkVerificationCode(CharSequence str) {
        JSONObject params = new JSONObject();
        try {
            params.put("PhoneNum", account);
            params.put("VerificationCode", str.toString());
            // The key is spelled "MoudleType" here; it must match what the server expects, so keep
            // the spelling.
            params.put("MoudleType", getModuleType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                AndroidUtil.showToastMessage(VerificationCodeActivity.this, "验证码正确", Toast.LENGTH_LONG);

                // The entered code is passed on to InputPasswordActivity, so the next step can
                // send it along with the password.
                if (launchType == 1) {
                    InputPasswordActivity.launchActivityForRegister(VerificationCodeActivity.this, account, str.toString());
                } else if (launchType == 2) {
                    InputPasswordActivity.launchActivityForForget(VerificationCodeActivity.this, account, str.toString());
                } else if (launchType == 3) {
                    // The WeChat extras are read from this activity's own Intent, which the type 3
                    // and 4 launchers filled in.
                    InputPasswordActivity.launchActivityForWXRegister(VerificationCodeActivity.this, account, str.toString(),
                            getIntent().getStringExtra("WXNickName"),
                            getIntent().getStringExtra("WXHeadImgUrl"),
                            getIntent().getStringExtra("WXUnionId"));
                }else if (launchType == 4) {
                    InputPasswordActivity.launchActivityForWXBindForget(VerificationCodeActivity.this, account, str.toString(),
                            getIntent().getStringExtra("WXNickName"),
                            getIntent().getStringExtra("WXHeadImgUrl"),
                            getIntent().getStringExtra("WXUnionId"));
                }

                // Finishing after the hand-off means back navigation from the password page skips
                // the code screen.
                finish();
            }

            @Override
            public void onError(JSONObject result) throws JSONException {
                // Marks the field as wrong and empties it, so the user can type a new code and the
                // entered listener fires again.
                codeInput.setError(true);
                codeInput.setText(null);

                // Expects a "Message" field in the error result; if it is missing, getString
                // throws a JSONException from this callback.
                AndroidUtil.showToastMessage(VerificationCodeActivity.this, result.getString("Message"), Toast.LENGTH_LONG);
            }
        }, params, "User/Common/CheckVerificationCode");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A resend tap first logs a click code for the flow (MB00301 to MB00304 for types 1 to 4),
        // then requests a new SMS.
        switch (id) {
            case R.id.tv_resend:
                try {
                    if (1 == launchType) {
                        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
                        commonBusiness.savePageLog("MB00301");
                    }
                    else if(2 == launchType){
                        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
                        commonBusiness.savePageLog("MB00302");
                    }
                    else if(3 == launchType){
                        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
                        commonBusiness.savePageLog("MB00303");
                    }
                    else if(4 == launchType){
                        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
                        commonBusiness.savePageLog("MB00304");
                    }
                    // The countdown is not restarted here; handle() restarts it only after the
                    // send request reports success.
                    resendCode();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, so the countdown runnable always runs on the
     * main thread and can touch the views.
     */
    Handler handler = new Handler();
    /**
     * Seconds left. It starts at 60 and is set back to 60 at zero, so each restart begins again
     * from 59.
     */
    private int countdown = 60;
    /**
     * Makes sure the resend tip appears only the first time the count reaches 30, even after
     * several resends.
     */
    private boolean resendTipShown = false;
    /**
     * Ticks once per second by posting itself again. For example, the first run shows 59, and
     * after 29 more ticks it shows 30 and the tip appears; 59 ticks after the first the count hits
     * 0 and posting stops.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            // At zero it does not post itself again, so the loop ends here until the next
            // handler.post.
            if (countdown == 0) {
                // Resetting here is what makes the next post (after a successful resend) begin at
                // 59 again.
                countdown = 60;

                handler.removeCallbacks(countdownRunnable);

                restTimeText.setVisibility(View.GONE);
                resendText.setVisibility(View.VISIBLE);
            } else {
                // 59 is the value of the first tick of every run, so this is where the timer
                // becomes visible and the resend link is hidden.
                if (countdown == 59) {
                    restTimeText.setVisibility(View.VISIBLE);
                    resendText.setVisibility(View.GONE);
                }

                if (countdown == 30 && !resendTipShown) {
                    resendTipShown = true;
                    findViewById(R.id.ll_resend_tip).setVisibility(View.VISIBLE);
                }

                restTimeText.setText(countdown + " 秒");
                // Runs again one second later; this self-post is what keeps the countdown going.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Register and WeChat bind ask for a registration code, and both reset flows ask for a reset
     * code. The results come back in handle() under the matching action names.
     */
    private void resendCode() throws JSONException {
        if(1 == launchType || 3 == launchType) {
            // 下发注册验证码
            RegisterBusiness registerBusiness = new RegisterBusiness(this);
            registerBusiness.getRegisterVericode(account);
        }
        else if(2 == launchType || 4 == launchType) {
            ForgetPasswordBusiness forgetPasswordBusiness = new ForgetPasswordBusiness(this);
            forgetPasswordBusiness.findPhoneSendSms(account);
        }
    }

    /**
     * Central callback for the business-layer requests. It ignores anything that is not
     * BusinessData, shows a dialog for any failed response, and otherwise dispatches on the action
     * name.
     */
    @Override
    public void handle(Object arg, MessageType messageType) {
        try {
            if(!(arg instanceof BusinessData)) {
                return;
            }

            BusinessData businessData = (BusinessData) arg;
            JSONObject jsonObject = businessData.getData();

            // Every response must carry the success flag; if it is missing, a JSONException is
            // thrown and caught below, and the message is dropped.
            boolean isSuccess = jsonObject.getBoolean(BusinessData.RP_IsSuccess);

            // A failure stops here for every action, so the countdown does not restart and no
            // login follows.
            if (!isSuccess) {
                String msg = businessData.getData().getString(BusinessData.RP_Message);
                sendMessageToActivity(msg, MessageType.SHOW_DIALOG);

                return;
            }

            // A successful SMS send for either flow restarts the countdown, which hides the resend
            // link again.
            if(RegisterBusiness.ACT_RegisterYzm.equals(businessData.getActionName()) || ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(businessData.getActionName())) {
                handler.post(countdownRunnable);
            }
            else if("ACT_CHECK_ACCOUNT_IS_EXIST".equals(businessData.getActionName())) {
                // Reply to the one-key account check started in startOneKeyLogin or after the
                // phone lookup; handleAccountState picks register, login or update.
                handleAccountState(jsonObject);
            }
            else if(RegisterBusiness.ACT_RegisterSubmitPhone.equals(businessData.getActionName())) {
                // Only for the one named channel and app ids "2" or "22" is a registration event
                // reported through GameReportHelper.
                if(("抖音".equals(AndroidUtil.getChannelName(baseContext)) && ("2".equals(BusiUtil.getAppId()) || "22".equals(BusiUtil.getAppId())))){
                    GameReportHelper.onEventRegister("wechat", true);
                }
                // Flags the base activity so that, after this automatic registration with the
                // default password, the app knows to ask for a password change.
                baseAct.isShouldModPassword = true;

                // Registration is followed at once by a login with the same phone and default
                // password.
                sendLoginRequest(mobilePhone, defaultPassword);
            }
            else if(LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName())) {
                BalanceState = "";
                // 记录本次登录方式
                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "OneKeyAccount");
                // 记录登录页面
                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "OneKeyLogin");
                // The last argument is false only for product type 3; every other product passes
                // true.
                LoginUtil.executeLogin(this, jsonObject, mobilePhone.trim(), defaultPassword, 3 == BusiUtil.getProductType() ? false : true);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears login_flag and sends a phone login with the device id attached; the response comes
     * back to handle() as the phone-login action.
     */
    public void sendLoginRequest(final String account, final String pswd) {
        login_flag = false;
        try {
            String loginDeviceId = AndroidUtil.getDeviceId(this);
            loginBusiness.phoneLogin(account, pswd, 1, loginDeviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a permission request when CALL_PHONE is missing on API 23 and above. It then opens
     * the dialer with the number filled in either way, since ACTION_DIAL only shows the dialer and
     * places no call itself.
     */
    public void callPhone(String phone) {
        if (Build.VERSION.SDK_INT >= 23 && baseAct.checkSelfPermission(Manifest.permission
                .CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            PermissionListener listener = new PermissionListener() {

                // 定义（拒绝并勾选不再询问后的处理）回调方法
                @Override
                public void onDenied(List<String> deniedPermissions) {
                }

                // 定义（同意授权）回调方法
                @Override
                public void onGranted(String[] grantedPermissions) {
                }

                //定义（拒绝后再次询问的处理）回调方法
                @Override
                public void onAskAgain(List<String> grantedPermissions) {
                }

            };
            // Request code 4 is passed through to PermissionUtils along with a listener whose
            // callbacks all do nothing.
            PermissionUtils.requestPermissions(BaseActivity.baseContext,listener, 4);
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK is set on the dial Intent before it is started from this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows the bind notice only for launch type 3, with the text built from the account and the
     * new-user phrase.
     */
    private void showBindInfo() {
        if(3 == launchType) {
            findViewById(R.id.ll_bind_info).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_normal_info).setVisibility(View.GONE);

            TextView bindInfoText = (TextView) findViewById(R.id.tv_bind_info);
            String bindInfo = account + "是新用户";
            bindInfoText.setText(bindInfo);
        }
    }

    //执行一键注册流程
    private String mobilePhone;
    /**
     * If the device's phone number is already saved, it goes straight to the account check.
     * Otherwise it opens the one-key authorization page, and onOneKeyAuthResult turns the token
     * into a phone number.
     */
    private void startOneKeyLogin() {
        // On first use, the two shared web view singletons are cleared and created again before
        // login continues.
        boolean isNeedCollection = BusiUtil.getSharedPreferencesValue(baseContext, JoyinWiseApplication.AppIsFirstUse_Key, true);
        if(isNeedCollection){
            YYWebView.clear();
            YYWebView.getInstance(baseContext);

            YYOtherWebView.clear();
            YYOtherWebView.getInstance(baseContext);
        }
        // The one-key SDK has to be initialized before setAuthThemeConfig and openLoginAuth are
        // called below.
        if(!JoyinWiseApplication.isInitShanYan){
            ShanYanUtil.initShanYan();
        }

        // 已保存本机号码时直接校验账号，否则拉起一键登录授权页
        if(StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM))){
            LogUtil.d("LoginSelectActivity", "本机号码已存在登录记录");
            mobilePhone = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM);
            loginBusiness.checkAccountIsExist(mobilePhone);
        }
        else{
            // The progress bar shown here is closed in the first callback once the auth page has
            // launched or failed, and again on the result failure paths.
            baseAct.sendMessageToActivity("", MessageType.SHOW_PROGRESS_BAR);
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getUiConfig(getApplicationContext()));
            OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                LogUtil.d(TAG, "授权页拉起" + "code=" + code + "result==" + result);
                // 1000 is the success code the SDK uses in both callbacks; any other launch code
                // shows "resultDesc" from the result JSON, or the raw result text if it is not
                // JSON.
                if (code != 1000) {
                    // 授权页拉起异常回调在此处处理
                    try {
                        JSONObject jsObj = new JSONObject(result);
                        String errorMsg = jsObj.getString("resultDesc");
                        AndroidUtil.showToast(errorMsg);
                    }
                    catch(JSONException ex){
                        AndroidUtil.showToast(result);
                    }
                }
            }, (code, result) -> {
                // The second callback receives the user's authorization outcome and passes it to
                // onOneKeyAuthResult.
                onOneKeyAuthResult(code, result);
            });
        }
    }

    /**
     * 一键登录回调结果页
     *
     * @param code   状态码
     * @param result 成功状态json字符串，失败状态失败原因
     */
    private void onOneKeyAuthResult(int code, String result) {
        // Closes the SDK's auth page first, so the result is handled on this screen whether it
        // succeeded or not.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        LogUtil.d("LoginSelectActivity", "一键登录返回信息：code = " + code + " ---   result = " + result);
        if (code == 1000) {
            //获取预取号结果
            try {
                JSONObject jsonObject = new JSONObject(result);
                String token = jsonObject.optString("token");
                JSONObject params = new JSONObject();
                params.put("AccessToken", token);
                params.put("ProductType", getResources().getString(R.string.product_type));
                // Exchanges the SDK token and the product type from resources for the real phone
                // number on the server.
                AsyncRequestUtil.getInstance().request(result1 -> {
                    if (result1.getBoolean("IsSuccess")) {
                        JSONObject data = result1.getJSONObject("Data");
                        mobilePhone = data.getString("MobilePhone");
                        // The phone number is saved only when none is stored yet and the server
                        // returned one, so later one-key taps skip the auth page.
                        if(StringUtil.isStringEmpty(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM)) && StringUtil.isStringNotEmpty(mobilePhone))
                            BusiUtil.setSharedPreferencesValue(baseContext, THIS_PHONE_NUM, mobilePhone);

                        // The same account check as the saved-number path, so both paths meet in
                        // handleAccountState.
                        loginBusiness.checkAccountIsExist(mobilePhone);
                    } else {
                        String errMsg = result1.optString("Message");
                        LogUtil.d(TAG, "一键登录返回的错误信息：" + errMsg);
                        AndroidUtil.showToast(errMsg);
                    }
                },params, "User/OneKeyLogin/GetLoginPhone");
            } catch (Exception e) {
                // A failure while building or sending the request only closes the progress bar and
                // leaves the user on this screen.
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                e.printStackTrace();
            }
        } else {
            baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        }
    }
    /**
     * Reads Data.State from the account-check reply. 3 registers the number with the default
     * password, 1 logs in directly, and 2 offers an app download; any other value does nothing.
     */
    private void handleAccountState(JSONObject jsonObject) throws Exception {
        JSONObject data = jsonObject.getJSONObject("Data");
        int state = data.getInt("State");

        if(3 == state) {//手机号未注册
            RegisterBusiness registerBusiness = new RegisterBusiness(baseAct);
            DesSecurity desSecurity = new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec);
            //加密手机号
            String mobilePhoneEncode = desSecurity.encrypt(mobilePhone);
            // The default password is passed twice (password and confirmation), with "-1" and
            // empty strings in the other fields.
            registerBusiness.registerSubmitPhone(mobilePhoneEncode, "-1", defaultPassword, defaultPassword, "", "", "", "", "");
        }
        else if(1 == state) {
            // 已注册，直接登录
            DesSecurity des = new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec);
            // The login path encrypts the number the same way and sends an empty password.
            String loginPhone = des.encrypt(mobilePhone);
            sendLoginRequest(loginPhone, "");
        }
        else if(2 == state) {
            // 版本错误
            int productVersion = data.getInt("ProductVersion");
            // The dialog message comes from the top-level Message field, while the product version
            // comes from Data.
            String msg = jsonObject.getString(BusinessData.RP_Message);
            confirm(msg, "下载安装", "知道了", (dialogInterface, i) -> {
                int IsHouseHoldApp = 0;
                // 51 版本需区分是否家用版
                if(51 == productVersion){
                    // The household flag is read only for product version 51 and stays 0 if the
                    // field is missing.
                    try {
                        IsHouseHoldApp = data.getInt("IsHouseholdVersion");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AndroidUtil.toDownloadApp(productVersion, IsHouseHoldApp);
            }, null);
        }
    }
}
