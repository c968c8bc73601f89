/*
 * Entry screen that shows the same privacy consent, error toast and due notice as
 * LoginSelectActivity. Each button then opens its own screen: login goes to LoginNewActivity,
 * register goes to RegisterNewActivity, and any other click goes to SelectIsManyStoreActivity with
 * IsDemo set.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.activity.main.household.SelectIsManyStoreActivity;

/**
 * 家电数码版的登录入口：登录、注册，或先体验示例账号。
 */
public class LoginOrRegisterSelectActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_register_select);
        IsShowMenu = false;
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_demo).setOnClickListener(this);
        if (!BusiUtil.getSharedPreferencesValue(this, "IsAgree", false)) {
            // Reuses LoginSelectActivity's dialog, so declining finishes this screen.
            LoginSelectActivity.showPrivacyConsent(this);
        }
        if (getIntent().hasExtra("ErrorMsg")) {
            AndroidUtil.showToastMessage(this, getIntent().getStringExtra("ErrorMsg"), Toast.LENGTH_LONG);
            getIntent().removeExtra("ErrorMsg");
        }
        LoginUtil.showDueNotice(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is neither login nor register starts the demo flow; tv_demo is the only
        // other view wired to this listener.
        Intent intent = new Intent();
        if (v.getId() == R.id.tv_login) {
            intent.setClass(this, LoginNewActivity.class);
        } else if (v.getId() == R.id.tv_register) {
            intent.setClass(this, RegisterNewActivity.class);
        } else {
            // 体验：选择单门店/多门店后选择角色登录示例账号
            intent.setClass(this, SelectIsManyStoreActivity.class);
            intent.putExtra("IsDemo", true);
        }
        startActivity(intent);
    }
}
