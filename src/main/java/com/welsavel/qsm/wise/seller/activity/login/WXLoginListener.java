/*
 * Receives the result of a WeChat authorization made through ShareSDK and turns it into a login.
 * onComplete marks the application as a WeChat login and parses the platform's exported data as
 * JSON. It then stores the unionid on the LoginRegisterActivity and calls LoginBusiness.phoneLogin
 * with it. Errors are only printed, and cancellation does nothing.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class WXLoginListener implements PlatformActionListener {
    final LoginRegisterActivity activity;

    WXLoginListener(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The flag is set before parsing, so it stays true even when the export cannot be parsed
        // and no login is sent.
        JoyinWiseApplication.isWXLogin = true;
        PlatformDb db = platform.getDb();
        String exportedData = db.exportData();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(exportedData);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            // If unionid is absent, unionId keeps whatever value it already had, and the login
            // still runs with that value.
            this.activity.unionId = jsonObject.getString("unionid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built with the static BaseActivity.baseAct rather than the stored activity.
        LoginBusiness busi = new LoginBusiness(BaseActivity.baseAct);
        try {
            busi.phoneLogin(this.activity.unionId, 1, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
