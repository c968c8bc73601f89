/*
 * Asks the account once whether goods are managed by serial number, saves the answer with the
 * SaveSysConfig request, then opens the main screen. onCreate checks the login JSON first and goes
 * straight to goMain when IsOpenSN is already there. Otherwise both choice rows share onClick,
 * which sends the choice and, on the server's reply, records it in UserLoginInfo before calling
 * goMain.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家电数码版登录后选择商品管理方式：串码管理（开启串码）或普通管理。已选过的账号直接进入主页面。
 * 调用方传入 account、password、deadline，进入主页面时原样交给 LoginUtil。
 */
public class SelectManageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView means an account that already has the setting never sees
        // this layout.
        if (UserLoginInfo.getInstances().getLoginJson().has("IsOpenSN")) {
            goMain();
            return;
        }
        setContentView(R.layout.activity_select_manage);
        findViewById(R.id.ll_select_sn).setOnClickListener(this);
        findViewById(R.id.ll_select_normal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the serial-number row gives 1; any other clicked view counts as normal management
        // (0).
        int isOpenSN = v.getId() == R.id.ll_select_sn ? 1 : 0;
        JSONObject json = new JSONObject();
        try {
            json.put("ConfigCode", "IsOpenSN");
            json.put("ConfigValue", isOpenSN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 服务器保存成功后才记到本地并进入主页面，失败时留在本页
        AsyncRequestUtil.getInstance(this).request(response -> {
            UserLoginInfo.getInstances().setIsOpenSN(isOpenSN == 1);
            goMain();
        }, json, "User/SystemConfig/SaveSysConfig");
    }

    private void goMain() {
        // A missing extra reaches LoginUtil as null.
        LoginUtil.startMainActivity(getIntent().getStringExtra("account"), getIntent().getStringExtra("password"),
                getIntent().getStringExtra("deadline"));
    }

    /**
     * 必须选择管理方式，返回键无效
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
