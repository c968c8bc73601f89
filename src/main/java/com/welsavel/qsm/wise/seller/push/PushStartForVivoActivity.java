package com.welsavel.qsm.wise.seller.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welsavel.qsm.wise.seller.activity.Splash;

/**
 * 点击厂商通道的推送之后打开的界面：把推送带来的数据(PushParam)交给启动页
 */
public class PushStartForVivoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Splash.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (getIntent().getData() != null && getIntent().getData().getQueryParameter("PushParam") != null) {
            intent.putExtra("PushParam", getIntent().getData().getQueryParameter("PushParam"));
        }
        startActivity(intent);
        finish();
    }
}
