/*
 * Shows a further H5 page in the shared YYOtherWebView. onCreate attaches the view to ll_main and
 * starts toPageWhenLoaded, which waits for the page frame, sends the login data once and then
 * navigates to IndexPath through JavaScript. Back presses and the title back button are passed to
 * the page's own back function. Scan results are handed to the page's callback function.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;

import java.util.Random;

/**
 * 第二个H5页面:承载 YYOtherWebView,在 H5WebActivity 之上再打开一个H5页面(IndexPath)
 */
public class H5OtherWebActivity extends BaseActivity {
    //是否需要初始化登录数据
    public static boolean shouldInitLoginData = true;

    private YYOtherWebView webView;
    /**
     * Holds the load polls; onDestroy removes its pending callbacks so polling stops once the
     * screen closes.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_other_web);
        H5TitleView h5tvTitle = findViewById(R.id.h5tv_title);
        h5tvTitle.setOnClickBackListener(this::goBack);

        webView = YYOtherWebView.getInstance(baseContext);
        webView.init(h5tvTitle, this);
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        ((LinearLayout) findViewById(R.id.ll_main)).addView(webView, layoutParams);
        toPageWhenLoaded();
    }

    /**
     * 页面框架加载完成后传入登录数据并跳转到 IndexPath
     */
    private void toPageWhenLoaded() {
        if (!webView.pageIsLoadFinish) {
            // Retries every 200 ms until the web view reports its frame loaded; no JavaScript is
            // sent before then.
            handler.postDelayed(this::toPageWhenLoaded, 200);
            return;
        }
        // The flag is static, so the login data is sent only once per process until something sets
        // it back to true.
        if (shouldInitLoginData) {
            webView.loadUrl(String.format("javascript:setLoginData('%s')", jsArg(UserLoginInfo.getInstances().getLoginData().toString())));
            shouldInitLoginData = false;
        }
        // The path gets a random Version query value, e.g. /a/b becomes /a/b?Version=12345;
        // nextInt can also be negative.
        webView.loadUrl("javascript:toPage('" + jsArg(getIntent().getStringExtra("IndexPath")) + "?Version=" + new Random().nextInt() + "')");
    }

    private static String jsArg(String value) {
        // Backslashes are escaped before quotes, because the other order would double the
        // backslash added for each quote. Example: it's becomes it\'s, and a null value becomes
        // the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    private void goBack() {
        // The page supplies the name of its back function, so it is looked up on each press.
        webView.loadUrl("javascript:" + webView.getBackListenerName() + "()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            // The back key is consumed, so the activity does not close itself and the page decides
            // what back does.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 扫码结果回到页面的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (H5WebActivity.SCAN_REQUEST_CODE == requestCode && RESULT_OK == resultCode && data != null) {
            webView.loadUrl(String.format("javascript:%s('%s')", webView.getJsFunctionName(), jsArg(data.getStringExtra("SCAN_RESULT"))));
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        super.onDestroy();
    }
}
