/*
 * Lets the user choose single-store or multi-store mode. For a non-demo account, multi-store first
 * saves IsManyStoreVersion=1 to the server and marks UserLoginInfo, then forwards the account,
 * password and deadline extras to SelectManageActivity; single-store forwards them without saving.
 * With the IsDemo extra, both choices go to SelectRoleActivity instead, and only in that mode does
 * the back key leave the screen.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.SelectRoleActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectIsManyStoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the IsDemo extra in initContentViews, and false when the extra is absent;
     * onClickSelect and onKeyDown both branch on it.
     */
    private boolean isDemo = false;
    /**
     * 初始化
     *
     */
    private void initContentViews() {
        findViewById(R.id.ll_select_single).setOnClickListener(this);
        findViewById(R.id.ll_select_manystore).setOnClickListener(this);
        isDemo = getIntent().getBooleanExtra("IsDemo", false);
    }

    /**
     * Copies the three login extras unchanged into the next screen; a missing extra is passed on
     * as null.
     */
    private void navigateToSelectManage() {
        Intent it = new Intent();
        it.putExtra("account", getIntent().getStringExtra("account"));
        it.putExtra("password", getIntent().getStringExtra("password"));
        it.putExtra("deadline", getIntent().getStringExtra("deadline"));
        it.setClass(this, SelectManageActivity.class);
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //1.单门店
            case R.id.ll_select_single:
                onClickSelect(false);
                break;
            //2.多门店
            case R.id.ll_select_manystore:
                onClickSelect(true);
                break;
            default:
                break;
        }
    }

    public void onClickSelect(boolean isMany) {
        if (isMany) {
            if (isDemo) {
                // The demo path uses a different launch overload than single-store and makes no
                // server save.
                SelectRoleActivity.launchActivityForSelectRole(this, 0, -1, 1, isMany);
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("ConfigCode", "IsManyStoreVersion");
                    json.put("ConfigValue", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The error callback is empty, so a failed save neither marks the store mode nor
                // navigates, and the user stays on this screen.
                AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        UserLoginInfo.getInstances().setIsManyStoreVersion("1");
                        navigateToSelectManage();
                    }

                    @Override
                    public void onError(JSONObject response) throws JSONException {
                    }
                }, json, "User/SystemConfig/SaveSysConfig");
            }
        } else {
            if (isDemo) {
                SelectRoleActivity.launchActivityForSelectRole(this, 0, 1);
            } else {
                navigateToSelectManage();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initContentViews, because its findViewById calls need the
        // inflated views.
        setContentView(R.layout.activity_select_ismanystore);
        initContentViews();
    }

    /**
     * For non-demo accounts the back key is consumed, so a store mode must be chosen before
     * leaving. In demo mode the back key finishes the activity before default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isDemo) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handle(Object result, MessageType mt) {
    }
}
