/*
 * Holds state shared by the in-app web pages: the host activity and web view for each of three
 * host kinds, the title bar, a print helper, and string names used for callbacks. Each field is
 * filled through its setter, which stores the reference as given, and is read back by whoever
 * holds the same instance. Getters return null for any field not yet set, except the back listener
 * name.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.app.core.print.PrintUtil;
import com.welsavel.qsm.wise.seller.activity.h5.H5OtherWebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.H5TitleView;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.VueCommonActivity;

public class CommonBus {
    private PrintUtil mPrintUtil;
    /**
     * Defaults to "goback" until setBackListenerName replaces it, so callers get a name even if
     * none was set.
     */
    private String mBackListenerName = "goback";
    private H5TitleView mH5tvTitle;

    private String jsFunctionName;
    private H5WebActivity mActivity;
    private H5OtherWebActivity mOtherActivity;
    //分享的回调方法名称
    private String shareCallback;
    //被创建的YYWebView
    private YYWebView mYYWebView;
    private YYOtherWebView mYYOtherWebView;
    private VueCommonActivity commonActivity;
    private WebView commonWebView;

    public H5WebActivity getActivity() {
        return mActivity;
    }

    public String getBackListenerName() {
        return mBackListenerName;
    }

    public VueCommonActivity getCommonActivity() {
        return commonActivity;
    }

    public WebView getCommonWebView() {
        return commonWebView;
    }

    public H5TitleView getH5tvTitle() {
        return mH5tvTitle;
    }

    public String getJsFunctionName() {
        return jsFunctionName;
    }

    public H5OtherWebActivity getOtherActivity() {
        return mOtherActivity;
    }

    public PrintUtil getPrintUtil() {
        return mPrintUtil;
    }

    public String getShareCallback() {
        return shareCallback;
    }

    public YYOtherWebView getYYOtherWebView() {
        return mYYOtherWebView;
    }

    public YYWebView getYYWebView() {
        return mYYWebView;
    }

    /**
     * setH5tvTitle must be called first; without a title view, this method and showTitleBar throw
     * NullPointerException.
     */
    public void hideTitleBar() {
        mH5tvTitle.setVisibility(View.GONE);
    }

    public void setActivity(H5WebActivity activity) {
        this.mActivity = activity;
    }

    public void setBackListenerName(String backListenerName) {
        this.mBackListenerName = backListenerName;
    }

    public void setCommonActivity(VueCommonActivity commonActivity) {
        this.commonActivity = commonActivity;
    }

    public void setCommonWebView(WebView commonWebView) {
        this.commonWebView = commonWebView;
    }

    public void setH5tvTitle(H5TitleView h5tvTitle) {
        this.mH5tvTitle = h5tvTitle;
    }

    public void setJsFunctionName(String jsFunctionName) {
        this.jsFunctionName = jsFunctionName;
    }

    public void setOtherActivity(H5OtherWebActivity otherActivity) {
        this.mOtherActivity = otherActivity;
    }

    public void setPrintUtil(PrintUtil printUtil) {
        this.mPrintUtil = printUtil;
    }

    public void setShareCallback(String shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setYYOtherWebView(YYOtherWebView YYOtherWebView) {
        this.mYYOtherWebView = YYOtherWebView;
    }

    public void setYYWebView(YYWebView YYWebView) {
        this.mYYWebView = YYWebView;
    }

    public void showTitleBar() {
        mH5tvTitle.setVisibility(View.VISIBLE);
    }
}
