/*
 * Shows a print preview for a business record and hands it off to printing. On start it reads
 * printer and layout settings from the launching Intent, asks the server to render a print image,
 * and loads a bundled HTML page into an X5 WebView. The page gets the image URL through the
 * injected SysClientJs bridge, so it sees an empty string until the async callback stores
 * printImageUrl. The print button waits for that URL. It then either enables Bluetooth or passes
 * the business data and image URL to a direct-print screen when a printer IP and set permission
 * exist, or to a Bluetooth selection screen otherwise.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BluetoothBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：打印预览
 */
public class PrintPreviewTDActivity extends BaseActivity {

    /**顶部标题栏*/
    private TitleBarView titleBar = null;

    private WebView webView = null;
    /**打印机Ip地址*/
    private String printIp = "";
    /**
     * Printer name, passed on together with printIp only on the direct-print path.
     */
    private String deviceName = "";

    /**打印类型*/
    private String type = "1";
    /*打印宽度*/
    private String widthType = "";

    /**
     * Created in init and used by openBluetooth to check and enable the adapter.
     */
    private BluetoothBusiness bluetoothBusiness = null;

    private String url = "";
    /**
     * Stays empty until the server request succeeds; both the print button check and the JS bridge
     * read it.
     */
    private String printImageUrl = "";

    private String logTag = "PrintPreviewTDActivity";

    /**
     * 返回
     */
    private void goBack() {
        // Both the title bar back button and the hardware back key end here, closing without
        // setting a result.
        finish();
    }

    /**
     * 初始化webView
     */
    private void initWebView(String url) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        //禁用表单数据和密码保存
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);

        // Scrollbar calls run only when an X5 extension object is returned.
        if (webView.getX5WebViewExtension() != null) {
            //关闭垂直滚动条
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            //关闭水平滚动条
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }

        // 注入JS接口
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        // 加载路径
        webView.loadUrl(url);
        // 添加浏览器监听事件
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * 打开蓝牙
     */
    private void openBluetooth() {
        // Printing can't proceed until the async image request has filled printImageUrl, so an
        // early tap only shows a toast.
        if (StringUtil.isStringEmpty(printImageUrl)) {
            AndroidUtil.showToast("打印图片加载中，请稍后...");
            return;
        }

        if (bluetoothBusiness.isOpen()) {
            Intent intent = null;
            //如果设置了打印地址且有设置权限
            if (StringUtil.isStringNotEmpty(printIp) && BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                intent = new Intent(this, PrintImmediately110Activity.class);
                intent.putExtra("PrintIP", printIp);
                intent.putExtra("DeviceName", deviceName);
            } else {
                intent = new Intent(this, BluetoothActivity.class);
                // IsModel is forwarded only to the Bluetooth screen, not to the direct-print
                // screen.
                intent.putExtra("IsModel", getIntent().getStringExtra("IsModel"));
            }

            // Both target screens receive the same business identifiers, image URL, width and
            // type.
            intent.putExtra("BusiId", getIntent().getStringExtra("BusiId"));
            intent.putExtra("BusiNo", getIntent().getStringExtra("BusiNo"));
            intent.putExtra("PrintImageUrl", printImageUrl);
            intent.putExtra("WidthType", widthType);
            intent.putExtra("Type", type);
            startActivity(intent);
        } else {
            // When Bluetooth is off it is only enabled here; the user must tap print again to
            // continue.
            bluetoothBusiness.openBluetooth(this);
        }
    }

    /**
     * 异步请求返回
     */
    @Override
    public void handle(Object data, MessageType type) {
        // A missing success key raises JSONException, which is caught and printed, so a bad
        // response never reaches the caller.
        try {
            if (data instanceof BusinessData) {
                BusinessData response = (BusinessData) data;
                JSONObject jsonObj = response.getData();
                boolean isSuccess = jsonObj.getBoolean(BusinessData.RP_IsSuccess);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    public void init() {
        bluetoothBusiness = new BluetoothBusiness(this);

        //获取打印地址和名称
        if (getIntent().hasExtra("PrintIP")) {
            // Without this extra printIp stays empty, which sends openBluetooth down the Bluetooth
            // selection path.
            printIp = BusiUtil.getValueFromIntent(getIntent(), "PrintIP");
        }

        if (getIntent().hasExtra("DeviceName")) {
            deviceName = BusiUtil.getValueFromIntent(getIntent(), "DeviceName");
        }

        //获取打印类型
        type = BusiUtil.getValueFromIntent(getIntent(), "Type");

        //打印宽度
        if (getIntent().hasExtra("WidthType")) {
            // An empty WidthType extra leaves widthType at its default empty string.
            if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("WidthType"))) {
                widthType = getIntent().getStringExtra("WidthType");
            }
        }

        //获取打印图片链接
        requestPrintImage();

        //加载打印预览的html
        url = "file:///android_asset/print_td.html";
        // Appending the current time in milliseconds gives each launch a distinct URL for the same
        // asset.
        url += "?version=" + System.currentTimeMillis();

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("打印预览");
        titleBar.setBtnLeftOnClickListener(v -> goBack());

        titleBar.setBtnRightFirst(R.drawable.title_print_warehouse, v -> PageUtils.toPrintWarehouse(), "模板库");

        titleBar.setBtnRightSecond(R.drawable.title_print_set, v -> {
            // In model mode the settings button just closes; otherwise it opens the print set page
            // for the current type first.
            if ("1".equals(getIntent().getStringExtra("IsModel"))) {
                finish();
            } else {
                PageUtils.toPrintSetPage(type);
                finish();
            }
        }, "设置");

        findViewById(R.id.btn_print).setOnClickListener(view -> openBluetooth());

        // initWebView dereferences webView, so it must be found before that call.
        webView = (WebView) findViewById(R.id.webView);
        initWebView(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up the title bar, button and
        // WebView by id.
        this.setContentView(R.layout.activity_printpriviewtd);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that it always goes through goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取打印预览图片
     */
    private void requestPrintImage() {
        try {
            JSONObject jParams = new JSONObject();
            // getStringExtra returns null for absent extras, and org.json put with a null value
            // leaves the key out of the request.
            jParams.put("IsDemo", getIntent().getStringExtra("IsModel"));
            jParams.put("TopTitle",getIntent().getStringExtra("header"));
            jParams.put("BottomTitle",getIntent().getStringExtra("footer"));
            jParams.put("BusiId", getIntent().getStringExtra("BusiId"));
            jParams.put("BusiType", BusiUtil.getWebPrintBusiTypeByType(type));
            jParams.put("TemplateCode", BusiUtil.getTemplateCodeByWidthType(widthType));

            // The display flags are added only when the caller supplied them, so the server sees
            // no key otherwise.
            if(getIntent().hasExtra("IsShowBillMPCode")){
                jParams.put("IsShowBillMPCode", getIntent().getStringExtra("IsShowBillMPCode"));
            }

            if(getIntent().hasExtra("IsShowMallMPCode")){
                jParams.put("IsShowMallMPCode", getIntent().getStringExtra("IsShowMallMPCode"));
            }

            if(getIntent().hasExtra("IsShowCustomImage")){
                jParams.put("IsShowCustomImage", getIntent().getStringExtra("IsShowCustomImage"));
            }
            if(getIntent().hasExtra("CustomImageUrl")){
                jParams.put("CustomImageUrl", getIntent().getStringExtra("CustomImageUrl"));
            }

        // The handlers run after this returns; success stores the image URL, and failure toasts
        // the server's Message text.
        AsyncRequestUtil.getInstance().request(
                (response) -> {
                    // Expects the response as {Data: {PrintImageUrl: ...}}; a missing key throws
                    // inside the callback.
                    JSONObject data = response.getJSONObject("Data");
                    printImageUrl = data.getString("PrintImageUrl");
                },
                (error) -> AndroidUtil.showToast(error.getString("Message")),
                jParams, "User//Print/GetPrintReportImage");
        } catch (Exception e) {}
    }

    /**
     * 注入到js的接口
     */
    public class SysClientJsImpl {

        /**
         * 获取打印图片链接
         */
        @JavascriptInterface
        public String getPrintImage() {
            // Returns whatever has been stored so far, which is an empty string before the request
            // succeeds.
            return printImageUrl;
        }

        /**
         * 输出日志
         */
        @JavascriptInterface
        public void printLog(String msg) {
            // Lets page scripts write debug output to the app log under this activity's tag.
            LogUtil.d(logTag, msg);
        }
    }
}
