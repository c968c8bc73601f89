/*
 * Supplies the hooks the main activity calls on whichever tab fragment is current: refresh, top
 * bar, online and offline mode, and three business replies. The defaults do nothing or update
 * global flags on BaseActivity. It also shows the AI assistant as a bottom panel window, reusing
 * one WebView that all fragments share through a static field.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.fragment.BaseFragment;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.SelfWebview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面各页签碎片的基类：宿主在切换页签、联网状态变化和业务应答到达时调用这些方法
 */
public class MainBaseFragment extends BaseFragment {
    /** 预加载的 AI 助手页面 */
    public static SelfWebview selfWebView;

    /** AI 助手窗口 */
    protected ContentPad contentPad = null;
    /**
     * The inflated panel layout that is added to the window manager and removed again when its
     * close button is pressed.
     */
    protected View contextview = null;
    /**
     * Set true by initDialogView and set false when the panel is closed.
     */
    protected boolean pad_isShow = false;

    /** 页签显示时由宿主调用：刷新本页数据 */
    public void sendRequestToServer() {
    }

    /** 页签显示时由宿主调用：设置顶部栏 */
    public void initTop() {
    }

    public void onChangeToOnlineMode() {
    }

    public void onChangeToOfflineMode() {
    }

    /** 进销存开关(CommonBusiness.queryIOState)的应答 */
    public void handleQueryIOStateOnSuccess(BusinessData businessData) throws JSONException {
        // IsOpenIO keeps its earlier value when the reply has no such key.
        JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
        if (data.has("IsOpenIO")) {
            BaseActivity.IsOpenIO = data.getInt("IsOpenIO");
        }
    }

    /** 序列号开关(SaleAndStorageBusiness.querySnIsOpen)的应答 */
    public void handleQuerySnOnSuccess(BusinessData businessData) throws JSONException {
        int configValue = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("ConfigValue");
        // Only 0 and 1 change isOpenSn, and any other value leaves it as it was. A missing
        // ConfigValue throws JSONException to the caller.
        if (configValue == 0) {
            BaseActivity.isOpenSn = false;
        } else if (configValue == 1) {
            BaseActivity.isOpenSn = true;
        }
    }

    /** 客户超期欠款的应答 */
    public void handleQueryClientOverdueOnSuccess(BusinessData businessData) throws JSONException {
    }

    /**
     * 在窗口底部打开 AI 助手：预加载的 selfWebView 放入 main_ai_dialog_layout，页面已加载时先注入登录数据再执行 url
     */
    public void initDialogView(String url, BaseActivity activity) {
        if (contentPad == null) {
            contentPad = new ContentPad(activity);
        }
        // The shared WebView is created on first use if nothing loaded it in advance.
        if (selfWebView == null) {
            selfWebView = SelfWebview.safeReplace(BaseActivity.baseContext, null);
        }
        contextview = contentPad.setupForLayout(R.layout.main_ai_dialog_layout);
        View dialogView = contextview;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The window is built and added on the UI thread, possibly after this method returns,
        // while pad_isShow is set straight away.
        activity.runOnUiThread(() -> {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, PixelFormat.RGBA_8888);
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = R.style.popwin_bottom_anim_style;
            dialogView.findViewById(R.id.iv_close_tip).setOnClickListener(v -> {
                contentPad.hidden();
                pad_isShow = false;
                // Closing removes the window and stores the result of safeReplace as the shared
                // WebView, so the next opening gets that instance.
                windowManager.removeView(dialogView);
                selfWebView = SelfWebview.safeReplace(BaseActivity.baseContext, selfWebView);
            });
            LinearLayout linearLayout = dialogView.findViewById(R.id.ll_main);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            selfWebView.setLayoutParams(layoutParams);
            // A View can have only one parent, and addView throws if it still has one. So the
            // shared WebView is first detached from any earlier panel.
            ViewGroup parent = (ViewGroup) selfWebView.getParent();
            if (parent != null) {
                parent.removeView(selfWebView);
            }
            linearLayout.addView(selfWebView);
            // If the page has not finished loading, url is not loaded here at all. If it has, the
            // login data is sent in once per WebView instance before url runs, and
            // JSONObject.quote turns that data into a JavaScript string literal.
            if (selfWebView.pageIsLoadFinish) {
                if (selfWebView.shouldInitLoginData) {
                    selfWebView.loadUrl(String.format("javascript:setLoginData(%s)", JSONObject.quote(UserLoginInfo.getInstances().getLoginData().toString())));
                    selfWebView.shouldInitLoginData = false;
                }
                selfWebView.loadUrl(url);
            }
            windowManager.addView(dialogView, lp);
        });
        pad_isShow = true;
        contentPad.setOutsideTouchEnable(true);
    }
}
