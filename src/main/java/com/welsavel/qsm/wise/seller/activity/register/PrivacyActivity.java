/*
 * Shows one of several policy web pages in a WebView, choosing the page and title from the integer
 * "PageType" intent extra and from the app variant reported by BusiUtil. onCreate binds the layout
 * and runs init() to configure the WebView and start loading, then calls the base onCreate.
 * Scripts on the loaded page can reach the app through the SysClientJs object, whose callPhone
 * opens the dialer.
 */
package com.welsavel.qsm.wise.seller.activity.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyActivity extends BaseActivity {

    private TitleBarView titleBar;
    private WebView mWebView = null;

    /**
     * Starts at 1 and is replaced from the intent in init(); values 1 to 4 each pick a page and
     * title, and any other value leaves the title unset and loads nothing.
     */
    private int PageType = 1;

    public void init() {
        titleBar = findViewById(R.id.titleBar);
        mWebView = findViewById(R.id.webView);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A missing extra falls back to 1, the privacy-terms page.
        PageType = getIntent().getIntExtra("PageType", 1);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setSavePassword(false);

        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);
        //设置允许访问文件数据
        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes a SysClientJsImpl instance to page scripts under the name SysClientJs; only its
        // @JavascriptInterface methods can be called from the page.
        mWebView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");

        // The X5 extension object can be absent, so scrollbar hiding is applied only when it is
        // returned.
        if (mWebView.getX5WebViewExtension() != null) {
            mWebView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            mWebView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }

        // Branch order matters: the household app wins first, then the ERP app, and only when
        // neither matches do product type 3 and isZHSMApp choose among four pages. For example,
        // product type 1 with isZHSMApp true reaches the third inner branch.
        if(1 == PageType) {
            if(BusiUtil.isHouseholdApp()) {
                mWebView.loadUrl("https://m.privacy-docs.example/privacy-jdsm.html");
            } else if(BusiUtil.isERPApp()) {
                mWebView.loadUrl("https://m.privacy-docs.example/privacy-erp.html");
            } else {
                if(3 == BusiUtil.getProductType() && !BusiUtil.isZHSMApp()) {
                    mWebView.loadUrl("https://m.privacy-docs.example/privacy-free.html");
                } else if(3 == BusiUtil.getProductType() && BusiUtil.isZHSMApp()) {
                    mWebView.loadUrl("https://m.partner-docs.example/privacy-free.html");
                } else if(BusiUtil.isZHSMApp()) {
                    mWebView.loadUrl("https://m.partner-docs.example/privacy.html");
                } else {
                    mWebView.loadUrl("https://m.privacy-docs.example/privacy.html");
                }
            }

            titleBar.setTitle("隐私条款");
        } else if(2 == PageType) {
            titleBar.setTitle("个人信息收集清单");
            mWebView.loadUrl("https://m.privacy-docs.example/personalinfo.html");
        } else if(3 == PageType) {
            titleBar.setTitle("第三方信息共享清单");
            mWebView.loadUrl("https://m.privacy-docs.example/sdkinfo.html");
        } else if(4 == PageType) {
            titleBar.setTitle("投诉举报");
            mWebView.loadUrl("https://m.privacy-docs.example/complaint.html");
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // mustLogin is cleared and the layout bound and initialised before the base onCreate is
        // called.
        mustLogin = false;
        setContentView(R.layout.privacy_tip);
        this.init();
        super.onCreate(paramBundle);
    }

    @Keep
    public class SysClientJsImpl {
        public SysClientJsImpl(){
        }

        /**
         * On API 23 and later, when CALL_PHONE is missing, this call requests it first and opens
         * the dialer whatever the outcome, since ACTION_DIAL needs no permission. In every case
         * ACTION_DIAL opens the dialer with the number filled in without placing the call.
         */
        @JavascriptInterface
        public void callPhone(final String tel) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && baseAct.checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestPermissions(baseContext, new PermissionListener() {
                    @Override
                    public void onGranted(@NonNull String[] grantedPermissions) {
                        dial(tel);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedPermissions) {
                        dial(tel);
                    }

                    @Override
                    public void onAskAgain(@NonNull List<String> alwaysFailedPermissions) {
                        dial(tel);
                    }
                }, 4);
            } else {
                dial(tel);
            }
        }

        /**
         * Builds the URI by plain concatenation, so "12345" becomes "tel:12345"; NEW_TASK is set
         * and the enclosing activity's startActivity launches the dialer.
         */
        private void dial(String tel) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
