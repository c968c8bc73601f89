/*
 * Shows the shop preview page in a Tencent X5 WebView and lets the page drive sharing. The address
 * comes from the "Url" extra or, when that is empty, from the logged-in user's shop share URL.
 * Page script calls SysClientJs.setShareParam to fill one of two sets of share fields chosen by
 * Type, while the WebViewClient also rewrites shareType as the page navigates. The share menu
 * added after each page load reads whichever set shareType selects at tap time. The back key and
 * closePage leave through the page's own script or finish().
 */
package com.welsavel.qsm.wise.seller.order.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends BaseActivity {
    private WebView webView = null;
    /**
     * Selects the field set: setShareParam puts Type 1 in the first set and any other Type in the
     * second, but the share methods act only on 1 and 2. Both the script bridge and URL routing
     * write it, and the last write wins.
     */
    private int shareType = 1;
    private TitleBarView titleBar = null;
    /**
     * All share fields start empty, and the share methods refuse to share while the selected title
     * is empty.
     */
    private String shareTitle = "", shareContent = "", secondShareContent = "", shareUrl = "";
    private String secondShareTitle = "", secondShareUrl = "";
    private String shareImageUrl = "", secondShareImageUrl="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center);
        init();
    }

    private void init() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("网店预览");
        webView = (WebView) findViewById(R.id.webView);
        String url = getIntent().getStringExtra("Url");
        if (StringUtil.isStringEmpty(url))
        {
            // For example, a share URL ending "?id=5" loads as "?id=5&IsSelf=1"; the appended
            // parameter assumes the URL already has a query string.
            url = UserLoginInfo.getInstances().getOrderShopShareUrl()+"&IsSelf=1";
        }
        LogUtil.d("我的网店地址", url);
        initWebView(url);
    }

    private void initWebView(String url) {
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript must be on both for the SysClientJs bridge and for the javascript:goback()
        // call in goBack.
        webView.getSettings().setJavaScriptEnabled(true);
        // Skipping the cache means each load fetches the page fresh.
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The null check skips the scrollbar changes whenever no X5 extension is returned.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }
        // Registered before loadUrl so the page can call the bridge from its first load.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String str) {
                // Runs after every finished load, so the menu is set again on each page; the two
                // listeners map to index 1 (friends) and 2 (Moments) in shareByType.
                if(51 == BusiUtil.getProductType())
                {
                    List<View.OnClickListener> listeners = new LinkedList<>();
                    listeners.add(view-> shareByType(1));
                    listeners.add(view-> shareByType(2));
                    List<String> titles = new LinkedList<>();
                    titles.add("分享至微信好友");
                    titles.add("分享至朋友圈");
                    titleBar.setBtnRightThird(R.drawable.title_more_btn, listeners, titles, "分享");
                }
                // Closes the progress bar through the base activity on every finished load.
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                super.onPageFinished(webView, str);
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // Runs before the tel and http checks, so even URLs that are then blocked change
                // shareType. For example, a link containing "product/list" sets 2, while a plain
                // home page link sets 1.
                if(str.indexOf("product/detail") > -1
                        || str.indexOf("main/activitydetail_tc") > -1
                        || str.indexOf("main/activitydetail_tj") > -1
                        || str.indexOf("product/list") > -1
                        || str.indexOf("main/overAllSearch") > -1)
                {
                    shareType = 2;
                }
                else
                {
                    shareType = 1;
                }
                if(str.startsWith("tel:"))
                {
                    // Takes the text after the last colon, so "tel:123" yields "123".
                    String tel = str.substring(str.lastIndexOf(":") + 1);
                    final Intent dial = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + tel));
                    // With the permission already granted the dialer opens at once; otherwise a
                    // request with code 4 is made and all three callbacks start the same dial
                    // intent, so the dialer opens whatever the answer.
                    if (ContextCompat.checkSelfPermission(MyStoreActivity.this,
                            Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED)
                    {
                        startActivity(dial);
                    }
                    else
                    {
                        // 申请权限
                        PermissionUtils.requestPermissions(baseContext, new PermissionListener() {
                            @Override
                            public void onGranted(String[] permissions) {
                                startActivity(dial);
                            }

                            @Override
                            public void onDenied(List<String> deniedList) {
                                startActivity(dial);
                            }

                            @Override
                            public void onAskAgain(List<String> alwaysDenied) {
                                startActivity(dial);
                            }
                        }, 4);
                    }

                    // Returning true keeps the WebView from trying to load the tel: URL itself.
                    return true;
                }
                // Both http and https pass to default handling; every other scheme returns true
                // and is not loaded.
                if(str.startsWith("http"))//不屏蔽http开头的url
                {
                    return super.shouldOverrideUrlLoading(webView, str);
                }
                else  return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default back handling in super never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        try {
            // Hands navigation to the page's goback function; only an exception thrown by loadUrl
            // itself falls through to finish().
            webView.loadUrl("javascript:goback()");
        }
        catch (Exception e)
        {
            finish();
        }
    }

    public class SysClientJsImpl {
        @JavascriptInterface
        public void closePage() {
            finish();
        }
        @JavascriptInterface
        public void setShareParam(String param)
        {
            LogUtil.d("OrderAdActivity", "分享参数：" + param);
            try {
                JSONObject jsonObject = new JSONObject(param);
                shareType = jsonObject.getInt("Type");
                if(1 == shareType)
                {
                    shareTitle = jsonObject.getString("Title");
                    shareContent = jsonObject.getString("Content");
                    shareUrl = jsonObject.getString("Url");
                    shareImageUrl = jsonObject.getString("ImageUrl");
                }
                else
                {
                    secondShareTitle = jsonObject.getString("Title");
                    secondShareContent = jsonObject.getString("Content");
                    secondShareUrl = jsonObject.getString("Url");
                    secondShareImageUrl = jsonObject.getString("ImageUrl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void shareToFriend()
    {
        // The title to check follows shareType; any value other than 1 checks the second title,
        // and a value other than 1 or 2 then passes the check but shares nothing.
        if(StringUtil.isStringEmpty(1 == shareType ? shareTitle : secondShareTitle))
        {
            AndroidUtil.showToast("分享参数错误");
            return;
        }
        if(1 == shareType)
        {
            ShareUtil.shareToWeChartFriend(shareTitle, shareContent, shareUrl,
                    shareImageUrl, null);
        }
        else if(2 == shareType)
        {
            ShareUtil.shareToWeChartFriend(secondShareTitle, secondShareContent, secondShareUrl,
                    secondShareImageUrl, null);
        }
    }

    private void shareToMoments()
    {
        // Same selection and empty-title check as shareToFriend, but the Moments share call is
        // used.
        if(StringUtil.isStringEmpty(1 == shareType ? shareTitle : secondShareTitle))
        {
            AndroidUtil.showToast("分享参数错误");
            return;
        }
        if(1 == shareType)
        {
            ShareUtil.shareToWeChartMFriend(shareTitle, shareContent, shareUrl,
                    shareImageUrl, null);
        }
        else if(2 == shareType)
        {
            ShareUtil.shareToWeChartMFriend(secondShareTitle, secondShareContent, secondShareUrl,
                    secondShareImageUrl, null);
        }
    }

    private void shareByType(int index)
    {
        // Any index other than 1 goes to Moments.
        if(1 == index)
        {
            shareToFriend();
        }
        else
        {
            shareToMoments();
        }
    }
}
