/*
 * A WebView that starts loading the page from H5HotFixUtil.getVueFile as soon as it is
 * constructed, with JavaScript, DOM storage and file access enabled.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.wise.seller.activity.h5.H5HotFixUtil;

/**
 * 预先加载 H5 首页的 WebView，供 AI 助手窗口直接显示。页面加载完后 pageIsLoadFinish 为 true，
 * 首次显示前需注入登录数据（shouldInitLoginData）。
 */
public class SelfWebview extends WebView {
    /**
     * Set by onPageFinished and never cleared here, so it stays true after any later page load.
     */
    public boolean pageIsLoadFinish = false;
    /**
     * Starts true, and nothing in this class changes it.
     */
    public boolean shouldInitLoginData = true;

    public SelfWebview(Context context) {
        super(context);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageIsLoadFinish = true;
            }
        });
        loadUrl(H5HotFixUtil.getVueFile());
    }

    /**
     * 换一个新的实例：旧的先从父布局移除再销毁，避免已挂在窗口上的 WebView 被重复添加
     */
    public static SelfWebview safeReplace(Context context, SelfWebview old) {
        // After removal and destroy, the old instance must not be used. Errors during teardown are
        // only printed, so a fresh instance is always returned, and it starts loading again.
        if (old != null) {
            try {
                ViewGroup parent = (ViewGroup) old.getParent();
                if (parent != null) {
                    parent.removeView(old);
                }
                old.removeAllViews();
                old.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new SelfWebview(context);
    }
}
