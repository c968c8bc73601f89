/*
 * Suppresses page alerts in the web view: onJsAlert cancels the pending result and returns true,
 * so no dialog appears and the page's alert call returns.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 忽略页面的 alert 弹窗
 */
class SilentJsAlertChromeClient extends WebChromeClient {
    SilentJsAlertChromeClient(MyStorePageActivity activity) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }
}
