/*
 * Handles the server reply to a user-switch request made from LoginUserSelectActivity. On success
 * it closes the dialog given at construction, reloads the activity's user list, shows a short
 * toast and then redraws the list adapter.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;

import org.json.JSONObject;

class SwitchUserCallback implements ResultCallBack {
    final LoginUserSelectActivity activity;
    final DialogInterface dialog;
    SwitchUserCallback(LoginUserSelectActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dialog.dismiss();
        // The list is reloaded before the adapter is notified, so the redraw shows the switched
        // data.
        activity.updateUserList();
        AndroidUtil.showToastMessage(activity, "切换成功", Toast.LENGTH_SHORT);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(JSONObject error) {
    }
}
