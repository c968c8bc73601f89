// Stand-in for the Crosswalk web view's XWalkView: a FrameLayout holding the host's
// android.webkit.WebView, which loads the pages, runs the scripts and reaches the JS interfaces; its
// system client calls are bridged to the app's XWalkResourceClient.
package org.xwalk.core;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    public static final int RELOAD_IGNORE_CACHE = 1;

    private final WebView sys;
    private final XWalkSettings settings;

    public XWalkView(Context context) {
        super(context);
        sys = new WebView(context);
        settings = new XWalkSettings(sys.getSettings());
        addView(sys, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void addJavascriptInterface(Object object, String name) {
        sys.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        sys.loadUrl(url);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        sys.evaluateJavascript(script, callback);
    }

    /** RELOAD_IGNORE_CACHE loads the page again from the network, not from the cache. */
    public void reload(int mode) {
        if (mode == RELOAD_IGNORE_CACHE) {
            sys.clearCache(false);
        }
        sys.reload();
    }

    public void setResourceClient(final XWalkResourceClient client) {
        sys.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onLoadFinished(XWalkView.this, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(XWalkView.this, proceed -> {
                    if (proceed) handler.proceed(); else handler.cancel();
                }, error);
            }
        });
    }
}
