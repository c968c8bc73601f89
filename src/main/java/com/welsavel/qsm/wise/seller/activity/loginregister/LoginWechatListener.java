/*
 * Receives the result of a ShareSDK platform authorization for LoginNewActivity and turns it into
 * a login. onComplete sets the application-wide isWXLogin flag and parses the platform database
 * export as JSON. It copies unionid, nickname and icon onto the activity, then calls
 * LoginBusiness.phoneLogin with that union id. Errors are only printed, and cancel is ignored.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class LoginWechatListener implements PlatformActionListener {
    final LoginNewActivity activity;

    LoginWechatListener(LoginNewActivity activity) {
        this.activity = activity;
    }

    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        JoyinWiseApplication.isWXLogin = true;
        String exportedData = platform.getDb().exportData();
        JSONObject jo = null;
        try {
            jo = new JSONObject(exportedData);
        } catch (JSONException e) {
            e.printStackTrace();
            // An export that is not valid JSON ends the callback here, so no login is sent,
            // although isWXLogin has already been set.
            return;
        }
        try {
            // getString throws on a missing key and skips the remaining fields, but the login
            // below still runs with whatever unionId the activity then holds.
            this.activity.unionId = jo.getString("unionid");
            this.activity.nickname = jo.getString("nickname");
            this.activity.icon = jo.getString("icon");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        try {
            new LoginBusiness(BaseActivity.baseAct).phoneLogin(this.activity.unionId, 1, 1);
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }

    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
    }

    public void onCancel(Platform platform, int i) {
    }
}
