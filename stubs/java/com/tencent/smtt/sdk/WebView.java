// Stand-in for the Tencent X5 (TBS) browser SDK's WebView. Like the X5 view it is a FrameLayout; it
// holds the host's android.webkit.WebView and hands pages, settings and JS interfaces on to it, and
// bridges the system clients so that the app's smtt WebViewClient/WebChromeClient get their calls.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

public class WebView extends FrameLayout {
    private final android.webkit.WebView sys;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sys = new android.webkit.WebView(context);
        settings = new WebSettings(sys.getSettings());
        addView(sys, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** What was hit by the last tap; the view hands out none where nothing was hit. */
    public static class HitTestResult {
        /**
         * Held package-private with no getType or getExtra, so callers cannot read what was hit,
         * unlike the real HitTestResult, which offers both.
         */
        final android.webkit.WebView.HitTestResult result;

        HitTestResult(android.webkit.WebView.HitTestResult result) {
            this.result = result;
        }
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static void setDataDirectorySuffix(String suffix) {
        android.webkit.WebView.setDataDirectorySuffix(suffix);
    }

    public WebSettings getSettings() {
        return settings;
    }

    /** The X5 core's own view; null, as no X5 core is loaded (the system web view is used). */
    public View getX5WebViewExtension() {
        return null;
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = sys.getHitTestResult();
        return r == null || r.getType() == android.webkit.WebView.HitTestResult.UNKNOWN_TYPE ? null : new HitTestResult(r);
    }

    public void addJavascriptInterface(Object object, String name) {
        sys.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        sys.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        sys.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public String getUrl() {
        return sys.getUrl();
    }

    public String getTitle() {
        return sys.getTitle();
    }

    public boolean canGoBack() {
        return sys.canGoBack();
    }

    public void goBack() {
        sys.goBack();
    }

    public void reload() {
        sys.reload();
    }

    public void destroy() {
        sys.destroy();
    }

    /** The page's touches reach the inner system view, so its listener is set there. */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        sys.setOnTouchListener(listener);
    }

    public void setWebViewClient(final WebViewClient client) {
        // Only these five callbacks reach the client; others the real SDK forwards, such as SSL
        // errors or request interception, keep the system's defaults and never reach the client's
        // overrides.
        sys.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
                return client.shouldOverrideKeyEvent(WebView.this, event);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        // Only these seven callbacks reach the client; progress, console messages, full-screen
        // video and geolocation prompts keep the system's defaults, while the real SDK passes them
        // on.
        sys.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, new JsResult(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, new JsResult(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                return client.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
            }

            @Override
            public void onPermissionRequest(android.webkit.PermissionRequest request) {
                client.onPermissionRequest(new PermissionRequest(request));
            }

            @Override
            public void onPermissionRequestCanceled(android.webkit.PermissionRequest request) {
                client.onPermissionRequestCanceled(new PermissionRequest(request));
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback, FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue, new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams(params));
            }
        });
    }
}
