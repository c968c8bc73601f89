/*
 * Handles the server's answer to a phone-number check on the registration screen and branches on
 * Data.State. State 3 requests User/User/SendRegisterCode; on success it starts the activity's
 * countdown and locks the send button and phone field. State 1 offers to open LoginNewActivity
 * with the phone filled in, and state 2 shows the server message with a download action. Any other
 * state does nothing, and failures show the server Message as a toast.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.content.DialogInterface;
import android.content.Intent;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCodeCallBack implements ResultCallBack {
    final RegisterNewActivity activity;
    final String phone;

    RegisterCodeCallBack(RegisterNewActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    public void onSuccess(JSONObject result) throws JSONException {
        // getJSONObject and getInt throw JSONException out of onSuccess if Data or State is
        // missing, so no branch runs.
        int state = result.getJSONObject("Data").getInt("State");
        if (state == 3) {
            // Phone can be registered: request the SMS code
            JSONObject data = new JSONObject();
            try {
                // The number sent is read again from phoneInput, not taken from the phone field
                // given to the constructor.
                data.put("RegisterPhone", this.activity.phoneInput.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance(BaseActivity.baseContext).request(new ResultCallBack() {
                public void onError(JSONObject result) throws JSONException {
                    AndroidUtil.showToast(result.getString("Message"));
                }

                public void onSuccess(JSONObject result) throws JSONException {
                    AndroidUtil.showToast("发送短信成功");
                    RegisterCodeCallBack.this.activity.codeInput.requestFocus();
                    RegisterNewActivity activity = RegisterCodeCallBack.this.activity;
                    // The first tick of countDownRunnable runs one second after the success toast,
                    // on the activity's handler.
                    activity.handler.postDelayed(activity.countDownRunnable, 1000L);
                    RegisterCodeCallBack.this.activity.sendCodeButton.setTextColor(RegisterCodeCallBack.this.activity.getResources().getColor(R.color.form_value));
                    // The send button and phone field are disabled here so the number cannot be
                    // changed while the code is pending.
                    RegisterCodeCallBack.this.activity.sendCodeButton.setEnabled(false);
                    RegisterCodeCallBack.this.activity.phoneInput.setEnabled(false);
                }
            }, data, "User/User/SendRegisterCode");
        } else if (state == 1) {
            // Phone already registered: offer to go to login
            this.activity.confirm("友情提醒", "该手机号码已经注册，去登录", "立即登录", "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(BaseActivity.baseContext, LoginNewActivity.class);
                    // The login screen receives the phone given to this callback, under the
                    // UserPhone extra.
                    intent.putExtra("UserPhone", RegisterCodeCallBack.this.phone);
                    RegisterCodeCallBack.this.activity.startActivity(intent);
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else if (state == 2) {
            // Read before the dialog is built so the click handler can capture it as a final
            // local.
            final int productVersion = result.getJSONObject("Data").getInt("ProductVersion");
            this.activity.confirm(result.getString(BusinessData.RP_Message), "下载安装", "知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int isHouseholdVersion = 0;
                    if (51 == productVersion) {
                        try {
                            isHouseholdVersion = result.getJSONObject("Data").getInt("IsHouseholdVersion");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    AndroidUtil.toDownloadApp(productVersion, isHouseholdVersion);
                }
            }, (DialogInterface.OnClickListener) null);
        }
    }

    /**
     * Request failures show the server's Message text as a toast.
     */
    public void onError(JSONObject result) throws JSONException {
        AndroidUtil.showToast(result.getString("Message"));
    }
}
