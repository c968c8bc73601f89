/*
 * Runs one password screen for registration, password reset, WX registration and binding, plain
 * login, a retry after a failed auto-login, and account activation. The mode comes from the
 * LaunchType intent extra, which the static launch helpers set. onCreate reads the extras, and
 * initViews then shapes the title, confirm button, password field and side panels for that mode. A
 * confirm click goes through onClickTvConfirm to the business call for the mode, and the replies
 * come back through handle, which chains registration and reset into a login and records the last
 * login type. Activation instead polls the server each second through the Timer and the
 * main-thread handler until progress reaches 100, then logs in.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.game.GameReportHelper;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.event.LoginEvent;
import com.welsavel.qsm.wise.seller.activity.register.PrivacyActivity;
import com.welsavel.qsm.wise.seller.activity.register.UseTipActivity;
import com.welsavel.qsm.wise.seller.business.ForgetPasswordBusiness;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;
import com.welsavel.qsm.wise.seller.views.VeriCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InputPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode code taken from the LaunchType extra: 1 register, 2 reset, 3 WX register, 4 WX bind, 5
     * login, 6 failed auto-login, 7 WX bind reset, 8 activation. Mode 6 is rewritten to 5 during
     * setup, so most later checks only ever see 1 to 5, 7 or 8.
     */
    private int launchType;

    private JoYinEditText etPassword;

    private TextView tvConfirm;

    private String account;

    private String verificationCode;

    /**
     * Tracks whether the password field shows plain text; the eye icon flips it and picks the
     * matching input type.
     */
    private boolean passwordVisible = false;

    private TextView tvPasswordLabel;

    /**
     * Dialog shown in place of a submit once errorCount reaches three.
     */
    private VeriCodeDialog veriCodeDialog;

    /**
     * Counts login replies whose message reports a wrong user name or password; from the third one
     * on, confirm opens veriCodeDialog instead of submitting.
     */
    private int errorCount = 0;

    private ImageView ivIsSelect;
    //是否选中
    public static boolean isSelect = false;
    //是否同意隐私协议
    public static boolean isAgree = false;
    private EditText etRecommend;

    /**
     * Key returned by the activation request and sent with every progress poll; it stays empty
     * until that request succeeds.
     */
    private String redisKey = "";

    /**
     * Progress dialog for activation; it stays null until the activation request succeeds, and
     * both the poll and the error path dismiss it.
     */
    Dialog synDialog = null;

    /**
     * Drives the activation poll; once cancelled at 100 percent it cannot schedule timerTask
     * again.
     */
    private final Timer timer = new Timer();

    // Set once the activation poll has been scheduled on this instance.
    private boolean activePollStarted = false;

    /**
     * Runs on the Timer's background thread, so it does no network or view work itself; it only
     * posts message 1 to the handler, which runs on the thread that built this activity.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

    /**
     * Each tick sends one GetActiveProcess request carrying redisKey. When the reply's
     * Data.Process equals 100 it stops the timer, closes the dialog and logs in with the password
     * still in the field; any other value leaves the timer running for the next tick one second
     * later.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("RedisKey", redisKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance().request(data -> {
                if(100 == data.getJSONObject("Data").getInt("Process")){
                    timer.cancel();
                    synDialog.dismiss();
                    sendLoginRequest(etPassword.getText().toString().trim());
                }
            }, error -> {
                synDialog.dismiss();
            }, jsonObject, "User/ErpActive/GetActiveProcess");
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the floating label above the referrer field only while that field holds text, and
     * hides it again when the text is cleared.
     */
    private void initRecommendView() {
        final TextView tvRecommendLabel = (TextView) findViewById(R.id.tv_recommend_label);
        etRecommend = (EditText) findViewById(R.id.et_recommend);
        etRecommend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    tvRecommendLabel.setVisibility(View.VISIBLE);
                } else {
                    tvRecommendLabel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sets the title for each mode. Modes 1 and 3 also get a right-hand title button and a link,
     * both of which reveal the referrer row; the button also writes a page log. Modes 6 and 8 keep
     * the layout's own title.
     */
    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);

        if (launchType == 1 || launchType == 3) {
            titleBarView.setTitle(launchType == 1 ? "注册" : "绑定账号");
            titleBarView.setBtnRightFour("朋友推荐", v -> {
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00402");
                findViewById(R.id.tv_recommend_label).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);

            },"朋友推荐");
        } else if (launchType == 2 || launchType == 7) {
            titleBarView.setTitle("重置密码");
        } else if (launchType == 4) {
            titleBarView.setTitle("绑定账号");
        } else if (launchType == 5) {
            titleBarView.setTitle("登录");
        }
        if (launchType == 1 || launchType == 3) {
            View tvRecommend = findViewById(R.id.tv_recommend);
            tvRecommend.setVisibility(View.VISIBLE);
            tvRecommend.setOnClickListener(v -> {
                findViewById(R.id.tv_recommend_label).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);
            });
        }

        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> {
            // IsFromSplash is set only by launchActivityForERPActive, so only that entry reopens
            // LoginSelectActivity before closing, so that the user does not leave with no screen
            // behind.
            if (getIntent().getBooleanExtra("IsFromSplash", false)) {
                Intent intent = new Intent();
                intent.setClass(BaseActivity.baseContext, LoginSelectActivity.class);
                BaseActivity.baseAct.startActivity(intent);
            }
            finish();
        });
    }

    /**
     * The button starts unclickable; the password watcher enables it once the input is long
     * enough. Its label depends on the mode, and modes 1 and 3 also get the terms row with a
     * consent tick box.
     */
    private void initConfirmButton() {
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvConfirm.setClickable(false);
        if (launchType == 1 || launchType == 2 || launchType == 3 || launchType == 4 || launchType == 7) {
            tvConfirm.setText("立即进入");
        } else if (launchType == 5) {
            tvConfirm.setText("登录");
        } else if (launchType == 8) {
            tvConfirm.setText("立即激活");
        }

        if (launchType == 1 || launchType == 3) {
            findViewById(R.id.ll_clause).setVisibility(View.VISIBLE);
            // 点击跳转至软件使用规则协议页面
            findViewById(R.id.tv_use_tip).setOnClickListener(v -> startActivity(new Intent(BaseActivity.baseContext, UseTipActivity.class)));
            // 点击跳转至隐私协议页面
            findViewById(R.id.tv_use_tip1).setOnClickListener(v -> {
                Intent intent = new Intent(BaseActivity.baseContext, PrivacyActivity.class);
                intent.putExtra("PageType", 1);
                startActivity(intent);
            });
            ivIsSelect = (ImageView) findViewById(R.id.iv_isSelect);
            // The tick state is static and shared, so it is reset here to make every new register
            // screen start unticked.
            isSelect = false;
            ivIsSelect.setOnClickListener(v -> {
                isSelect = !isSelect;
                if (isSelect) {
                    ivIsSelect.setImageResource(R.drawable.check_blue_s);
                } else {
                    ivIsSelect.setImageResource(R.drawable.check_blue_n);
                }
            });
        } else {
            findViewById(R.id.ll_clause).setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: handleAutoLoginError must run before the other steps because it turns mode 6
     * into mode 5, and the later init methods then lay out the plain login screen.
     */
    private void initViews() {
        initBackground();
        handleAutoLoginError();
        initTitleBar();
        initConfirmButton();
        initPasswordInput();
        initForgetPasswordView();
        initRecommendView();
        initBindInfo();
    }

    /**
     * Shows the bind info panel only for modes 3, 4 and 8, each with its own heading and tip.
     * Modes 4 and 8 check an existing password rather than set a new one, so they drop the label
     * and the input rule hint.
     */
    private void initBindInfo() {
        if (launchType == 3 || launchType == 4 || launchType == 8) {
            TextView tvBindInfo = (TextView) findViewById(R.id.tv_bind_info);
            TextView tvBindTip = (TextView) findViewById(R.id.tv_bind_tip);
            findViewById(R.id.ll_bind_info).setVisibility(View.VISIBLE);
            if (launchType == 4) {
                tvBindInfo.setText(account + "已是老用户");
                tvBindTip.setText("请输入密码验证 后续可使用微信直接登录产品");
                JoYinEditText editText = (JoYinEditText) findViewById(R.id.etPassword);
                editText.setHint("输入密码");
                findViewById(R.id.tv_password_label).setVisibility(View.GONE);
                findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
            } else if(launchType == 3) {
                tvBindInfo.setText("设置密码");
                tvBindTip.setText("后续可使用手机号与该密码登录产品");
            } else if (launchType == 8){
                tvBindInfo.setText("激活星云ERP");
                tvBindTip.setText("请输入星云SCRM的密码进行激活");
                JoYinEditText editText = (JoYinEditText) findViewById(R.id.etPassword);
                editText.setHint("输入密码");
                findViewById(R.id.tv_password_label).setVisibility(View.GONE);
                findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mode 6 is shown once as a password error alert and then behaves exactly like mode 5.
     */
    public static void launchActivityForAutoLogin(Activity activity, String account) {
        Intent intent = new Intent(activity, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 6);
        activity.startActivity(intent);
    }

    /**
     * Activation is the only entry that passes IsFromSplash; the back button reads it.
     */
    public static void launchActivityForERPActive(Activity activity, String account, boolean isFromSplash) {
        Intent intent = new Intent(activity, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 8);
        intent.putExtra("IsFromSplash", isFromSplash);
        activity.startActivity(intent);
    }

    public static void launchActivityForForget(Activity activity, String account, String verificationCode) {
        Intent intent = new Intent(activity, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 2);
        activity.startActivity(intent);
    }

    /**
     * The caller's own extras are copied first, so any Account or LaunchType in them is
     * overwritten by the values put after.
     */
    public static void launchActivityForLogin(Activity activity, String account) {
        Intent intent = new Intent(activity, InputPasswordActivity.class);
        intent.putExtras(activity.getIntent());
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 5);
        activity.startActivity(intent);
    }

    public static void launchActivityForRegister(Activity activity, String account, String verificationCode) {
        new CommonBusiness(BaseActivity.baseAct).savePageLog("MP004");
        Intent intent = new Intent(activity, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 1);
        activity.startActivity(intent);
    }

    public static void launchActivityForWXBind(Activity activity, String account, String wxNickName, String wxHeadImgUrl, String wxUnionId) {
        Intent intent = new Intent(activity, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 4);
        intent.putExtra("WXNickName", wxNickName);
        intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
        intent.putExtra("WXUnionId", wxUnionId);
        activity.startActivity(intent);
    }

    public static void launchActivityForWXBindForget(Activity activity, String account, String verificationCode, String wxNickName, String wxHeadImgUrl, String wxUnionId) {
        Intent intent = new Intent(activity, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("WXNickName", wxNickName);
        intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
        intent.putExtra("WXUnionId", wxUnionId);
        intent.putExtra("LaunchType", 7);
        activity.startActivity(intent);
    }

    public static void launchActivityForWXRegister(Activity activity, String account, String verificationCode, String wxNickName, String wxHeadImgUrl, String wxUnionId) {
        Intent intent = new Intent(activity, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 3);
        intent.putExtra("WXNickName", wxNickName);
        intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
        intent.putExtra("WXUnionId", wxUnionId);
        activity.startActivity(intent);
    }

    /**
     * Asks the server to send a reset code to the account. On success handle moves on to
     * VerificationCodeActivity and closes this screen.
     */
    private void sendForgetPasswordSms() {
        ForgetPasswordBusiness forgetPasswordBusiness = new ForgetPasswordBusiness(this);
        try {
            forgetPasswordBusiness.findPhoneSendSms(account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single callback for all business replies. Each reply is dispatched on its action name, and
     * only when RP_IsSuccess is true. The password is read from the field again here, so a login
     * chained after registration, reset or activation uses whatever the field holds when the reply
     * arrives. A JSONException from a malformed reply is only printed.
     */
    @Override
    public void handle(Object object, MessageType messageType) {
        try {
            if (object instanceof BusinessData) {
                BusinessData businessData = (BusinessData) object;
                JSONObject jsonObject = businessData.getData();
                String password = etPassword.getText().toString().trim();
                if (jsonObject.getBoolean(BusinessData.RP_IsSuccess)) {
                    if (RegisterBusiness.ACT_RegisterSubmitPhone.equals(businessData.getActionName())) {

                        // Reports the registration event only when the channel name and the app id
                        // ("2" or "22") both match.
                        if ("抖音".equals(AndroidUtil.getChannelName(BaseActivity.baseContext)) && ("2".equals(BusiUtil.getAppId()) || "22".equals(BusiUtil.getAppId()))) {
                            GameReportHelper.onEventRegister("wechat", true);
                        }

                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MT006");

                        // A successful registration goes straight into a phone login with the same
                        // account and password, so the user lands logged in without a second step.
                        sendLoginRequest(password);
                    } else if (LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName())) {

                        // After a successful login the stored last login type is chosen by mode:
                        // "WXLogin" with the WX profile extras for modes 3 and 4, otherwise
                        // "Account".
                        BalanceState = "";
                        if (launchType == 3 || launchType == 4) {
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginType", "WXLogin");
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginWXNickName", getIntent().getStringExtra("WXNickName"));
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginWXHeadImgUrl", getIntent().getStringExtra("WXHeadImgUrl"));
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginWXUnionId", getIntent().getStringExtra("WXUnionId"));
                        } else {
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginType", "Account");
                        }

                        // For mode 8 this overwrites the value just stored, so activation ends
                        // with LastLoginType "SCRMOpen" and LastLoginTypeForView untouched; every
                        // other mode sets LastLoginTypeForView to "AccountLogin".
                        if (8 == launchType) {
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginType", "SCRMOpen");
                        } else {
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginTypeForView", "AccountLogin");
                        }

                        // The last argument is true only when the product type is not 3 and the
                        // mode is 1, 3 or 5. For example, mode 4 or 8 always passes false, and
                        // mode 5 under product type 3 also passes false.
                        if (3 != BusiUtil.getProductType() && (1 == launchType || 3 == launchType || 5 == launchType)) {
                            LoginUtil.executeLogin(this, jsonObject, account.trim(), password, true);
                        } else {
                            LoginUtil.executeLogin(this, jsonObject, account.trim(), password, false);
                        }
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MT001");
                    } else if (ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(businessData.getActionName())) {
                        // Mode 4 keeps the WX profile extras on the reset path so that the user
                        // can still be bound after resetting; the empty string is the code
                        // argument.
                        if (launchType == 4) {
                            VerificationCodeActivity.launchActivityForBandWXForgetPassword(this, account, "", getIntent().getStringExtra("WXNickName"), getIntent().getStringExtra("WXHeadImgUrl"), getIntent().getStringExtra("WXUnionId"));
                        } else {
                            VerificationCodeActivity.launchActivityForForgetPassword(this, account, "");
                        }
                        finish();
                    } else if (ForgetPasswordBusiness.ACT_SetNewPasswordBySms.equals(businessData.getActionName())) {
                        AndroidUtil.showToastMessage(this, "重置密码成功", Toast.LENGTH_LONG);

                        // Mode 2 hands the new credentials to the login screen through an EventBus
                        // LoginEvent and closes. Mode 7 logs in with the WX binding at once.
                        if (launchType == 2) {
                            EventBus.getDefault().post(new LoginEvent(account, password));
                            finish();
                        } else if (launchType == 7) {
                            wxPhoneLogin(password);
                        }
                    }
                } else {
                    String message = jsonObject.getString(BusinessData.RP_Message);
                    // Confirm was made unclickable when mode 5 submitted, so any failure turns it
                    // back on for a retry.
                    if (launchType == 5) {
                        tvConfirm.setClickable(true);
                    }
                    // Only a login failure whose message contains the wrong credentials text
                    // counts toward errorCount and gets a short toast; every other failure is
                    // shown as a dialog.
                    if (LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName()) && message.contains("用户名或密码错误")) {
                        errorCount += 1;
                        AndroidUtil.showToastMessage(this, "用户名与密码不匹配", Toast.LENGTH_LONG);
                    } else {
                        sendMessageToActivity(message, MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm first blocks a repeat tap in mode 5, then for modes 1 and 3 requires the consent
     * tick. It then either shows the verification dialog or submits, and finally writes the page
     * log code for the mode. Forget password is wired only in modes 4 and 5.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (5 == launchType) {
                    tvConfirm.setClickable(false);
                }

                // isSelect is static, but initConfirmButton clears it, so only a tick made on this
                // instance of the screen counts.
                if ((1 == launchType || 3 == launchType) && !isSelect) {
                    AndroidUtil.showToast("请阅读并勾选同意相关隐私协议");
                    return;
                }

                // Once three credential failures have been counted, no submit happens from this
                // button; the dialog is shown instead.
                if (errorCount >= 3) {
                    veriCodeDialog = VeriCodeDialog.createDialog(this);
                    veriCodeDialog.show();
                } else {
                    onClickTvConfirm();
                }
                if (1 == launchType) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00602");
                } else if (2 == launchType) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00603");
                } else if (3 == launchType) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00604");
                } else if (4 == launchType) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00605");
                } else if (5 == launchType) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00606");
                } else if (6 == launchType) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00607");
                } else if (7 == launchType) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00608");
                } else if (8 == launchType) {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00609");
                }
                break;
            case R.id.tv_forget_password:
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB00601");
                sendForgetPasswordSms();
                break;
        }
    }

    /**
     * Runs the network check, then picks the request for the mode. Modes 1, 2, 7 and 8 first check
     * the password with CommonUtil.checkPassword and stop with a toast if it fails. Modes 3, 4 and
     * 5 send it unchecked. Mode 6 has already become 5, so it matches no branch of its own.
     */
    public void onClickTvConfirm() {
        login_flag = false;
        String password = etPassword.getText().toString().trim();
        new CheckNetTask().execute("登录时检查网络");
        if (launchType == 1) {
            if (!CommonUtil.checkPassword(password)) {
                AndroidUtil.showToastMessage(this, "密码仅允许输入字母、数字、特殊字符", Toast.LENGTH_LONG);
                return;
            }
            submitRegister(password);
        } else if (launchType == 2 || launchType == 7) {
            if (!CommonUtil.checkPassword(password)) {
                AndroidUtil.showToastMessage(this, "密码仅允许输入字母、数字、特殊字符", Toast.LENGTH_LONG);
                return;
            }
            setNewPassword(password);
        } else if (launchType == 3) {
            registerWithWX(password);
        } else if (launchType == 4) {
            wxPhoneLogin(password);
        } else if (launchType == 5) {
            sendLoginRequest(password);
        } else if (launchType == 8) {
            if (!CommonUtil.checkPassword(password)) {
                AndroidUtil.showToastMessage(this, "请输入星云SCRM登录密码", Toast.LENGTH_LONG);
                return;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("UserLoginName", account);
                params.put("Password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The activation request succeeds once; from then on activePollStarted keeps a second
            // reply from opening another dialog or scheduling the same task again, which Timer
            // would reject.
            AsyncRequestUtil.getInstance().request(data -> {
                if (activePollStarted) {
                    return;
                }
                activePollStarted = true;
                // 弹提示：正在激活
                try {
                    // A failure to build or show the dialog is only printed, so the poll still
                    // starts; synDialog may then be left null.
                    synDialog = AndroidUtil.initDialogForSyn(R.layout.syn_dialog, BaseActivity.baseAct);
                    synDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                redisKey = data.getJSONObject("Data").getString("RedisKey");
                //使用定时器 判断是否激活完成
                timer.schedule(timerTask, 0, 1000);
            }, error -> {
                // On failure the server message is shown and the dialog closed if one exists; no
                // poll is started, so a later tap can try again.
                AndroidUtil.showToast(error.getString("Message"));
                if (synDialog != null) {
                    synDialog.dismiss();
                }
            }, params, "User/ErpActive/ActiveErpData");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        initIntentData();
        initViews();
    }

    /**
     * Plain phone login with type 1 and the device id. The reply comes back to handle as
     * ACT_PhoneLogin.
     */
    public void sendLoginRequest(String password) {
        try {
            String IMEI = AndroidUtil.getDeviceId(this);
            LoginBusiness loginBusiness = new LoginBusiness(this);
            loginBusiness.phoneLogin(account.trim(), password, 1, IMEI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On Lollipop and later the status bar takes the same background color as initBackground, so
     * the bar blends with the page.
     */
    @Override
    public void setSystemBarStyle() {
        super.setSystemBarStyle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(BusiUtil.getBgRes()));
            getWindow().getDecorView().setSystemUiVisibility(16);
        }
    }

    /**
     * A missing LaunchType defaults to 1, register. Account and VerificationCode may be null when
     * the launcher did not pass them; only the reset and register helpers pass a code.
     */
    private void initIntentData() {
        launchType = getIntent().getIntExtra("LaunchType", 1);
        new CommonBusiness(BaseActivity.baseAct).savePageLog("MP006");
        account = getIntent().getStringExtra("Account");
        verificationCode = getIntent().getStringExtra("VerificationCode");
    }

    /**
     * Shows the wrong password alert once and then switches the screen to plain login for the rest
     * of its life.
     */
    private void handleAutoLoginError() {
        if (launchType == 6) {
            alert("密码错误，请确认密码后重新登录");
            launchType = 5;
        }
    }

    /**
     * The forget password link is shown and wired only for modes 4 and 5, the two modes that check
     * an existing password.
     */
    private void initForgetPasswordView() {
        if (launchType == 5 || launchType == 4) {
            TextView tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
            tvForgetPassword.setOnClickListener(this);
            tvForgetPassword.setVisibility(View.VISIBLE);
            findViewById(R.id.line_forget_password).setVisibility(View.VISIBLE);
        }
    }

    private void initBackground() {
        findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(BusiUtil.getBgRes()));
    }

    /**
     * Sends the account, the code passed in at launch and the new password. On success handle
     * either posts a LoginEvent (mode 2) or logs in with WX (mode 7).
     */
    private void setNewPassword(String password) {
        try {
            ForgetPasswordBusiness forgetPasswordBusiness = new ForgetPasswordBusiness(this);
            forgetPasswordBusiness.SetNewPasswordBySms(account, verificationCode, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the password field: an eye toggle, an input filter for modes that set a new password,
     * and a watcher that caps length, updates the counter and enables confirm. The keyboard is
     * requested at once so the user can type without tapping.
     */
    private void initPasswordInput() {
        tvPasswordLabel = (TextView) findViewById(R.id.tv_password_label);
        if (launchType == 5) {
            tvPasswordLabel.setText("账号密码");
        }
        // 有效输入字符数量提示
        final TextView tvHasInput = (TextView) findViewById(R.id.tv_has_input);
        // 是否显示密码切换按钮
        final ImageView ivShowPassword = (ImageView) findViewById(R.id.ivShowPassword);
        ivShowPassword.setOnClickListener(v -> {
            // Changing the input type resets the cursor, so its position is saved here and
            // restored after the switch.
            int index = etPassword.getSelectionStart();
            if (passwordVisible) {
                passwordVisible = false;
                ivShowPassword.setImageResource(R.drawable.hide_password_order);
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passwordVisible = true;
                ivShowPassword.setImageResource(R.drawable.show_password_order);
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Selection.setSelection(etPassword.getText(), index);
        });
        // 密码输入框
        etPassword = (JoYinEditText) findViewById(R.id.etPassword);

        etPassword.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etPassword, InputMethodManager.SHOW_IMPLICIT);

        // Modes 1, 2 and 7 set a new password, so their inserts are filtered. Returning "" drops
        // an insert that is a lone space or contains Chinese characters, while null keeps the
        // insert as typed.
        if (launchType == 1 || launchType == 2 || launchType == 7) {
            InputFilter inputFilter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.equals(" ") || !CommonUtil.notContainsChinese(source.toString())) {
                        return "";
                    }
                    return null;
                }
            };
            etPassword.setFilters(new InputFilter[]{inputFilter});
        }
        // 是否允许输入框输入字符
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Outside login, input over 20 characters is cut back to 20. setText fires this
                // watcher again with 20 characters, which updates the counter, and the outer call
                // then turns the counter red and returns. For example, pasting 25 characters
                // leaves 20 and a red "20/20".
                if (charSequence.length() > 20 && launchType != 5 && launchType != 6) {
                    etPassword.setText(charSequence.toString().substring(0, 20));
                    Selection.setSelection(etPassword.getText(), 20);
                    tvHasInput.setTextColor(Color.parseColor("#ccFF0000"));
                    return;
                } else {
                    tvHasInput.setTextColor(Color.parseColor("#aaffffff"));
                }
                tvHasInput.setText(charSequence.length() + "/20");

                // Confirm turns on for any non-empty input in mode 8, but needs at least 6
                // characters in the other modes. For example, 5 characters keep it dimmed and
                // unclickable, and the sixth enables it.
                if (charSequence.length() > 0) {
                    if (8 == launchType) {
                        tvConfirm.setClickable(true);
                        initBackground();
                        tvConfirm.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        if (launchType != 4 && launchType != 8) {
                            tvPasswordLabel.setVisibility(View.VISIBLE);
                        }
                        if (charSequence.length() >= 6) {
                            tvConfirm.setClickable(true);
                            initBackground();
                            tvConfirm.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            tvConfirm.setClickable(false);
                            tvConfirm.setTextColor(Color.parseColor("#66FFFFFF"));
                        }
                    }
                } else {
                    tvConfirm.setClickable(false);
                    tvConfirm.setTextColor(Color.parseColor("#66FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Login checks an existing password, so the input rule hint is hidden.
        if (launchType == 5) {
            findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
        }
    }

    /**
     * Registers with the WX profile from the launch extras and the referrer field as typed. The
     * password is passed twice, as in submitRegister, and on success handle logs in.
     */
    private void registerWithWX(String password) {
        RegisterBusiness registerBusiness = new RegisterBusiness(this);
        try {
            registerBusiness.registerSubmitPhoneAndWX(account, "-1", password, password, verificationCode, "", "", "", etRecommend.getText().toString(), getIntent().getStringExtra("WXNickName"), getIntent().getStringExtra("WXHeadImgUrl"), getIntent().getStringExtra("WXUnionId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same login as sendLoginRequest but also sends the WX nickname, avatar URL and union id from
     * the launch extras, so the account gets bound to WX as it logs in.
     */
    private void wxPhoneLogin(String password) {
        try {
            String IMEI = AndroidUtil.getDeviceId(this);
            LoginBusiness loginBusiness = new LoginBusiness(this);
            loginBusiness.phoneLogin(account.trim(), password, 1, IMEI, getIntent().getStringExtra("WXNickName"), getIntent().getStringExtra("WXHeadImgUrl"), getIntent().getStringExtra("WXUnionId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty referrer is allowed. A non-empty one must pass as a mobile number or an email, else
     * the toast shows, focus moves to the field and nothing is sent. On success handle follows up
     * with a login.
     */
    private void submitRegister(String password) {
        String recommend = etRecommend.getText().toString();
        if (StringUtil.isStringNotEmpty(recommend)
                && !CommonUtil.checkMobileNum(recommend) && !CommonUtil.checkEmail(recommend)) {
            AndroidUtil.showToastMessage(this, "推荐人账户错误", Toast.LENGTH_LONG);
            etRecommend.requestFocus();
            return;
        }
        RegisterBusiness registerBusiness = new RegisterBusiness(this);
        try {
            registerBusiness.registerSubmitPhone(account, "-1", password, password, verificationCode, "", "", "", etRecommend.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
