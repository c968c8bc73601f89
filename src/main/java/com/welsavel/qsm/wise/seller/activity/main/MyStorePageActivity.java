/*
 * Shows the store preview from MyStoreActivity, but swaps the WebView's chrome client for
 * SilentJsAlertChromeClient once the parent has set up the screen.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.order.setting.MyStoreActivity;

/**
 * 我的网店页面:网店预览,不弹出页面的 alert
 */
public class MyStorePageActivity extends MyStoreActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WebView) findViewById(R.id.webView)).setWebChromeClient(new SilentJsAlertChromeClient(this));
    }
}
