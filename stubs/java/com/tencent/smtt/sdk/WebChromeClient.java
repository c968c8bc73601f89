// Stand-in for the Tencent X5 (TBS) browser SDK's WebChromeClient. The stand-in WebView calls these
// from the host's android.webkit.WebChromeClient callbacks; the defaults are the system's (false:
// the web view handles the dialog itself; permission requests are denied).
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

public class WebChromeClient {

    /** The options of a page's file input, read from the host's FileChooserParams. */
    public static class FileChooserParams {
        public static final int MODE_OPEN = android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN;

        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public int getMode() {
            return params.getMode();
        }

        public String[] getAcceptTypes() {
            return params.getAcceptTypes();
        }
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    public void onPermissionRequestCanceled(PermissionRequest request) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }
}
