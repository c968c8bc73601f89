/*
 * Lets a signed-in user change their login password. Three FormEditText fields feed submit(),
 * which validates them in a fixed order and passes the user id, old password and new password to
 * SettingBusiness.ModPassword. handle() then acts on the BusinessData reply. On a successful
 * User.UpdatePassword reply it logs the change, puts the new password in LocalUserInfo.tempPwd,
 * clears the last-login mark and the current login name's remembered-password preferences, and
 * broadcasts MessageType.ModePassword. newPasswordText is the state shared between submit() and
 * handle(). In the household app, three filled flags kept by text watchers gate the confirm
 * button; elsewhere the button stays clickable and submit() alone does the checking.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import org.json.JSONException;

public class ModPasswordActivity extends BaseActivity {

    private FormEditText oldPasswordInput = null;
    private FormEditText newPasswordInput = null;
    private FormEditText newPasswordConfirmInput  = null;
    /**
     * Set by submit() before any validation runs, and read by handle() after a successful reply,
     * so it carries the password that was submitted rather than whatever the field holds when the
     * reply arrives.
     */
    private String newPasswordText = null;

    /**
     * Each flag is true while its field has at least one character. The three flags start false to
     * match the empty fields, and they are only updated by the household-app watchers.
     */
    private boolean oldPasswordFilled = false;
    private boolean newPasswordFilled = false;
    private boolean confirmPasswordFilled = false;
    private TextView confirmButton = null;

    /**
     * Created in init() and used only by submit() to send the change request.
     */
    SettingBusiness settingBusiness = null;

    /**
     * Function:Activity创建时执行的方法
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_password);
        init();
    }

    /**
     * Function:处理Activity内部跳转信息
     *
     * @param msg     Object
     * @param msgType MessageType
     */
    @Override
    public void handle(Object msg, MessageType msgType) {
        try {
            // Only BusinessData messages are acted on. Any failed reply, whatever its action, has
            // its RP_Message shown in an alert, while a successful reply triggers the cleanup
            // below only for User.UpdatePassword.
            if (msg instanceof BusinessData) {
                BusinessData businessData = (BusinessData) msg;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("User.UpdatePassword".equals(businessData.getActionName())) {
                        //保存修改密码日志
                        new CommonBusiness(baseAct).insertLog("1", "更改登录密码", "","","");
                        businessData.getData().getString(BusinessData.RP_Message);

                        // Copies the password captured in submit() into LocalUserInfo, since the
                        // remembered password in preferences is emptied a few lines below.
                        LocalUserInfo.tempPwd = newPasswordText;
                        //密码修改成功后，清除本地数据库中的最后登录标记
                        LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");

                        //清空密码记住状态
                        SharedPreferences sp = this.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
                        // Keys are the login name plus a fixed suffix, so only the current user's
                        // entries are reset: the remember flag goes to false and the stored
                        // password to an empty string. Each commit() writes synchronously before
                        // the next step runs.
                        sp.edit().putBoolean(LocalUserInfo.getInstances(baseAct).getLoginName() + "isRememberPhone", false).commit();
                        sp.edit().putString(LocalUserInfo.getInstances(baseAct).getLoginName() + "PhonePassword", "").commit();

                        // 通知密码已修改
                        baseAct.sendMessageToActivity("", MessageType.ModePassword);
                    }
                } else {
                    String message = businessData.getData().getString(BusinessData.RP_Message);
                    alert(message);
                }
            }
        } catch (JSONException e) {
            // A reply that lacks RP_IsSuccess or RP_Message ends here with only a printed stack
            // trace and no message to the user.
            e.printStackTrace();
        }
    }

    /**
     * Function:初始化（自定义初始化函数）
     */
    private void init() {
        // Created before any listener is attached, so submit() always has a business object to
        // call.
        settingBusiness = new SettingBusiness(this);
        ((TitleBarView) findViewById(R.id.titleBar)).setTitle("修改密码");

        oldPasswordInput = (FormEditText) findViewById(R.id.oldPassword);
        newPasswordInput = (FormEditText) findViewById(R.id.newPassword);
        newPasswordConfirmInput = (FormEditText) findViewById(R.id.newPasswordConfirm);

        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        // A click always goes to submit(). In the household app the watchers below toggle
        // clickability, so this handler only fires while all three fields are non-empty.
        confirmButton.setOnClickListener(v -> {
            submit();
        });

        // Household app: the button starts non-clickable with dimmed, semi-transparent white text,
        // and every keystroke in any field recomputes its state. Other apps only get a blue
        // background and rely entirely on submit() for validation.
        if(BusiUtil.isHouseholdApp()){
            confirmButton.setClickable(false);
            confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
            //为输入框加上字符改变的监听
            oldPasswordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                //判断输入框是否被编辑
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // A non-empty field sets its flag and enables the button only if the other two
                    // flags are also set. For example, typing into this field while the new field
                    // is filled but the confirm field is empty keeps the button disabled. Emptying
                    // the field clears its flag and always disables the button.
                    if (text.toString().length() > 0) {
                        oldPasswordFilled = true;
                        //如果三个框都不为空
                        if (newPasswordFilled && confirmPasswordFilled) {
                            confirmButton.setClickable(true);
                            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
                            confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new);
                        } else {
                            confirmButton.setClickable(false);
                            confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                            confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                        }
                    } else {
                        oldPasswordFilled = false;
                        confirmButton.setClickable(false);
                        confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                        confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            newPasswordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                //判断输入框是否被编辑
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // Same rule as the old-password watcher, applied to this field's flag and the
                    // other two.
                    if (text.toString().length() > 0) {
                        newPasswordFilled = true;
                        //如果三个框都不为空
                        if (oldPasswordFilled && confirmPasswordFilled) {
                            confirmButton.setClickable(true);
                            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
                            confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new);

                        } else {
                            confirmButton.setClickable(false);
                            confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                            confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                        }
                    } else {
                        newPasswordFilled = false;
                        confirmButton.setClickable(false);
                        confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                        confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            newPasswordConfirmInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                //判断输入框是否被编辑
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // Same rule again, for the confirmation field's flag.
                    if (text.toString().length() > 0) {
                        confirmPasswordFilled = true;
                        //如果三个框都不为空
                        if (oldPasswordFilled && newPasswordFilled) {
                            confirmButton.setClickable(true);
                            confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
                            confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new);
                        } else {
                            confirmButton.setClickable(false);
                            confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                            confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                        }
                    } else {
                        confirmPasswordFilled = false;
                        confirmButton.setClickable(false);
                        confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                        confirmButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }else {
            confirmButton.setBackgroundResource(R.drawable.bg_ellipse_blue);
        }

        //过滤空格和中文
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!source.equals(" ") && CommonUtil.notContainsChinese(source.toString()))
                    return null;
                return "";
            }
        };
        // setFilters replaces any filters already on the inner text view. Only the two
        // new-password fields get this filter; the old-password field is left without one.
        newPasswordInput.getTxtValue().setFilters(new InputFilter[]{inputFilter});
        newPasswordConfirmInput.getTxtValue().setFilters(new InputFilter[]{inputFilter});
    }

    public void goBack() {
        finish();
    }

    /**
     * Checks stop at the first failure, which shows a long toast and focuses the relevant field.
     * The order is: old present, new present, new length 6 to 20, new passes
     * CommonUtil.checkPassword, then the same three checks for the confirmation, and finally
     * equality. For example, a 5-character new password fails on length before checkPassword is
     * reached.
     */
    private void submit() {
        try {
            String oldPwdText = oldPasswordInput.getText();
            newPasswordText = newPasswordInput.getText();
            String newPasswordConfirmText = newPasswordConfirmInput.getText();

            if (!StringUtil.isStringNotEmpty(oldPwdText)) {
                AndroidUtil.showToastMessage(this, "请输入原密码", Toast.LENGTH_LONG);
                oldPasswordInput.requestFocus();
                return;
            }

            if (!StringUtil.isStringNotEmpty(newPasswordText)) {
                AndroidUtil.showToastMessage(this, "请输入新密码", Toast.LENGTH_LONG);
                newPasswordInput.requestFocus();
                return;
            }

            // Length counts UTF-16 chars, so 6 and 20 pass while 5 and 21 fail.
            if (newPasswordText.length() < 6||newPasswordText.length() > 20) {
                AndroidUtil.showToastMessage(this, "新密码长度需介于6~20个字符，且仅允许字母、数字、特殊字符", Toast.LENGTH_LONG);
                newPasswordInput.requestFocus();
                return;
            }

            if (!CommonUtil.checkPassword(newPasswordText)) {
                AndroidUtil.showToastMessage(this, "新密码长度需介于6~20个字符，且仅允许字母、数字、特殊字符", Toast.LENGTH_LONG);
                newPasswordInput.requestFocus();
                return;
            }

            if (!StringUtil.isStringNotEmpty(newPasswordConfirmText)) {
                AndroidUtil.showToastMessage(this, "请输入确认新密码", Toast.LENGTH_LONG);
                newPasswordConfirmInput.requestFocus();
                return;
            }
            if (newPasswordConfirmText.length() < 6 || newPasswordConfirmText.length() > 20) {
                AndroidUtil.showToastMessage(this, "确认新密码长度需介于6~20个字符，且仅允许字母、数字、特殊字符", Toast.LENGTH_LONG);
                newPasswordConfirmInput.requestFocus();
                return;
            }
            if (!CommonUtil.checkPassword(newPasswordConfirmText)) {
                AndroidUtil.showToastMessage(this, "确认新密码长度需介于6~20个字符，且仅允许字母、数字、特殊字符", Toast.LENGTH_LONG);
                newPasswordConfirmInput.requestFocus();
                return;
            }
            // Reached only after both values passed the same checks. On a mismatch, focus returns
            // to the new-password field rather than the confirmation field.
            if (!newPasswordConfirmText.equals(newPasswordText)) {
                AndroidUtil.showToastMessage(this, "两次输入的新密码不一致", Toast.LENGTH_LONG);
                newPasswordInput.requestFocus();
                return;
            }

            // Nothing is shown here. Success or failure is reported through handle(), which treats
            // the reply by its action name User.UpdatePassword.
            settingBusiness.ModPassword(UserLoginInfo.getInstances().getUserId(),
                    oldPwdText, newPasswordText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
