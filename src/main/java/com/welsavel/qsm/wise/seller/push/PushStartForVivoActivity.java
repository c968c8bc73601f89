/*
 * Forwards a tapped push to Splash: all incoming extras are copied, the fields of PushParam are
 * added as extras on top, and this screen closes.
 */
package com.welsavel.qsm.wise.seller.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.welsavel.qsm.wise.seller.activity.Splash;

/**
 * 点击厂商通道的推送之后打开的界面：把推送带来的数据(PushParam，链接的参数或 extra)的字段交给启动页
 */
public class PushStartForVivoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Splash.class);
        // Extras are copied first, so PushParam fields with the same name overwrite them.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // A PushParam query parameter on the data URI takes precedence over a PushParam string
        // extra.
        String pushParam = getIntent().getData() != null && getIntent().getData().getQueryParameter("PushParam") != null
                ? getIntent().getData().getQueryParameter("PushParam") : getIntent().getStringExtra("PushParam");
        if (pushParam != null) {
            // 推送的字段交给启动页所读的 extra：pushtype 为 PushType，is_marketing_push 为 IsMarketingPush，其余同名
            JSONObject fields = JSON.parseObject(pushParam);
            for (String key : fields.keySet()) {
                if ("pushtype".equals(key)) {
                    intent.putExtra("PushType", fields.getIntValue(key));
                } else if ("is_marketing_push".equals(key)) {
                    intent.putExtra("IsMarketingPush", fields.getIntValue(key) != 0);
                } else {
                    intent.putExtra(key, fields.getString(key));
                }
            }
        }
        startActivity(intent);
        // The activity finishes right after starting Splash, so it does not stay behind it.
        finish();
    }
}
