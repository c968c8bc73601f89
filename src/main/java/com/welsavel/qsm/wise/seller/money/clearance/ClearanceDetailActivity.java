/*
 * Shows one write-off (clearance) bill in detail and lets the user preview, print or void it.
 * onCreate wraps the shake handler in a sensor listener and calls init. init checks view
 * permission, reads the bill id from the intent, wires the print-preview button and starts two
 * asynchronous requests: the bill detail and the default print device. Every response comes back
 * through handle(), which dispatches on the action name: the detail fills the form through
 * initFormData, the device result stores printIp, a print-setting result goes to startAutoPrint,
 * and a removal hides the delete button. The accelerometer listener is registered in onResume and
 * unregistered in onStop.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewActivity;
import com.welsavel.qsm.wise.seller.activity.print.PrintPreviewTDActivity;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.ClearanceBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核销单据
 *
 */
public class ClearanceDetailActivity extends BaseActivity {

    /**
     * Used only by loadDefaultPrintDevice to look up the user's default print device; it is
     * created in init before that call.
     */
    SaleAndStorageBusiness saleAndStorageBusiness = null;

    /**
     * Id of the displayed bill, from the "WOId" intent extra; it is sent as BusiId by the detail
     * query, print intents and the void request.
     */
    String woId = "";
    /**
     * Holds one inflated row per entry of "upbilldetail"; addUpBillViews clears and refills it.
     */
    LinearLayout upBillContainer = null;
    /**
     * Holds one inflated row per entry of "downbilldetail", filled by addDownBillViews.
     */
    LinearLayout downBillContainer = null;

    /**
     * 计时器
     */
    Timer timer = new Timer();

    // 更新检查网络
    {
        new TimerTask() {
            @Override

            public void run() {
                // TimerTask.run executes on the Timer's background thread, so runOnUiThread moves
                // the CheckNetTask start onto the main thread.
                runOnUiThread(() -> new CheckNetTask().execute(""));
            }
        };
    }

    /**
     * Receives messages from the JoyinWiseSensorEventListener built in onCreate; only what == 10
     * is acted on, and it leads to sharkAction.
     */
    Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what  == 10) {
                // While the shared BaseActivity.IsOpenHelpPage flag is set, the message is dropped
                // and no further help page is started.
                if (BaseActivity.IsOpenHelpPage)
                    return;
                sharkAction();
            }
        }

    };

    /**
     * 标题栏view
     */
    private TitleBarView titleBar = null;

    /**
     * 核销业务
     */
    private ClearanceBusiness clearanceBusiness = null;

    /**
     * 核销单
     */
    private JSONObject writeOff = null;

    /**
     * 立即打印获取的打印机ip
     */
    private String printIp = "";

    /**
     * 核销类型
     */
    private String woType = "1";
    /**
     * createUserId and woUserId are filled at the end of initFormData and read by the delete
     * listener for the per-bill permission check.
     */
    private String createUserId;
    private String woUserId;

    /**
     * Rebuilds the second bill list from scratch, one row per JSON entry. getString throws
     * JSONException for a missing field, which stops the build and reaches the catch in handle().
     */
    private void addDownBillViews(JSONArray downBillDetail) throws JSONException {
        downBillContainer.removeAllViews();
        int len = downBillDetail.length();
        for (int i = 0; i < len; i++) {
            View rowView = getLayoutInflater().inflate(R.layout.clearance_detail_bill_list_item, null);
            JSONObject downBill = downBillDetail.getJSONObject(i);
            // The first row hides its divider so the list has no line above it; with 3 rows, row 0
            // hides top_line and rows 1 and 2 show it.
            if (i == 0) {
                rowView.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                rowView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }
            TextView textView = (TextView) rowView.findViewById(R.id.billNo);
            // The bill number is shown when present; an empty one falls back to the bill type
            // text.
            if (StringUtil.isStringNotEmpty(downBill.getString("busino"))) {
                textView.setText(downBill.getString("busino"));
            } else {
                textView.setText(downBill.getString("busitypestr"));
            }

            // The label reads woType, so initFormData must set woType before calling this method.
            String title = "原单欠款：";
            if ("1".equals(woType)) {
                title = "原单欠款：";
            } else if ("3".equals(woType)) {
                title = "原单欠款：";
            }
            ((TextView) rowView.findViewById(R.id.tv_woAmt)).setText(title + StringUtil.parseMoneyView(downBill.getString("woamt"), BaseActivity.MoneyDecimalDigits));
            ((TextView) rowView.findViewById(R.id.tv_thiswoAmt)).setText("本次核销：" + StringUtil.parseMoneyView(downBill.getString("thiswoamt"), BaseActivity.MoneyDecimalDigits));
            // Rows are added in array order, so the display order matches the server's order.
            downBillContainer.addView(rowView);
        }
    }

    /**
     * Sets up the screen once per onCreate; the form stays empty until the detail response reaches
     * handle().
     */
    private void init() {
        if (!BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }

        // Stays null if the intent carries no "WOId" extra; that null is then passed to the detail
        // query and the print intents.
        woId = this.getIntent().getStringExtra("WOId");

        upBillContainer = (LinearLayout) findViewById(R.id.listViewOne);
        upBillContainer.removeAllViews();
        downBillContainer = (LinearLayout) findViewById(R.id.listViewTwo);
        downBillContainer.removeAllViews();

        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        clearanceBusiness = new ClearanceBusiness(this);

        // 初始化标题栏
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("核销单详细");
        if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_PRINT)) {
            // The preview button appears only with print permission, and a click does nothing
            // until initFormData has set writeOff.
            titleBar.setBtnRightFirst(R.drawable.title_preview_btn, view -> {

                if (writeOff != null) {
                    JSONObject requestData = new JSONObject();
                    // 发送请求参数
                    try {
                        // BusiType "11" asks for this user's print settings; the same "11" is sent
                        // as the Type extra to both preview screens.
                        requestData.put("BusiType", "11");
                        requestData.put("UserId", UserLoginInfo.getInstances().getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Chooses the preview screen from the response. For example, WidthType "10"
                    // opens PrintPreviewTDActivity with the width and bill number, while WidthType
                    // "5" or HasData false opens PrintPreviewActivity.
                    AsyncRequestUtil.getInstance().request(emitter -> {
                        JSONObject jsonObject = emitter.getJSONObject(BusinessData.PARAM_DATA);
                        if (jsonObject.getBoolean("HasData")) {
                            JSONObject data = jsonObject.getJSONObject("SettingData");
                            String widthType = BusiUtil.getValue(data, "WidthType");
                            if ("8".equals(widthType) || "9".equals(widthType)
                                    || "10".equals(widthType) || "11".equals(widthType)
                                    || "12".equals(widthType) || "13".equals(widthType)) {
                                Intent intent = new Intent(this, PrintPreviewTDActivity.class);
                                // A missing "wono" throws here; the exception is ignored and the
                                // intent starts without BusiNo.
                                try {
                                    intent.putExtra("BusiId", woId);
                                    intent.putExtra("WidthType", widthType);
                                    intent.putExtra("Type", "11");
                                    intent.putExtra("BusiNo", writeOff.getString("wono"));
                                } catch (Exception e) {
                                    // ignore
                                }

                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, PrintPreviewActivity.class);
                                intent.putExtra("classType", "ClearanceDetailActivity");

                                intent.putExtra("BusiId", woId);
                                intent.putExtra("Type", "11");
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(this, PrintPreviewActivity.class);
                            intent.putExtra("classType", "ClearanceDetailActivity");

                            intent.putExtra("BusiId", woId);
                            intent.putExtra("Type", "11");
                            startActivity(intent);
                        }
                    }, requestData, "User/Print/GetSettingByUserIdAndType");
                }
            }, "打印");
        }

        // Asynchronous: the result arrives in handle(), which calls initFormData, so no bill field
        // is available right after this line.
        try {
            clearanceBusiness.queryClearanceDetail(woId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also asynchronous; its response sets printIp, which startAutoPrint reads later.
        loadDefaultPrintDevice();
    }

    /**
     * Same row building as addDownBillViews, but the label depends on woType. For example, "1"
     * gives the receipt label, "3" the arrears label, and "2" or any other value the default
     * payment label.
     */
    private void addUpBillViews(JSONArray upBillDetail) throws JSONException {
        upBillContainer.removeAllViews();
        int len = upBillDetail.length();
        for (int i = 0; i < len; i++) {
            View rowView = getLayoutInflater().inflate(R.layout.clearance_detail_bill_list_item, null);
            JSONObject upBill = upBillDetail.getJSONObject(i);
            if (i == 0) {
                rowView.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                rowView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }
            TextView textView = (TextView) rowView.findViewById(R.id.billNo);
            if (StringUtil.isStringNotEmpty(upBill.getString("busino"))) {
                textView.setText(upBill.getString("busino"));
            } else {
                textView.setText(upBill.getString("busitypestr"));
            }
            String title = "原单付款：";
            if ("1".equals(woType)) {
                title = "原单收款：";
            } else if ("3".equals(woType)) {
                title = "原单欠款：";
            }
            ((TextView) rowView.findViewById(R.id.tv_woAmt)).setText(title + StringUtil.parseMoneyView(upBill.getString("woamt"), BaseActivity.MoneyDecimalDigits));
            ((TextView) rowView.findViewById(R.id.tv_thiswoAmt)).setText("本次核销：" + StringUtil.parseMoneyView(upBill.getString("thiswoamt"), BaseActivity.MoneyDecimalDigits));

            upBillContainer.addView(rowView);

        }
    }

    /**
     * Fills the form from the "WriteOff" object of a detail response. Header texts and both bill
     * lists follow woType, and the void button is wired only for bills that are not yet written
     * back.
     */
    public void initFormData(BusinessData data) throws JSONException {
        writeOff = data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONObject("WriteOff");
        // The same saleamt value is shown in both total fields.
        String totalExcludingTax = writeOff.getString("saleamt");
        ((FormEditText) findViewById(R.id.fet_total_amt_one)).setText(totalExcludingTax);
        ((FormEditText) findViewById(R.id.fet_total_amt_two)).setText(totalExcludingTax);
        ((FormEditText) findViewById(R.id.wo_no)).setText(writeOff.getString("wono"));
        ((FormEditText) findViewById(R.id.wo_type)).setText(writeOff.getString("wotypestr"));

        // The has() check comes before getString, so a missing key hides the field instead of
        // throwing.
        if (writeOff.has("clientname") && StringUtil.isStringNotEmpty(writeOff.getString("clientname"))) {
            ((FormEditText) findViewById(R.id.client)).setText(writeOff.getString("clientname"));
            findViewById(R.id.client).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.client).setVisibility(View.GONE);
        }
        // Only the multi-store case makes the branch field visible; otherwise it keeps its layout
        // visibility.
        if (UserLoginInfo.getInstances().getIsManyStoreVersion()) {
            ((FormEditText) findViewById(R.id.branch)).setText(writeOff.getString("branchname"));
            findViewById(R.id.branch).setVisibility(View.VISIBLE);
        }
        if (writeOff.has("suppliername") && StringUtil.isStringNotEmpty(BusiUtil.getValue(writeOff, "suppliername"))) {
            ((FormEditText) findViewById(R.id.supplier)).setText(writeOff.getString("suppliername"));
            findViewById(R.id.supplier).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.supplier).setVisibility(View.GONE);
        }
        // Must run before the two list builders below, which read woType for their labels. For
        // example, "1" gives prepaid-receipt/receivable headers, "2" prepaid/payable, and anything
        // else, such as "3", receivable/payable.
        woType = writeOff.getString("wotype");
        if ("1".equals(woType)) {
            ((TextView) findViewById(R.id.tv_bill_one_tip)).setText("预收单据");
            ((TextView) findViewById(R.id.tv_bill_two_tip)).setText("应收单据");

        } else if ("2".equals(woType)) {
            ((TextView) findViewById(R.id.tv_bill_one_tip)).setText("预付单据");
            ((TextView) findViewById(R.id.tv_bill_two_tip)).setText("应付单据");
        } else {
            ((TextView) findViewById(R.id.tv_bill_one_tip)).setText("应收单据");
            ((TextView) findViewById(R.id.tv_bill_two_tip)).setText("应付单据");
        }
        // Either array missing throws JSONException, which leaves the remaining fields below
        // unset.
        addUpBillViews(writeOff.getJSONArray("upbilldetail"));
        addDownBillViews(writeOff.getJSONArray("downbilldetail"));
        ((FormEditText) findViewById(R.id.wo_date)).setText(writeOff.getString("wodatesdf"));
        ((FormEditText) findViewById(R.id.operUser)).setText(writeOff.getString("wousername"));
        ((EditText) findViewById(R.id.remark)).setText(writeOff.getString(ClearanceListDataAdapter.PARAM_WORemark));
        ((FormEditText) findViewById(R.id.createDate)).setText(writeOff.getString(ClearanceListDataAdapter.PARAM_CreateDate));
        ((FormEditText) findViewById(R.id.createUser)).setText(writeOff.getString(ClearanceListDataAdapter.PARAM_CreateUserName));

        // The void button is shown and wired only when the write-back value is "0"; otherwise it
        // keeps its layout visibility.
        if ("0".equals(writeOff.getString(ClearanceListDataAdapter.PARAM_WriteBack))) {
            findViewById(R.id.delete_wo).setVisibility(View.VISIBLE);
            findViewById(R.id.delete_wo).setOnClickListener(v -> {
                // When the account set cannot be edited, the user gets a toast and nothing is
                // sent.
                if (!LoginActivity.IsCanEditData) {
                    AndroidUtil.showToastMessage(ClearanceDetailActivity.this, getString(R.string.balance_sob_no_edit),
                            Toast.LENGTH_SHORT);
                    return;
                }
                // Requires both the menu write-back permission and the per-bill check on creator
                // and operator ids; those ids are set at the end of this method, before any click
                // can run.
                if (!BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_WB)
                        || !BusiUtil.getWriteOffOtherBillPerm(createUserId, woUserId)) {
                    AndroidUtil.showToastMessage(BaseActivity.baseContext, "您没有作废该单据的权限", Toast.LENGTH_LONG);
                    return;
                }
                // Voiding is only requested after confirmation; the removal result is handled
                // asynchronously in handle().
                confirm("确定要作废这条单据么？", ((dialog, which) -> {
                    try {
                        clearanceBusiness.removeClearance(woId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
            });
        }
        createUserId = BusiUtil.getValue(writeOff, "createuserid");
        woUserId = BusiUtil.getValue(writeOff, "wouserid");
    }

    /**
     * sensorEventListener is an inherited field; it is set here so that onResume has a listener to
     * register.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.clearance_detail);

        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer's background thread when the screen goes away.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers in onResume and unregisters in onStop, so shakes are handled only while the
        // screen is active.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (sensorManager != null) {
            // 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Single callback for every asynchronous result on this screen. On an unsuccessful response
     * the server message is shown as a dialog; a JSONException is only printed.
     */
    @Override
    public void handle(Object arg0, MessageType messageType) {

        try {
            if (arg0 instanceof BusinessData) {

                BusinessData data = (BusinessData) arg0;
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (ClearanceBusiness.ACT_Clearance_QueryClearanceDetail.equals(data.getActionName())) {
                        initFormData(data);
                    } else if ("ACT_getDefaultPrintDeviceByUserId".equals(data.getActionName())) {
                        JSONObject responseData = data.getData().getJSONObject("Data");
                        if (responseData.getBoolean("HasData")) {
                            printIp = responseData.getString("PrintIP");
                        } else {
                            printIp = "";
                        }
                    } else if ("ACT_getSettingByUserIdAndType".equals(data.getActionName())) {
                        // When a print-setting response arrives through this callback,
                        // startAutoPrint decides whether to print immediately.
                        startAutoPrint(data);
                    } else if (ClearanceBusiness.ACT_Clearance_RemoveClearance.equals(data.getActionName())) {
                        AndroidUtil.showToastMessage(ClearanceDetailActivity.this, data.getData().getString(BusinessData.RP_Message),
                                Toast.LENGTH_LONG);
                        // Sets the shared BaseListActivity.isRunReloadOnce flag, and hides the
                        // button so the same bill cannot be voided again from this screen.
                        BaseListActivity.isRunReloadOnce = true;
                        findViewById(R.id.delete_wo).setVisibility(View.GONE);
                    }

                } else {
                    // The message is sent through sendMessageToActivity with SHOW_DIALOG, not as a
                    // toast.
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 摇晃后动作
     */
    public void sharkAction() {
        // Only product type 51 opens the help page for this detail module; any other type does
        // nothing.
        Intent intent = new Intent();

        int productType = BusiUtil.getProductType();
        if (productType == 51) {
            intent.setClass(baseContext, HelpPageActivity.class);
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.HX_Detail);

            startActivity(intent);
        }

    }

    /**
     * Errors while building the request are printed; the screen then works with printIp left as
     * "".
     */
    private void loadDefaultPrintDevice() {
        try {
            saleAndStorageBusiness.getDefaultPrintDeviceByUserId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints immediately only when the setting NowPrint is "1". It uses the network printer if
     * printIp is set and the user has print-setting permission; otherwise it uses Bluetooth. For
     * example, printIp "" always goes to Bluetooth. The result returns with request code 90.
     */
    private void startAutoPrint(BusinessData data) throws JSONException {
        boolean nowPrint = false;
        JSONObject rData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        if (rData.getBoolean("HasData")) {
            JSONObject settingData = rData.getJSONObject("SettingData");
            String type = settingData.getString("NowPrint");
            nowPrint = "1".equals(type);
        }

        if (nowPrint) {
            Intent printIntent;
            if (StringUtil.isStringNotEmpty(printIp) && BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                printIntent = new Intent(WiseActions.PrintImmediatelyActivity_Action);
                printIntent.putExtra("PrintIP", printIp);
            } else {
                printIntent = new Intent(WiseActions.Bluetooth_Action);
            }
            printIntent.putExtra("classType", "ClearanceDetailActivity");
            printIntent.putExtra("BusiId", woId);
            printIntent.putExtra("Type", "1");
            startActivityForResult(printIntent, 90);
        }
    }

}
