/*
 * Serves sales-side serial-number scanning for a web page. scanSN parses the page's JSON into a
 * ScanSNBean and saves the page's callback name on the shared CommonBus. It then opens either a
 * select-serial screen or an add-serial screen, choosing an RFID activity on RFID-capable setups.
 * The results come back as a ShowSelectedSNEvent on the EventBus. notifySelectedSN checks the
 * saved callback name and calls it in the web view with the escaped serial list. The constructor
 * registers with the EventBus, so destroy must be called to unregister.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.permission.PermissionListener;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.welsavel.qsm.wise.seller.activity.scan.RFIDActivity;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售业务
 */
public class JsImplSale extends JsImplBase {

    /**
     * Accepts a plain identifier or a dotted path such as app.onSn, and rejects text like alert(1)
     * or a;b, so only a function name is put in front of the injected parentheses.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Registering here means every instance receives events until destroy is called.
     */
    JsImplSale(CommonBus commonBus) {
        super(commonBus);
        EventBus.getDefault().register(this);
    }

    /**
     * Without this call, the EventBus keeps a reference to this object and keeps delivering events
     * to it.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because WebView.loadUrl must be called on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifySelectedSN(ShowSelectedSNEvent selectedSNEvent) {
        LogUtil.d("JsImplSale", "保存的SNList为：" + selectedSNEvent.getSnList());
        // This name is the one stored by the latest scanSN call. If it is null or fails the
        // pattern, the event is dropped.
        String functionName = mCommonBus.getJsFunctionName();
        if (null != functionName && JS_FUNCTION_NAME.matcher(functionName).matches()) {
            // 转义后放入JS字符串字面量
            String snList = String.valueOf(selectedSNEvent.getSnList()).replace("\\", "\\\\").replace("'", "\\'");
            // With callback app.onSn and list text [x1, x2], this runs javascript:app.onSn('[x1,
            // x2]').
            mCommonBus.getYYWebView().loadUrl(String.format("javascript:%s('%s')", functionName,
                    snList));
        }
    }

    /**
     * 序列号扫码
     */
    @JavascriptInterface
    public void scanSN(String scanJson) {
        // Needs CAMERA on Android 6.0 and later. Without it, only a request with code 7 is made
        // and no scan screen opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && mCommonBus.getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermissions(mCommonBus.getActivity(), new PermissionListener() {
                @Override
                public void onGranted(String[] permissions) {

                }

                @Override
                public void onDenied(List<String> deniedPermissions) {

                }

                @Override
                public void onAskAgain(List<String> notGrantPermissions) {

                }
            }, 7);
        } else {
            LogUtil.show("scanSn", scanJson);
            ScanSNBean scanSNBean = ScanSNBean.objectFromData(scanJson);
            // The callback is saved before the screen starts, so notifySelectedSN can find it when
            // the result event arrives.
            mCommonBus.setJsFunctionName(scanSNBean.mCallBackFun);
            Intent intent;
            // IsSelect chooses between picking serials for a sale and entering new serials.
            if (scanSNBean.mIsSelect) {
                LogUtil.d(BusiUtil.Log_Tag, "扫描方法：selectSnByScan");
                intent = selectSnByScan(scanSNBean);
            } else {
                LogUtil.d(BusiUtil.Log_Tag, "扫描方法：addSnByScan");
                intent = addSnByScan(scanSNBean);
            }
            mCommonBus.getActivity().startActivity(intent);
        }
    }

    /**
     * 选择序列号
     */
    private Intent selectSnByScan(ScanSNBean scanSNBean) {
        Intent intent = null;
        // The RFID screen is used only when the user supports RFID, the device is an RFID device
        // and the business type is 7 or 8. Every other case uses the WiseActions action.
        if (UserLoginInfo.getInstances().getIsSupportRFID() && AndroidUtil.isRFIDDevice() && scanSNBean.isIO()) {
            intent = new Intent(BaseActivity.baseContext, RFIDActivity.class);
        } else {
            intent = new Intent(WiseActions.SaleAddandIOoutScanSNCapture_Action);
        }
        intent.putExtra("ScanHint", "请扫描商品 序列号");
        intent.putExtra("ClassType", scanSNBean.getClassType());//业务类型区分
        intent.putExtra("BusiType", scanSNBean.mBusiType);//业务类型
        intent.putExtra("IsBuyReturn", scanSNBean.mIsBuyReturn);
        intent.putExtra("SaleId", scanSNBean.mSaleId);    //订单ID

        // When the page sends no SNList, the bean's default empty array makes this "[]".
        intent.putExtra("SNList", scanSNBean.mSNList.toString());    //已经保存的SNList

        // OtherSelectedSn is added only when the list has entries, unlike addSnByScan, which
        // always sends it.
        if (scanSNBean.mOtherSelectSn.size() > 0) {
            intent.putExtra("OtherSelectedSn", scanSNBean.mOtherSelectSn.toString());//其他已经选中的SNList
        }
        // IONCount goes out as a string for types 7, 8 and 11. All other types get NotOpenIO set
        // to true instead.
        if (scanSNBean.isIO()) {
            intent.putExtra("IONCount", "" + scanSNBean.mMaxSnCount);
        } else {
            if (11 == scanSNBean.mBusiType) {// 网店订单传IONCount
                intent.putExtra("IONCount", scanSNBean.mMaxSnCount);
            } else {

                intent.putExtra("NotOpenIO", true);
            }

        }
        intent.putExtra("ProductObj", scanSNBean.mProductObj.toString()); //商品实体类
        intent.putExtra("ProductId", scanSNBean.mProductId); //商品ID
        intent.putExtra("SalePrice", scanSNBean.mSalePrice); //成交价
        intent.putExtra("maxSnCount", scanSNBean.mMaxSnCount);  // 需要序列号数量
        intent.putExtra("WarehouseId", scanSNBean.mWarehouseId);  // 仓库ID
        intent.putExtra("WarehouseName", scanSNBean.mWarehouseName);  // 仓库名称
        intent.putExtra("IsBusiContinuousScan", true);  // 业务上连续扫描
        intent.putExtra("IsScanSaleSN", true);  // 销售序列号
        // A new random Id is sent on every launch, so two scans never share one.
        intent.putExtra("Id", UUID.randomUUID().toString());


        return intent;
    }

    /**
     * 增加序列号
     */
    private Intent addSnByScan(ScanSNBean scanSNBean) {
        Intent intent = null;
        // Same RFID selection rule as selectSnByScan, with a different non-RFID action.
        if (UserLoginInfo.getInstances().getIsSupportRFID() && AndroidUtil.isRFIDDevice() && scanSNBean.isIO()) {
            intent = new Intent(BaseActivity.baseContext, RFIDActivity.class);
        } else {
            intent = new Intent(WiseActions.PurchasedAddScanSerialNumber_Action);
        }
        intent.putExtra("IsScanSN", true);
        intent.putExtra("ClassType", scanSNBean.getClassType());//业务类型区分
        intent.putExtra("ProductObj", scanSNBean.mProductObj.toString()); //商品实体类
        intent.putExtra("ProductId", scanSNBean.mProductId); // 商品ID
        intent.putExtra("maxSnCount", scanSNBean.mMaxSnCount);  // 需要序列号数量
        // Only business type 8 (IOIn) gets IONCount. For every other type, NotOpenIO is set below.
        if ("IOIn".equals(scanSNBean.getClassType())) {
            intent.putExtra("IONCount", "" + scanSNBean.mMaxSnCount);
        }
        intent.putExtra("WarehouseId", scanSNBean.mWarehouseId);  // 仓库ID
        intent.putExtra("WarehouseName", scanSNBean.mWarehouseName);  // 仓库名称
        intent.putExtra("ProductCostPrice", ""); // 成本价
        intent.putExtra("IsBusiContinuousScan", true);  // 业务上连续扫描
        if (!"IOIn".equals(scanSNBean.getClassType())) {
            intent.putExtra("NotOpenIO", true);
        }
        // The key here is SnList, while the select path uses SNList.
        intent.putExtra("SnList", scanSNBean.mSNList.toString()); // 已经扫描的SN码
        intent.putExtra("Id", UUID.randomUUID().toString());
        intent.putExtra("OtherSelectedSn", scanSNBean.mOtherSelectSn.toString()); // 其他已经选中的SNList
        intent.putExtra("NoCheckSNList", scanSNBean.mNoCheckSNList.toString()); // 不需要处理的sn码

        return intent;
    }

    /**
     * Gson model of the JSON that scanSN receives. Each field maps to the key in its
     * SerializedName.
     */
    static class ScanSNBean {
        @SerializedName("CallBackFun")
        private String mCallBackFun;
        @SerializedName("IsSelect")
        private boolean mIsSelect;
        @SerializedName("BusiType")
        private int mBusiType;

        @SerializedName("IsBuyReturn")
        private String mIsBuyReturn;
        @SerializedName("SaleId")
        private String mSaleId;
        @SerializedName("ProductObj")
        private JsonObject mProductObj;
        @SerializedName("ProductId")
        private String mProductId;
        @SerializedName("SalePrice")
        private String mSalePrice;
        @SerializedName("maxSnCount")
        private String mMaxSnCount;
        @SerializedName("WarehouseId")
        private String mWarehouseId;
        @SerializedName("IsMultiWarehouse")
        private boolean mIsMultiWarehouse;
        @SerializedName("WarehouseName")
        private String mWarehouseName;
        /**
         * Absent keys leave these as empty arrays, so toString gives "[]" rather than failing.
         */
        @SerializedName("SNList")
        private JsonArray mSNList = new JsonArray();

        @SerializedName("OtherSelectSn")
        private JsonArray mOtherSelectSn = new JsonArray();
        @SerializedName("NoCheckSNList")
        private JsonArray mNoCheckSNList = new JsonArray();  // 增加序列号 使用

        public static ScanSNBean objectFromData(String str) {
            return new Gson().fromJson(str, ScanSNBean.class);
        }

        /**
         * Maps BusiType to the ClassType extra: 1 and 34 give addSale, 2 gives
         * addPurchaseMerchandise, 8 gives IOIn, 7 gives IOOut, 11 gives OnlineOrder and 35 gives
         * MallPoint. Any other type gives an empty string.
         */
        public String getClassType() {
            if (1 == mBusiType || 34 == mBusiType) {
                return "addSale";
            } else if (2 == mBusiType) {
                return "addPurchaseMerchandise";
            } else if (8 == mBusiType) {
                return "IOIn";
            } else if (7 == mBusiType) {
                return "IOOut";
            } else if (11 == mBusiType) {
                return "OnlineOrder";
            } else if (35 == mBusiType) {
                return "MallPoint";
            }
            return "";
        }

        /**
         * True only for types 7 and 8, the two IO types in getClassType.
         */
        public boolean isIO() {
            return 8 == mBusiType || 7 == mBusiType;
        }

        public String toJson() {
            return new Gson().toJson(this);
        }
    }

}
