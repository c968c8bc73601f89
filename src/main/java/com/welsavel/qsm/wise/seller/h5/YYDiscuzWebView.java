/*
 * Provides one shared Crosswalk web view for the community pages. getInstance creates it once and
 * keeps the user id and access token in static fields. The constructor configures settings,
 * registers a JavaScript bridge and loads the page with a timestamp query. Its resource client
 * records each finished URL and holds back network images while navigating. On the first finished
 * load it writes the id and token into the page's localStorage, then reloads so the page starts
 * with them.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.activity.h5.DiscuzH5WebActivity;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkView;

public class YYDiscuzWebView extends XWalkView
{
    private static YYDiscuzWebView yyWebView = null;
    private static String userId;
    private static String accessToken;
    private static String URL;
    /**
     * Set to true after every finished load and not reset to false anywhere in this class.
     */
    public boolean pageIsLoadFinish = false;
    private DiscuzH5WebActivity h5activity = null;
    /**
     * Shared with the JsImplSysClient registered as SysClientJs, and read by getJsFunctionName and
     * getBackListenerName.
     */
    private final CommonBus mCommonBus = new CommonBus();

    public void closeH5Activity()
    {
        // h5activity is set only when getInstance is called with a DiscuzH5WebActivity context, so
        // such a call must come first.
        h5activity.finish();
    }

    public String getJsFunctionName()
    {
        return mCommonBus.getJsFunctionName();
    }

    public String getBackListenerName()
    {
        return mCommonBus.getBackListenerName();
    }

    private void initJsImpl()
    {
        JsImplSysClient jsImplSysClient = new JsImplSysClient(mCommonBus);
        addJavascriptInterface(jsImplSysClient, "SysClientJs");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // 返回键不在此处理
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Returning false without calling super keeps the back key out of the web view's own
            // key handling.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    public static void clear()
    {
        yyWebView = null;
    }

    /**
     * 单例模式
     *
     * @param context
     */
    public static YYDiscuzWebView getInstance(Context context, String userId, String accessToken)
    {
        // userId and accessToken are stored only when the view is created; later calls return the
        // existing view and ignore them until clear() is called. A calling community screen
        // becomes the screen that closeH5Activity closes.
        if (YYDiscuzWebView.yyWebView == null)
        {
            synchronized (YYDiscuzWebView.class)
            {
                if (YYDiscuzWebView.yyWebView == null)
                {
                    YYDiscuzWebView.yyWebView = new YYDiscuzWebView(context);
                    YYDiscuzWebView.userId = userId;
                    YYDiscuzWebView.accessToken = accessToken;
                }
            }
        }
        if (context instanceof DiscuzH5WebActivity)
        {
            YYDiscuzWebView.yyWebView.h5activity = (DiscuzH5WebActivity) context;
        }
        return YYDiscuzWebView.yyWebView;
    }

    // 转义后再拼入单引号包围的js字符串
    private static String escapeJs(String value)
    {
        // Backslashes are doubled before quotes are escaped, so the added backslashes are not
        // doubled again; for example a'b\c becomes a\'b\\c. A null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    @SuppressLint("JavascriptInterface")
    public YYDiscuzWebView(Context context)
    {
        super(context);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        XWalkSettings webSettings = getSettings();

        // 设置是否执行js脚本
        webSettings.setJavaScriptEnabled(true);

        // 设置是否使用宽视口
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);

        // 设置是否支持屏幕缩放
        webSettings.setSupportZoom(true);

        // 设置是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // 设置webview使用localStorage;

        webSettings.setDomStorageEnabled(true);
        //设置允许file协议下访问文件
        webSettings.setAllowFileAccess(true);
        // 设置webview缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, AndroidUtil.isDebug());

        // The current time in milliseconds makes each newly created view request a URL that
        // differs from earlier ones.
        URL = DiscuzH5WebActivity.syqUrl + "?version=" + System.currentTimeMillis();

        setResourceClient(new XWalkResourceClient(this)
        {
            @Override
            public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error)
            {
                super.onReceivedSslError(view, callback, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url)
            {
                // Network images are blocked while a new URL loads and are enabled again in
                // onLoadFinished. Returning false lets the view load the URL itself.
                view.getSettings().setBlockNetworkImage(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                return false;
            }

            @Override
            public void onLoadFinished(XWalkView view, String url)
            {
                super.onLoadFinished(view, url);
                DiscuzH5WebActivity.nowPageUrl = url;
                view.getSettings().setBlockNetworkImage(false);
                LogUtil.d(BusiUtil.Log_Tag, "当前访问的URL：" + url + "user_id=" + userId);

                if (DiscuzH5WebActivity.isFirstVisit)
                {
                    // The flag is cleared before reloading, so the reload's own onLoadFinished
                    // skips this block and the storage is written only once.
                    DiscuzH5WebActivity.isFirstVisit = false;

                    String localStorageScript = "window.localStorage.setItem('user_id','" + escapeJs(userId) + "');window.localStorage.setItem('access_token','" + escapeJs(accessToken) + "');";
                    String localStorageUrl = "javascript:(function(){var localStorage = window.localStorage;localStorage.setItem('user_id','" + escapeJs(userId) + "');localStorage.setItem('access_token','" + escapeJs(accessToken) + "')})()";

                    // 4.4后可用
                    if (Build.VERSION.SDK_INT >= 19)
                    {
                        view.evaluateJavascript(localStorageScript, null);
                    }
                    else
                    {
                        // 之前的版本
                        view.loadUrl(localStorageUrl);
                    }
                    // The reload ignores the cache so the page runs again with user_id and
                    // access_token now present in localStorage.
                    view.reload(XWalkView.RELOAD_IGNORE_CACHE);
                }

                pageIsLoadFinish = true;
            }
        });
        // The bridge is registered before loadUrl below.
        initJsImpl();
        LogUtil.d("H5Url", URL);
        loadUrl(URL);
    }
}
