/*
 * Routes a web page's file-input requests into the hosting activity's upload flow, and confirms
 * JavaScript alerts without showing them. When a chooser opens, it first clears any pending upload
 * callback and closes the picker dialog if it is showing. It then stores the page's callback in
 * the activity's document slot or image slot, so the activity can hand the chosen files back
 * later.
 */
package com.welsavel.qsm.wise.seller.activity.h5;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.app.core.activity.BaseActivity;

class H5ChooserChromeClient extends WebChromeClient{
    final H5WebClient host;

    H5ChooserChromeClient(H5WebClient host) {
        this.host = host;
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        // Confirming without showing anything lets the page's alert() call return at once, and
        // returning true tells the web view the alert is handled.
        jsResult.confirm();
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        host.activity.resetUploadMessage();
        if (null != host.activity.mDialogShowContextPad && host.activity.mDialogShowContextPad.isShowing()) {
            host.activity.mDialogShowContextPad.normalDismiss();
        }

        // Spreadsheet accept types go to the document picker. Any other type, and a null params
        // object, take the image path.
        if (fileChooserParams != null && host.activity.isExcelUpload(fileChooserParams.getAcceptTypes())) {
            host.activity.mDocumentUploadMessages = filePathCallback;
            host.activity.openExcelDocument();
        } else {
            host.activity.mUploadMessages = filePathCallback;
            // When the shared onlyPhoto flag is "0" the user chooses from the dialog. Any other
            // value goes straight to taking a photo.
            if ("0".equals(BaseActivity.onlyPhoto)) {
                host.activity.mDialogShowContextPad.show();
            } else {
                host.activity.takePhoto();
            }

        }
        // Returning true claims the request, so the activity is left responsible for answering the
        // stored callback.
        return true;
    }
}
