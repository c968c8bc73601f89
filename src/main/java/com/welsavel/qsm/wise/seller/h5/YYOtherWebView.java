/*
 * A single shared web view that hosts the app's H5 pages. The constructor turns on JavaScript and
 * DOM storage, installs a client that switches image and cache settings around each navigation,
 * and registers three JavaScript bridges that share one CommonBus. It then loads the URL from
 * H5HotFixUtil.getVueFile(), skipping the load when that URL is a file URL and the local
 * vue/index.html is missing. When a page finishes and login data is flagged for injection, it
 * calls setLoginData on pages belonging to the app. getInstance always builds the instance on the
 * main thread, and clear destroys it and flags login data for re-injection; init must supply the
 * hosting activity before closeH5Activity is used.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.JsonPrimitive;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.print.PrintUtil;
import com.welsavel.qsm.wise.seller.activity.h5.H5HotFixUtil;
import com.welsavel.qsm.wise.seller.activity.h5.H5OtherWebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.H5TitleView;

import java.io.File;

public class YYOtherWebView extends WebView {

    /**
     * 页面是否加载完成
     */
    public boolean pageIsLoadFinish = false;
    /**
     * Set only by init; closeH5Activity depends on it.
     */
    private H5OtherWebActivity h5OtherActivity = null;
    private static YYOtherWebView yyWebView = null;
    private final CommonBus mCommonBus = new CommonBus();
    /**
     * Static, so each new instance overwrites it; isAppPage compares pages against it.
     */
    private static String URL;

    public YYOtherWebView(Context context) {
        super(context);

        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings settings = this.getSettings();

        //是否支持vue框架支持
        this.getSettings().setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);   //将内容扩大以适应WebView
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(true);
        //允许加载图片
        settings.setLoadsImagesAutomatically(true);

        //支持本地localStorage
        settings.setDomStorageEnabled(true);

        //允许文件访问
        settings.setAllowFileAccess(true);

        //能够去掉 网页放大缩小时候底部出现的滚动条
        if (this.getX5WebViewExtension() != null) {
            this.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            this.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }
        URL = H5HotFixUtil.getVueFile();

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Undoes the settings from shouldOverrideUrlLoading: images load again and the
                // cache is preferred over the network.
                view.getSettings().setBlockNetworkImage(false);
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                LogUtil.d(BusiUtil.Log_Tag, "当前访问的URL：" + url);
                try {
                    if (H5OtherWebActivity.shouldInitLoginData && isAppPage(url)) {
                        File f = new File(H5HotFixUtil.PATH + "vue/index.html");
                        // Any URL containing "file" is treated as the local bundle, and login data
                        // is injected there only while vue/index.html exists.
                        if (URL.indexOf("file") > -1) {
                            if (f.exists()) {
                                loadUrl(loginDataScript());
                            }
                        } else {
                            loadUrl(loginDataScript());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set even when injection throws, since the exception is only printed.
                pageIsLoadFinish = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // During navigation, network images are blocked and the cache is bypassed;
                // returning false lets the web view load the URL itself.
                view.getSettings().setBlockNetworkImage(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                return false;
            }

        });
        initJsImpl();
        LogUtil.d("H5Url", URL);
        if (URL.indexOf("file") > -1) {
            File f = new File(H5HotFixUtil.PATH + "vue/index.html");
            if (f.exists()) {
                LogUtil.d(BusiUtil.Log_Tag, "本地vue文件已存在");
                this.loadUrl(URL);
            } else {
                LogUtil.d(BusiUtil.Log_Tag, "本地vue文件不存在");
            }
        } else {
            this.loadUrl(URL);
        }
    }

    private static String loginDataScript() {
        String data = new JsonPrimitive(UserLoginInfo.getInstances().getLoginData().toString()).toString()
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029")
                .replace("%", "\\u0025");
        return "javascript:setLoginData(" + data + ")";
    }

    private static boolean isAppPage(String url) {
        if (url == null || URL == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri app = Uri.parse(URL);
        String scheme = page.getScheme();
        if (scheme == null || !scheme.equalsIgnoreCase(app.getScheme())) {
            return false;
        }
        if ("file".equalsIgnoreCase(scheme)) {
            String appPath = app.getPath();
            String pagePath = page.getPath();
            if (appPath == null || pagePath == null) {
                return false;
            }
            String base = appPath.substring(0, appPath.lastIndexOf('/') + 1);
            return pagePath.startsWith(base) && !pagePath.contains("/../");
        }
        String authority = page.getAuthority();
        return authority != null && authority.equalsIgnoreCase(app.getAuthority());
    }

    /**
     * 清除webview存在的内存数据(主要是将数据重新登录)
     */
    public static void clear() {
        // The flag is set even when no instance exists, so the next page load injects login data.
        H5OtherWebActivity.shouldInitLoginData = true;
        if (yyWebView != null) {
            try {
                yyWebView.removeAllViews();
                yyWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        yyWebView = null;
    }

    /**
     * Double-checked creation under the class lock. A background caller posts construction to the
     * main looper and waits on the class monitor; wait releases that monitor, which the outer
     * synchronized block also holds, so the posted task can enter. The loop guards against
     * spurious wakeups, and an interrupt restores the flag and fails with a RuntimeException.
     */
    public static YYOtherWebView getInstance(Context context) {
        if (yyWebView == null) {
            synchronized (YYOtherWebView.class) {
                if (yyWebView == null) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        yyWebView = new YYOtherWebView(context);
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        final Object lock = YYOtherWebView.class;
                        final YYOtherWebView[] instances = new YYOtherWebView[1];
                        final boolean[] created = new boolean[1];
                        handler.post(() -> {
                            synchronized (lock) {
                                if (yyWebView == null) {
                                    yyWebView = new YYOtherWebView(context);
                                }
                                instances[0] = yyWebView;
                                created[0] = true;
                                lock.notifyAll();
                            }
                        });
                        synchronized (lock) {
                            while (!created[0]) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                    throw new RuntimeException("Interrupted while creating YYOtherWebView", e);
                                }
                            }
                            yyWebView = instances[0];
                        }
                    }
                }
            }
        }
        return yyWebView;
    }


    /**
     * All three bridges share mCommonBus, which is how they reach the title view, activity and
     * printer set in init.
     */
    private void initJsImpl() {
        /***获取系统信息js***/
        final String funNameSysClient = "SysClientJs";
        this.addJavascriptInterface(new JsImplSysClient(mCommonBus), funNameSysClient);

        final String funName = "ProductJsImpl";
        this.addJavascriptInterface(new JsImplProduct(mCommonBus), funName);

        /***打印***/
        final String saleJsImpl = "SaleJsImpl";
        this.mSaleJsImpl = new JsImplSale(mCommonBus);
        this.addJavascriptInterface(mSaleJsImpl, saleJsImpl);
    }

    JsImplSale mSaleJsImpl;

    //关闭h5页面，返回上级
    public void closeH5Activity() {
        h5OtherActivity.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is not consumed and is not passed to the superclass, so it never moves back
        // through this view's history.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//这时后退键
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    public String getBackListenerName() {
        return mCommonBus.getBackListenerName();
    }

    public String getJsFunctionName() {
        return mCommonBus.getJsFunctionName();
    }

    /**
     * Must run before the bridges use the bus; the activity is passed to PrintUtil in both
     * arguments.
     */
    public void init(H5TitleView h5TitleView, H5OtherWebActivity h5OtherWebActivity) {
        this.h5OtherActivity = h5OtherWebActivity;
        mCommonBus.setH5tvTitle(h5TitleView);
        mCommonBus.setOtherActivity(h5OtherWebActivity);
        mCommonBus.setYYOtherWebView(this);
        mCommonBus.setPrintUtil(new PrintUtil(h5OtherWebActivity, h5OtherWebActivity));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hides the soft keyboard if this view is the active input target, ignoring any error, and
        // lets the superclass detach last.
        try {
            this.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive(this)) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();//放到最后
    }

}
