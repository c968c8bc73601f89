// Stand-in for the Tencent X5 (TBS) browser SDK's WebViewClient. The stand-in WebView calls these
// from the host's android.webkit.WebViewClient callbacks; the defaults are the system's.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.view.KeyEvent;

public class WebViewClient {
    public static final int ERROR_AUTHENTICATION = android.webkit.WebViewClient.ERROR_AUTHENTICATION;
    public static final int ERROR_BAD_URL = android.webkit.WebViewClient.ERROR_BAD_URL;
    public static final int ERROR_CONNECT = android.webkit.WebViewClient.ERROR_CONNECT;
    public static final int ERROR_HOST_LOOKUP = android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
    public static final int ERROR_PROXY_AUTHENTICATION = android.webkit.WebViewClient.ERROR_PROXY_AUTHENTICATION;
    public static final int ERROR_TIMEOUT = android.webkit.WebViewClient.ERROR_TIMEOUT;

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
