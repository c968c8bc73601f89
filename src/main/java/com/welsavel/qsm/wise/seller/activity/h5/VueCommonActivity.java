/*
 * Hosts an X5 web view for an H5 page and ties it to the title bar and a JavaScript bridge through
 * a shared CommonBus. init links the bus to the title, web view and activity, and turns on
 * JavaScript and DOM storage. It then keeps navigation inside an allow list and loads the start
 * URL from the "MainUrl" extra, with login and build details appended as query parameters. The
 * back key, the title's back area and the btnLeft view all call a page-side JavaScript function
 * whose name comes from the bus, so the page decides what "back" does.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.BuildConfig;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.h5.CommonBus;
import com.welsavel.qsm.wise.seller.h5.JsImplSysClient;

/**
 * h5页面的实现
 */
public class VueCommonActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView = null;
    private String mIndexPath;
    private H5TitleView mH5tvTitle;
    private final CommonBus mCommonBus = new CommonBus();
    /**
     * Only https URLs whose host matches one of two fixed names pass. A URL without a host fails.
     */
    private boolean isAllowedUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equals(uri.getScheme()) && ("portal.example".equals(host) || "mobile.example".equals(host));
    }

    /**
     * Release builds, as reported by LogUtil.isReal, fall back to a fixed https page; other builds
     * use a string resource.
     */
    private String getDefaultUrl() {
        String mainUrl = getResources().getString(R.string.invitation_friend_url);
        return LogUtil.isReal() ? "https://portal.example/activity-h5/" : mainUrl;
    }

    private void goBack() {
        LogUtil.d("H5WebActivity", "执行了js返回方法：" + getBackListenerName());
        // For example, if the bus returns "onBack", the page runs javascript:onBack().
        webView.loadUrl(String.format("javascript:%s()", getBackListenerName()));
    }

    private void init(){
        mH5tvTitle = findViewById(R.id.h5tv_title);
        // The bus is given the title, web view and activity before the bridge is registered and
        // before the page is loaded.
        mCommonBus.setH5tvTitle(mH5tvTitle);
        webView = findViewById(R.id.webView);
        mCommonBus.setCommonWebView(webView);
        mCommonBus.setCommonActivity(this);
        mH5tvTitle.setOnClickBackListener(() -> goBack());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // A weight of 1 lets the web view take its share of the space left over in its
        // LinearLayout parent.
        params.weight = 1;
        webView.setLayoutParams(params);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Mixed http/https content is only allowed above API 21, and not on API 21 itself.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            //允许加载http和https混合的页面
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置图片可从网络加载
        webView.getSettings().setBlockNetworkImage(false);

        // The extension may be null, so the scroll bars are hidden only when it is present.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false); //垂直
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false); //水平
        }
        //添加默认事件监听
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is decided here. Allowed links load in place, any other link is
                // replaced by the default page, and returning true stops the web view's own
                // handling.
                if (isAllowedUrl(url)) {
                    view.loadUrl(url);
                } else {
                    view.loadUrl(getDefaultUrl());
                }
                return true;
            }
        });
        JsImplSysClient jsImplSysClient=new JsImplSysClient(mCommonBus);
        // Page scripts reach the bridge under the name SysClientJs.
        webView.addJavascriptInterface(jsImplSysClient,"SysClientJs");
        mIndexPath = getIntent().getStringExtra("MainUrl");
        if (!mIndexPath.startsWith("http")) {
            mIndexPath = "https://" + mIndexPath;
        }
        // Any start URL outside the allow list is swapped for the default page before loading.
        if (!isAllowedUrl(mIndexPath)) {
            mIndexPath = getDefaultUrl();
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                // Unlike H5ChooserChromeClient, this client shows alerts through the activity's
                // alert before confirming them.
                alert(s);
                jsResult.confirm();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }
        });
        // Web contents debugging is turned on only for non-release builds on API 19 and above.
        if(!LogUtil.isReal() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Parameters are always joined with "?", and the default page receives them too. Version
        // is VERSION_CODE / 10 rounded; for example 1234 gives 123.4 and then 123. Flags are sent
        // as 1 or 0, except IsNativeApp, which is the literal "true".
        mIndexPath = mIndexPath + "?ContactId=" + UserLoginInfo.getInstances().getContactId() + "&SOBId="
                + UserLoginInfo.getInstances().getSobId() + "&UserId=" + UserLoginInfo.getInstances().getUserId() +"&Version="
                + Math.round(BuildConfig.VERSION_CODE / 10.0f) + "&IsNativeApp=" + "true" + "&IsOpenQPB=" + ((UserLoginInfo.getInstances().getIsOpenQPB()) ? 1 : 0)
                + "&ProductVersion=" +  BusiUtil.getProductType()+ "&IsZHSM=" + (BusiUtil.isZHSMApp() ? 1 : 0) + "&isHouseholdVersion=" + (BusiUtil.isHouseholdApp() ? 1 : 0);
        webView.loadUrl(mIndexPath);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vue_common_web);
        init();
    }

    @Override
    public void onClick(View v) {
        // Only btnLeft is handled; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.btnLeft:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 监听按键
            case KeyEvent.KEYCODE_BACK:
                //返回键事件
                goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideTitle(){
        mH5tvTitle.setVisibility(View.GONE);
    }
    public void showTitle(){
        mH5tvTitle.setVisibility(View.VISIBLE);
    }
    public String getBackListenerName(){
        return mCommonBus.getBackListenerName();
    }
}
