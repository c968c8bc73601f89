/*
 * Lets the user set the template, code type and copy count for a list of label models, then asks
 * the server for the user's default printer and prints to it. Template and code type start from
 * preferences keyed with suffix; the copy count lives only in this screen. print writes the
 * choices into each model and sends GetDefaultPrintDeviceByUserId. handlePrintResult then either
 * hands the list to BluetoothActivity or runs printLabels on a worker thread. printLabels and
 * SIZE_NAMES are static and are also used by BluetoothActivity and LabelPrintSettingActivity.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dothantech.printer.IDzPrinter;
import com.module.mprinter.PrinterInfo;
import com.ralvivo.labelprinter.sdk.MalibYpSdkApi;
import com.telrovex.sdk.PrinterInstance;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.service.LabelPrintService;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.labelprint.AMPrinter;
import com.welsavel.qsm.wise.seller.labelprint.JCPrinter;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrint60;
import com.welsavel.qsm.wise.seller.labelprint.LabelPrintModel;
import com.welsavel.qsm.wise.seller.labelprint.YP1Printer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品标签打印确认:选标签模板(尺寸)、条码类型和份数后打印 BUNDLE_LABEL_PRINT 里的商品标签。
 * 打到缺省打印机(服务器上的 PrintIP);没有缺省打印机时转到打印机选择(BluetoothActivity)。
 */
public class LabelPrintConfirmActivity extends BaseActivity {

    /** 标签模板代码(ChooseLabelPrintSizeActivity 的 printSize)的名称 */
    static final String[] SIZE_NAMES = {"", "", "57mm 连续纸", "30×20 日期标签", "30×20 名称/价格/条码", "40×80 尺码/颜色",
            "40×60 尺码", "50mm 英文标签", "30×40 尺码/颜色", "65×30 款号", "50×15 属性", "40×80 二维码", "40×60 二维码",
            "50×40 通用标签", "40×30 名称/属性/条码"};
    /** 各模板的标签内容,键数须与打印机 SDK 的模板一致 */
    private static final String[] SIZE_KEYS = {"3=NAME,DATE,BARCODE", "4=NAME,PRICE,BARCODE", "5=NAME,NO,SIZE,COLOR,PRICE,BARCODE",
            "6=NAME,NO,SIZE,PRICE,BARCODE", "8=NAME,NO,SIZE,COLOR,PRICE,BARCODE", "9=NAME,FORM,PRICE,BARCODE"};

    /**
     * The same list goes into the intent built in handlePrintResult, so print's changes to each
     * model travel with it.
     */
    private ArrayList<LabelPrintModel> models;
    /** 各商品自己的数量(SelectCount),按商品数量打印时用 */
    private final ArrayList<Integer> ownCounts = new ArrayList<>();
    /**
     * Template code, used as an index into SIZE_NAMES; 2 (57mm continuous paper) when nothing is
     * stored.
     */
    private int printSize;
    /**
     * Code type: 2 prints the product code first, any other value the barcode; defaults to 1.
     */
    private int printFirst;
    /** 0 为默认份数(商品数量),否则为自定义份数 */
    private int printCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_confirm);
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("打印标签");
        // The caller must put a bundle holding the model list under BUNDLE_LABEL_PRINT; without it
        // getBundleExtra gives null and onCreate throws.
        models = (ArrayList<LabelPrintModel>) getIntent().getBundleExtra(APPConstants.BUNDLE_LABEL_PRINT)
                .getSerializable(APPConstants.PRINT_MODEL_LIST);
        printSize = BusiUtil.getSharedPreferencesValue(baseContext, suffix + APPConstants.PRINT_SIZE, 2);
        printFirst = BusiUtil.getSharedPreferencesValue(baseContext, suffix + APPConstants.LABEL_PRINT_FIRST, 1);

        StringBuilder names = new StringBuilder();
        // Counts are copied before print overwrites each model's print count, so a later print
        // with default copies still uses the original quantities.
        for (LabelPrintModel model : models) {
            names.append(model.getProductName()).append('\n');
            ownCounts.add(model.getPrintCount());
        }
        // The count strings are only shown here; they take no part in printing.
        if (getIntent().hasExtra("MainProductCount")) {
            names.append("主商品 ").append(getIntent().getStringExtra("MainProductCount"))
                    .append(",单规商品 ").append(getIntent().getStringExtra("SingleProductCount"));
        }
        ((TextView) findViewById(R.id.tv_label_products)).setText(names.toString().trim());
        showSettings();

        // Request codes 1, 2 and 3 pick the template, the code type and the copies;
        // onActivityResult tells them apart.
        findViewById(R.id.ll_print_size).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ChooseLabelPrintSizeActivity.class).putExtra("PrintSize", printSize), 1));
        findViewById(R.id.ll_print_type).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ChooseLabelPrintTypeActivity.class), 2));
        findViewById(R.id.ll_print_count).setOnClickListener(v -> startActivityForResult(
                new Intent(this, LabelPrintCountSettingActivity.class).putExtra(APPConstants.LABEL_COUNT_SETTING, printCount), 3));
        findViewById(R.id.btn_label_print).setOnClickListener(v -> print());
    }

    private void showSettings() {
        ((TextView) findViewById(R.id.tv_print_size)).setText(SIZE_NAMES[printSize]);
        ((TextView) findViewById(R.id.tv_print_type)).setText(printFirst == 2 ? "商品编号" : "条形码");
        ((TextView) findViewById(R.id.tv_print_count)).setText(printCount > 0 ? printCount + "份" : "按商品数量");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each chooser answers with its own result code: 1 for the template, RESULT_OK for the
        // code type, 2 for the copies. Any other code, including a cancel, leaves the values as
        // they were.
        if (requestCode == 1 && resultCode == 1) {
            printSize = data.getIntExtra(APPConstants.PRINT_SIZE, printSize);
            // Only the template is written back to preferences here; the code type and the copies
            // stay in this screen's fields.
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + APPConstants.PRINT_SIZE, printSize);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            printFirst = data.getIntExtra(APPConstants.LABEL_PRINT_FIRST, printFirst);
        } else if (requestCode == 3 && resultCode == 2) {
            // A missing extra resets to 0, which means per-product quantity.
            printCount = data.getIntExtra(APPConstants.LABEL_COUNT_SETTING, 0);
        }
        // Runs for every result so the shown texts always match the fields.
        showSettings();
    }

    private void print() {
        // ownCounts was filled in the same order as models, so index i matches. Example: a custom
        // count of 3 gives every model 3 copies.
        for (int i = 0; i < models.size(); i++) {
            LabelPrintModel model = models.get(i);
            // printFirst 2 turns barcode-first off for every model.
            model.setPrintBarCodeFirst(printFirst != 2);
            // 默认份数为页面选的商品数量(SelectCount),至少 1 份
            model.setPrintCount(Math.max(printCount > 0 ? printCount : ownCounts.get(i), 1));
        }
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(new LabelPrintCallback(this, new HashMap<>(), printSize, new int[]{printCount}, null),
                params, "User/Print/GetDefaultPrintDeviceByUserId");
    }

    /** 缺省打印机的应答:有则直接打印,无则去选择打印机 */
    public void handlePrintResult(Map params, int printMode, int[] ids, BluetoothDevice device, JSONObject result) throws JSONException {
        // getJSONObject throws JSONException to the caller when the reply has no Data object.
        JSONObject data = result.getJSONObject("Data");
        Intent labels = new Intent();
        labels.putExtra(APPConstants.PRINT_TYPE, APPConstants.PRINT_TYPE_LABEL);
        // printMode is stored under PRINT_SIZE, which printLabels reads back as the template code.
        labels.putExtra(APPConstants.PRINT_SIZE, printMode);
        Bundle bundle = new Bundle();
        bundle.putSerializable(APPConstants.PRINT_MODEL_LIST, models);
        labels.putExtra(APPConstants.BUNDLE_LABEL_PRINT, bundle);
        // HasData false and an empty PrintIP both mean there is no default printer.
        String ip = data.optBoolean("HasData") ? data.optString("PrintIP") : "";
        if (StringUtil.isStringEmpty(ip)) {
            // The picker gets the template and the model list in this intent, and this screen
            // stays open.
            startActivity(labels.setClass(this, BluetoothActivity.class));
            return;
        }
        String name = data.optString("PrintName");
        // printLabels connects to the printer, so it is kept off the main thread; only the toast
        // goes back to the UI thread.
        new Thread(() -> {
            String msg = printLabels(this, name, ip, labels);
            runOnUiThread(() -> AndroidUtil.showToast(msg));
        }).start();
    }

    /**
     * 按打印机型号用其 SDK 打印标签(模板 printSize,每个商品打 getPrintCount 份):
     * B11 系列、AM(M00x/Q00x)、YP1 用标签模板;其他打印机及 57mm 连续纸由 LabelPrintService 逐行打印
     */
    static String printLabels(Context context, String name, String address, Intent labels) {
        ArrayList<LabelPrintModel> list = (ArrayList<LabelPrintModel>) labels.getBundleExtra(APPConstants.BUNDLE_LABEL_PRINT)
                .getSerializable(APPConstants.PRINT_MODEL_LIST);
        // Falls back to template 2 when the intent has no PRINT_SIZE.
        int size = labels.getIntExtra(APPConstants.PRINT_SIZE, 2);
        // The printer model is judged from the upper-cased name: a "B11" prefix for one SDK,
        // BusiUtil's checks for AM and YP1.
        String upper = StringUtil.replaceNullStr(name).toUpperCase();
        boolean jc = upper.startsWith("B11"), am = BusiUtil.isAMSDKPrint(upper), yp = BusiUtil.isYP1Print(upper);
        // Template 2 always goes to LabelPrintService, as does any printer none of the three
        // checks accepts; for example, a B11 printer with template 2 is printed line by line.
        if (size == 2 || !(jc || am || yp)) {
            PrinterInstance.getPrinterInstance(context);
            if (!PrinterInstance.getConnectDevice().connect(address)) {
                return "连接打印机失败";
            }
            // A copy of the intent is sent, so the service sees the same list and template; the
            // returned message only says printing has started.
            context.startService(new Intent(labels).setClass(context, LabelPrintService.class).setAction(WiseActions.Bluetooth_LabelPrint));
            return "正在打印";
        }
        // The checks run in the order jc, am, yp, as in the print loop below, so a name that
        // matches several uses the first SDK.
        if (jc && !JCPrinter.getLPAPIInstance().openPrinterByAddressSync(new IDzPrinter.PrinterAddress(name, address))) {
            return "连接打印机失败";
        } else if (am) {
            AMPrinter.init();
            AMPrinter.openPrinter(name);
            if (!PrinterInfo.isConnect()) {
                return "连接打印机失败";
            }
        } else if (yp && !MalibYpSdkApi.getInstance(context).connect(address)) {
            return "连接打印机失败";
        }
        // Every model is printed with its own copy count and the message of the last one is
        // returned; an empty list returns this default text.
        String msg = "打印参数错误";
        for (LabelPrintModel model : list) {
            Map<String, String> content = labelContent(model, size);
            int copies = model.getPrintCount();
            msg = jc ? JCPrinter.printResources(size, content, null, copies, "B11")
                    : am ? AMPrinter.printResources(size, content, copies, address)
                    : YP1Printer.printResources(size, content, copies, "", false);
        }
        return msg;
    }

    private static Map<String, String> labelContent(LabelPrintModel model, int size) {
        // Templates without a SIZE_KEYS entry, such as 7 or 13, use this key list.
        String keys = "NAME,FORM,HOME,PRICE,BARCODE";
        for (String s : SIZE_KEYS) {
            // Matching the code followed by '=' picks exactly one entry: for code 4 the keys
            // become NAME,PRICE,BARCODE.
            if (s.startsWith(size + "=")) {
                keys = s.substring(s.indexOf('=') + 1);
            }
        }
        String unit = StringUtil.replaceNullStr(model.getProductUnitName());
        Map<String, String> all = new HashMap<>();
        all.put("NAME", model.getProductName());
        // Price text with its unit: 12.5 with unit 件 gives 售价：12.5/件, and with no unit the slash
        // is left out.
        all.put("PRICE", "售价：" + model.getSalePrice() + (unit.isEmpty() ? "" : "/" + unit));
        all.put("BARCODE", new LabelPrint60().getBarCodeStr(model));
        all.put("DATE", "日期：" + DateUtil.getNowDateYMDStr());
        all.put("FORM", model.getProductForm());
        all.put("HOME", model.getProductAttrExce());
        all.put("NO", model.getProductCode());
        all.put("SIZE", model.getProductProperty1());
        all.put("COLOR", model.getProductProperty2());
        // LinkedHashMap keeps the template's key order, and only the template's keys are passed
        // on; a missing field goes through StringUtil.replaceNullStr.
        Map<String, String> content = new LinkedHashMap<>();
        for (String key : keys.split(",")) {
            content.put(key, StringUtil.replaceNullStr(all.get(key)));
        }
        return content;
    }
}
