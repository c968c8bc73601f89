/*
 * Receives the result of a file upload to Tencent COS. On success, it deletes the local file and
 * passes the file's public address to a web-page callback. The instance holds the domain, object
 * key, local path and callback name given at construction. The callback runs on the UI thread, in
 * the web view matching the topmost activity.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.support.annotation.Nullable;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.h5.H5OtherWebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.VueCommonActivity;

import java.io.File;
import java.util.regex.Pattern;

// 用于上传文件到cos侦听
class JsImplSysClientCosUploadListener implements CosXmlResultListener {

    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    final JsImplSysClient sysClient;
    final String domain;
    final String cosKey;
    final String filePath;
    final String callBack;

    JsImplSysClientCosUploadListener(JsImplSysClient jsImplSysClient,
                                     String domain, String cosKey, String filePath, String callBack) {
        sysClient = jsImplSysClient;
        this.domain = domain;
        this.cosKey = cosKey;
        this.filePath = filePath;
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
        COSXMLUploadTask.COSXMLUploadTaskResult cosxmlResult =
                (COSXMLUploadTask.COSXMLUploadTaskResult) result;
        // The address is the domain, a slash, then the key, escaped for a single-quoted JS string.
        // Domain d and key k/1.jpg give d/k/1.jpg.
        String url = (domain + "/" + cosKey).replace("\\", "\\\\").replace("'", "\\'");
        BaseActivity.baseAct.runOnUiThread(() -> {
            File file = new File(filePath);
            // The local file is deleted only after a successful upload. On failure it is left in
            // place.
            if (file.exists()) {
                file.delete();
            }

            if (StringUtil.isStringNotEmpty(callBack) && JS_FUNCTION_NAME.matcher(callBack).matches()) {
                // The last entry of BaseActivity.activityList picks the web view. If the top
                // activity is none of the three types, no callback runs.
                if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5WebActivity) {
                    sysClient.mCommonBus.getYYWebView()
                            .loadUrl(String.format("javascript:%s('%s')", callBack, url));
                } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof H5OtherWebActivity) {
                    sysClient.mCommonBus.getYYOtherWebView()
                            .loadUrl(String.format("javascript:%s('%s')", callBack, url));
                } else if (BaseActivity.activityList.get(BaseActivity.activityList.size() - 1) instanceof VueCommonActivity) {
                    sysClient.mCommonBus.getCommonWebView()
                            .loadUrl(String.format("javascript:%s('%s')", callBack, url));
                }
            }
        });
    }

    @Override
    public void onFail(CosXmlRequest request, @Nullable CosXmlClientException clientException, @Nullable CosXmlServiceException serviceException) {
        // Only the client exception is printed when it is present. Otherwise the service exception
        // is printed.
        if (null != clientException) {
            clientException.printStackTrace();
        } else {
            serviceException.printStackTrace();
        }
    }
}
