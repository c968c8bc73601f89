/*
 * Bridges the page's JavaScript to native features. Each @JavascriptInterface method parses its
 * JSON argument, does the work through the host activity and helper classes, and reports back by
 * running a script in whichever WebView the CommonBus holds. Callback names are checked against
 * JS_FUNCTION_NAME before being put into a script. Image uploads keep their callback and domain in
 * fields until the TakePhotoEvent arrives over EventBus. saveImages coordinates parallel downloads
 * with a CountDownLatch, and saveTaskId lets a newer call supersede an older one.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.jph.takephoto.model.TImage;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.ImageUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.SelectImageActivity;
import com.welsavel.qsm.wise.seller.activity.h5.TakePhotoEvent;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewTDActivity;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统功能(页面中的 SysClientJs):登录数据、关闭页面、返回监听、标题栏、扫码、打印、
 * 选择并上传图片、录音、下载文件、保存图片。结果经 loadUrl("javascript:回调('结果')") 回到页面
 */
public class JsImplSysClient extends JsImplBase {

    /**
     * Same callback-name rule as JsImplSale: plain or dotted identifiers only.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Id of the latest saveImages call; downloads of an older call are not used.
     */
    private static final AtomicLong saveTaskId = new AtomicLong();

    //等待上传的图片的回调方法及文件域名
    private String uploadCallBack;
    /**
     * uploadCallBack and uploadDomain are written by uploadImage and read in onTakePhoto. A second
     * uploadImage before the event arrives overwrites both, and its values then apply to the
     * delivered images.
     */
    private String uploadDomain;

    public JsImplSysClient(CommonBus commonBus) {
        super(commonBus);
    }

    /**
     * 当前承载页面的界面
     */
    private Activity host() {
        // The host is the first non-null of the bus's activity, other activity and common
        // activity, falling back to the static BaseActivity.baseAct.
        if (null != mCommonBus.getActivity()) {
            return mCommonBus.getActivity();
        } else if (null != mCommonBus.getOtherActivity()) {
            return mCommonBus.getOtherActivity();
        } else if (null != mCommonBus.getCommonActivity()) {
            return mCommonBus.getCommonActivity();
        }
        return BaseActivity.baseAct;
    }

    /**
     * 在页面中执行js(UI线程)
     */
    private void runJs(String script) {
        // The script is posted through BaseActivity.baseAct, not host(), so the WebView is touched
        // only on the UI thread.
        BaseActivity.baseAct.runOnUiThread(() -> {
            // Uses the first non-null of the three WebViews. If all are null, the script is
            // silently dropped.
            WebView webView = null != mCommonBus.getYYWebView() ? mCommonBus.getYYWebView()
                    : null != mCommonBus.getYYOtherWebView() ? mCommonBus.getYYOtherWebView()
                    : mCommonBus.getCommonWebView();
            if (null != webView) {
                webView.loadUrl("javascript:" + script);
            }
        });
    }

    private void callBack(String callBack, String result) {
        // A name like app.onDone passes the check, while one containing parentheses or semicolons
        // fails and nothing runs.
        if (null != callBack && JS_FUNCTION_NAME.matcher(callBack).matches()) {
            // Backslashes are doubled before single quotes are escaped, so the result fits inside
            // '...' and an escape added for a quote is not doubled again: it's becomes it\'s. A
            // null result becomes the text null.
            runJs(String.format("%s('%s')", callBack, String.valueOf(result).replace("\\", "\\\\").replace("'", "\\'")));
        }
    }

    /**
     * 登录数据,交给回调方法
     */
    @JavascriptInterface
    public void getLoginData(String callBack) {
        // The login data is serialised to a string and handed to the named callback.
        callBack(callBack, UserLoginInfo.getInstances().getLoginData().toString());
    }

    @JavascriptInterface
    public void closePage() {
        // finish runs on the host's UI thread, so whichever activity currently hosts the page is
        // the one that closes.
        Activity activity = host();
        activity.runOnUiThread(activity::finish);
    }

    /**
     * 返回键、标题返回时调用的js方法
     */
    @JavascriptInterface
    public void setBackListener(String backListenerName) {
        // A name that fails the check is ignored, and the previously registered listener stays in
        // place.
        if (null != backListenerName && JS_FUNCTION_NAME.matcher(backListenerName).matches()) {
            mCommonBus.setBackListenerName(backListenerName);
        }
    }

    @JavascriptInterface
    public void setTitle(String title) {
        // Title changes go through the UI thread because the title view is a view of the host.
        host().runOnUiThread(() -> mCommonBus.getH5tvTitle().setTitle(title));
    }

    @JavascriptInterface
    public void hideTitleBar() {
        host().runOnUiThread(mCommonBus::hideTitleBar);
    }

    @JavascriptInterface
    public void showTitleBar() {
        host().runOnUiThread(mCommonBus::showTitleBar);
    }

    /**
     * 扫码,扫码结果交给回调方法(H5WebActivity/H5OtherWebActivity 的 onActivityResult)
     */
    @JavascriptInterface
    public void scan(String callBack) {
        // The callback name is stored on the bus before the scanner starts, so it is already
        // available when the host activity receives the scan result.
        mCommonBus.setJsFunctionName(callBack);
        Activity activity = host();
        // The permission request runs on the UI thread with request code 7. The scanner starts
        // only after the permissions are granted.
        activity.runOnUiThread(() -> PermissionUtils.requestPermissions(activity, new PermissionListener() {
            @Override
            public void onGranted(String[] permissions) {
                activity.startActivityForResult(new Intent(WiseActions.Scan_Action), H5WebActivity.SCAN_REQUEST_CODE);
            }

            // On denial, or when asked again, nothing happens, and the page's callback is never
            // invoked.
            @Override
            public void onDenied(List<String> deniedPermissions) {

            }

            @Override
            public void onAskAgain(List<String> notGrantPermissions) {

            }
        }, 7));
    }

    /**
     * 打印单据:参数(BusiId、BusiNo、Type、WidthType...)交给打印预览
     */
    @JavascriptInterface
    public void print(String printJson) throws JSONException {
        // Every top-level key of the JSON becomes a String extra for the print preview. getString
        // coerces numbers, so {"Type":2} arrives as the extra "2".
        JSONObject params = new JSONObject(printJson);
        Intent intent = new Intent(host(), PrintPreviewTDActivity.class);
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            intent.putExtra(key, params.getString(key));
        }
        host().startActivity(intent);
    }

    /**
     * 选择图片并上传,每张图片上传后其地址(Domain/文件名)交给回调方法
     * 参数:MaxNum 最多张数,IsCrop 是否裁剪,IsPick 从相册选择(否则拍照),Domain 文件域名,CallBack 回调方法
     */
    @JavascriptInterface
    public void uploadImage(String imageJson) throws JSONException {
        // getString throws JSONException if CallBack or Domain is missing, before anything is
        // registered or started.
        JSONObject params = new JSONObject(imageJson);
        uploadCallBack = params.getString("CallBack");
        uploadDomain = params.getString("Domain");
        // The registration check avoids registering the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = new Intent(host(), SelectImageActivity.class);
        // Defaults: MaxNum 1, and IsCrop and IsPick false when absent. The crop flag goes out
        // under the extra name isCorp.
        intent.putExtra("canUploadNum", params.optInt("MaxNum", 1));
        intent.putExtra("isCorp", params.optBoolean("IsCrop"));
        intent.putExtra("isPick", params.optBoolean("IsPick"));
        host().startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTakePhoto(TakePhotoEvent event) {
        // Unregistering first makes one image selection serve exactly one uploadImage call.
        EventBus.getDefault().unregister(this);
        for (TImage image : event.getImages()) {
            // The compressed file is preferred, with the original path used when no compressed one
            // exists.
            upload(StringUtil.isStringNotEmpty(image.getCompressPath()) ? image.getCompressPath() : image.getOriginalPath(),
                    uploadDomain, uploadCallBack);
        }
    }

    private void upload(String filePath, String domain, String callBack) {
        // The key is h5/ plus a random UUID plus the extension from the last dot, so
        // /sdcard/a/b.jpg becomes h5/<uuid>.jpg. A path with no dot gives lastIndexOf -1, and
        // substring then throws.
        String cosKey = "h5/" + UUID.randomUUID() + filePath.substring(filePath.lastIndexOf('.'));
        // The listener is given the domain, key, local path and callback name for reporting the
        // uploaded address.
        new COSXMLUploadTask(cosKey, filePath).setCosXmlResultListener(
                new JsImplSysClientCosUploadListener(this, domain, cosKey, filePath, callBack));
    }

    // 录音
    @JavascriptInterface
    public void startRecord() {
        Activity activity = host();
        // Without RECORD_AUDIO, this asks for it with request code 8 and returns without
        // recording, so the page has to call startRecord again after the grant.
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 8);
            return;
        }
        AudioRecordUtil.startRecord();
    }

    /**
     * stop, continue and reset pass straight to AudioRecordUtil without any permission check.
     */
    @JavascriptInterface
    public void stopRecord() {
        AudioRecordUtil.stopRecord();
    }

    @JavascriptInterface
    public void continueRecord() {
        AudioRecordUtil.continueRecord();
    }

    @JavascriptInterface
    public void resetRecord() {
        AudioRecordUtil.resetRecord();
    }

    /**
     * 完成录音并上传,录音文件地址交给回调方法;参数:Domain 文件域名,CallBack 回调方法
     */
    @JavascriptInterface
    public void finishRecord(String recordJson) throws JSONException {
        JSONObject params = new JSONObject(recordJson);
        // Arguments are evaluated left to right, so recording is finished before Domain and
        // CallBack are read. If either key is missing, the recording is finished but never
        // uploaded.
        upload(AudioRecordUtil.finishRecord(), params.getString("Domain"), params.getString("CallBack"));
    }

    /**
     * 下载文件到手机的下载目录;参数:FilePath 文件地址,CallBackFunction 回调方法,
     * 回调参数:{"IsSuccess":是否成功,"FilePath":本地文件,"Message":失败原因}
     */
    @JavascriptInterface
    public void downloadFile(String bodyParams) {
        // Nothing happens, not even a callback, unless NativeFileDownloadUtil accepts the callback
        // in the parameters.
        if (!NativeFileDownloadUtil.hasSafeCallback(bodyParams)) {
            return;
        }
        // One random token per call is shared by the setup script and the result script.
        String token = UUID.randomUUID().toString();
        // The setup script is queued before the download starts.
        runJs(NativeFileDownloadUtil.buildDocumentScript(token));
        NativeFileDownloadUtil.download(bodyParams, host(), (callbackName, filePath, errorMessage) -> {
            JsonObject result = new JsonObject();
            // IsSuccess is true exactly when errorMessage is empty. A success therefore reports
            // IsSuccess true with Message "", and a failure reports false with its reason.
            result.addProperty("IsSuccess", errorMessage.isEmpty());
            result.addProperty("FilePath", filePath);
            result.addProperty("Message", errorMessage);
            runJs(NativeFileDownloadUtil.buildCallbackScript(callbackName, result.toString(), token));
        });
    }

    /**
     * 保存图片到相册;参数:ImageList 图片地址
     */
    @JavascriptInterface
    public void saveImages(String imageJson) throws JSONException {
        // ImageList is required. Each call takes a new task id, and the latch counts one slot per
        // image.
        JSONArray images = new JSONObject(imageJson).getJSONArray("ImageList");
        long taskId = saveTaskId.incrementAndGet();
        // An empty list gives a latch of zero, so the waiter proceeds at once and reports that 0
        // images were saved.
        CountDownLatch latch = new CountDownLatch(images.length());
        for (int i = 0; i < images.length(); i++) {
            // Each download gets a callback carrying the task id, the shared array, its index and
            // the latch.
            ImageUtil.downloadImage(images.getString(i), new ImageDownloadCallback(taskId, images, i, latch), true);
        }
        // The wait runs on its own thread so the calling thread is not blocked until every
        // download ends.
        new Thread(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                return;
            }
            // A newer saveImages started meanwhile suppresses this call's message.
            if (taskId != saveTaskId.get()) {
                return;
            }
            int saved = 0;
            // Only entries that convert replaced with local file paths count. URLs left in place
            // fail isFile, so 3 images with 2 downloads give "已保存2张图片到相册".
            for (int i = 0; i < images.length(); i++) {
                if (new File(images.optString(i)).isFile()) {
                    saved++;
                }
            }
            String message = "已保存" + saved + "张图片到相册";
            // The toast is shown on the UI thread through BaseActivity.baseAct.
            BaseActivity.baseAct.runOnUiThread(() -> AndroidUtil.showToast(message));
        }).start();
    }

    /**
     * 一张图片下载完成:当前任务中该图片的地址换成下载的文件
     */
    static void convert(long taskId, JSONArray imageArray, int imageIndex, CountDownLatch latch, File file) {
        // Only the current task writes into its array; a stale task's download leaves its URL in
        // place.
        if (taskId == saveTaskId.get() && null != file) {
            try {
                // The entry's URL is replaced with the local path, which the waiter later checks
                // with isFile.
                imageArray.put(imageIndex, file.getPath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // countDown runs in every case, including a null file, a stale task or a JSON error, so
        // the waiting thread is always released.
        latch.countDown();
    }
}
