/*
 * Opens the common settings H5 page, and only for users allowed to edit data. launchActivity
 * checks the permission flag before starting the screen. onCreate points the H5 base at the
 * settings path.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5Path;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;

/**
 * 平台配置(免费版之外的产品):系统设置的 H5 页面 H5Path.Setting_Common
 */
public class ConfigMainActivity extends H5WebActivity {

    /*
     * 设置入口
     */
    public static void launchActivity(Activity acty) {
        // When editing is not allowed, a toast is shown and no activity is started.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(baseContext.getString(R.string.balance_sob_no_edit));
            return;
        }
        acty.startActivity(new Intent(acty, ConfigMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The path is put into the intent before super.onCreate, so it is already present when the
        // base class runs its own onCreate.
        getIntent().putExtra("IndexPath", H5Path.Setting_Common);
        super.onCreate(savedInstanceState);
    }
}
