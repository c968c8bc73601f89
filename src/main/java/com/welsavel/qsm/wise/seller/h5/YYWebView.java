/*
 * Keeps one shared X5 WebView that shows the app's H5 page, loaded either from a local
 * vue/index.html or from a remote address given by H5HotFixUtil.getVueFile(). getInstance builds
 * it on the main thread, blocking a background caller until that is done. clear destroys it so the
 * next getInstance builds a fresh one and flags login data to be pushed again. The constructor
 * sets up settings and clients, registers the JS bridges on one shared CommonBus, and then loads
 * the page; init must run afterwards to hand the bus its activity, title view and printer. The app
 * URL's scheme, host and port decide both login-data injection after a page load and the grant of
 * web permission requests.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.print.PrintUtil;
import com.welsavel.qsm.wise.seller.activity.h5.H5HotFixUtil;
import com.welsavel.qsm.wise.seller.activity.h5.H5TitleView;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;

import org.json.JSONObject;

import java.io.File;

public class YYWebView extends WebView {

    /**
     * Reset by every constructor and read by isAppOrigin and onPageFinished; while it is null,
     * isAppOrigin returns false.
     */
    private static String URL;

    //声明一个单例对象
    private static YYWebView yyWebView;

    /**
     * Set to true after each page finish and never set back to false here.
     */
    public boolean pageIsLoadFinish = false;

    private H5WebActivity h5activity = null;
    /**
     * One bus is shared by every bridge object from initJsImpl; init fills it later with the
     * activity, title view and printer.
     */
    private final CommonBus mCommonBus = new CommonBus();

    JsImplSale mSaleJsImpl;

    /**
     * Sets the flag first and nulls the field even if destroy throws, so the next getInstance
     * always constructs anew.
     */
    public static void clear() {
        //是否需要初始化登录数据
        H5WebActivity.shouldInitLoginData = true;
        if(null != yyWebView) {
            try {
                yyWebView.removeAllViews();
                yyWebView.destroy();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        yyWebView = null;
    }

    /**
     * Double-checked creation under the class monitor. Off the main thread, creation is posted to
     * the main looper, and the caller waits on that same monitor. wait releases the monitor fully,
     * including the outer synchronized hold, so the posted task can enter it.
     */
    public static YYWebView getInstance(final Context context) {
        if (null == yyWebView) {
            synchronized (YYWebView.class) {
                if (null == yyWebView) {
                    // 检查是否在主线程中
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        yyWebView = new YYWebView(context);
                    }
                    else {
                        // 如果不在主线程中，使用Handler在主线程中初始化
                        final Handler handler = new Handler(Looper.getMainLooper());
                        final Object lock = YYWebView.class;
                        final YYWebView[] webViewHolder = new YYWebView[1];
                        // One-element arrays let the lambda write results back to the waiting
                        // thread.
                        final boolean[] finished = new boolean[1];
                        
                        handler.post(() -> {
                            synchronized (lock) {
                                // Re-checked because another thread may have set the instance
                                // before this posted task ran.
                                if (yyWebView == null) {
                                    yyWebView = new YYWebView(context);
                                }
                                webViewHolder[0] = yyWebView;
                                finished[0] = true;
                                lock.notifyAll();
                            }
                        });
                        
                        // 等待主线程完成初始化
                        synchronized (lock) {
                            // The loop guards against spurious wakeups; only the posted task sets
                            // finished.
                            while (!finished[0]) {
                                try {
                                    lock.wait();
                                }
                                catch (InterruptedException e) {
                                    // The interrupt status is restored before the failure is
                                    // turned into an unchecked exception.
                                    Thread.currentThread().interrupt();
                                    throw new RuntimeException("Interrupted while creating YYWebView", e);
                                }
                            }
                            yyWebView = webViewHolder[0];
                        }
                    }
                }
            }
        }
        return yyWebView;
    }

    public String getJsFunctionName() {
        return mCommonBus.getJsFunctionName();
    }

    public String getBackListenerName() {
        return mCommonBus.getBackListenerName();
    }

    /**
     * Must run on the main thread, which getInstance arranges. The bridges are registered before
     * loadUrl so they exist when the page's scripts first run.
     */
    public YYWebView(Context context) {
        super(context);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = this.getSettings();

        webSettings.setJavaScriptEnabled(true);

        //将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);

        //谷歌浏览器调试
        if (Build.VERSION.SDK_INT >= 19 && !LogUtil.isReal()) {
            this.setWebContentsDebuggingEnabled(true);
        }
        if (this.getX5WebViewExtension() != null) {
            this.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            this.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }

        URL = H5HotFixUtil.getVueFile();

        this.setWebViewClient(new WebViewClient() {
            /**
             * 页面加载完成
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This undoes what shouldOverrideUrlLoading set during navigation: images are
                // unblocked and cached content is preferred.
                view.getSettings().setBlockNetworkImage(false);
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                LogUtil.d(BusiUtil.Log_Tag, "当前访问的URL：" + url);
                try {
                    if (H5WebActivity.shouldInitLoginData && isAppOrigin(Uri.parse(url))) {
                        File vueFile = new File(H5HotFixUtil.PATH + "vue/index.html");
                        // A URL containing "file" means local mode, which injects only while
                        // vue/index.html exists.
                        if (URL.indexOf("file") > -1) {
                            if (vueFile.exists()) {
                                // JSONObject.quote turns the login JSON text into a JS string
                                // literal, so setLoginData receives one string argument.
                                loadUrl(String.format("javascript:setLoginData(%s)", JSONObject.quote(UserLoginInfo.getInstances().getLoginData().toString())));
                            }
                        }
                        else {
                            loadUrl(String.format("javascript:setLoginData(%s)", JSONObject.quote(UserLoginInfo.getInstances().getLoginData().toString())));
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached even when injection throws, because the exception is caught above.
                pageIsLoadFinish = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.getSettings().setBlockNetworkImage(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Returning false lets the WebView load the URL itself after switching to no-cache
                // and blocked images.
                return false;
            }
        });

        this.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }


            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Below Lollipop, the request is neither granted nor denied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isAppOrigin(request.getOrigin())) {
                        // Every resource asked for is granted when the origin matches the app URL.
                        request.grant(request.getResources());
                    }
                    else {
                        request.deny();
                    }
                }
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                super.onPermissionRequestCanceled(request);
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed at once without any dialog; returning true stops the
                // default dialog.
                result.confirm();
                return true;
            }


            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
        initJsImpl();
        LogUtil.d("H5Url", URL);
        // In local mode with no vue/index.html present, nothing is loaded and only a log line is
        // written.
        if (URL.indexOf("file") > -1) {
            File vueFile = new File(H5HotFixUtil.PATH + "vue/index.html");
            if (vueFile.exists()) {
                LogUtil.d(BusiUtil.Log_Tag, "本地vue文件已存在");
                this.loadUrl(URL);
            }
            else {
                LogUtil.d(BusiUtil.Log_Tag, "本地vue文件不存在");
            }
        }
        else {
            this.loadUrl(URL);
        }
    }

    /**
     * Scheme and host compare case-insensitively, while ports must match exactly. getPort gives -1
     * when no port is written, so a URL with an explicit default port does not match one without
     * it.
     */
    private static boolean isAppOrigin(Uri origin) {
        if (origin == null || URL == null) {
            return false;
        }
        Uri app = Uri.parse(URL);
        return sameText(origin.getScheme(), app.getScheme())
                && sameText(origin.getHost(), app.getHost())
                && origin.getPort() == app.getPort();
    }

    private static boolean sameText(String a, String b) {
        // Two nulls count as equal; a null never equals a non-null value.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * These three names are the globals the page's scripts call; the sale bridge is also kept in a
     * field.
     */
    private void initJsImpl() {
        addJavascriptInterface(new JsImplSysClient(mCommonBus), "SysClientJs");
        addJavascriptInterface(new JsImplProduct(mCommonBus), "ProductJsImpl");
        mSaleJsImpl = new JsImplSale(mCommonBus);
        addJavascriptInterface(mSaleJsImpl, "SaleJsImpl");
    }

    /**
     * Must be called before the bridges use the bus and before closeH5Activity, which needs
     * h5activity to be set.
     */
    public void init(H5TitleView h5TitleView, H5WebActivity h5Activity) {
        this.h5activity = h5Activity;
        mCommonBus.setH5tvTitle(h5TitleView);
        mCommonBus.setActivity(h5Activity);
        mCommonBus.setYYWebView(this);

        // The activity is passed as both arguments of the PrintUtil constructor.
        PrintUtil printUtil = new PrintUtil(h5Activity, h5Activity);
        mCommonBus.setPrintUtil(printUtil);
    }

    public void closeH5Activity() {
        this.h5activity.finish();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears focus and hides the soft keyboard before detaching. Any exception is swallowed so
        // that super.onDetachedFromWindow always runs.
        try {
            //强制关闭输入法
            this.clearFocus();

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive(this)) {
                imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        // Back key events are reported as unhandled without reaching the web content, so the
        // hosting activity's own key handling receives them.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
