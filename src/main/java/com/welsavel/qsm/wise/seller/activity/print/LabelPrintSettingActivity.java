/*
 * Edits the label-print settings kept in preferences under suffix-prefixed keys, plus the default
 * label printer. Checkbox changes are saved at once, and the template is saved when
 * ChooseLabelPrintSizeActivity returns. A printer picked in BluetoothActivity is kept in
 * PrintSelectListViewActivity.deviceIp and sent to the server through saveDefaultPrintSetting. The
 * preview passes the current template and checked fields to LabelPrintPreviewActivity without
 * saving anything else.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;

/**
 * 标签打印设置:标签打印机(缺省打印机 DeviceIP/DeviceName)、标签模板、条码类型和打印的字段
 * (isPrintName/isPrintForm/isPrintAttr/isPrintSalePrice),可打印预览
 */
public class LabelPrintSettingActivity extends BaseActivity {

    /**
     * Parallel to FIELD_KEYS: the view at index i stores its state under the key at the same
     * index, so both arrays must keep the same length and order.
     */
    private static final int[] FIELD_VIEWS = {R.id.cb_print_name, R.id.cb_print_form, R.id.cb_print_attr, R.id.cb_print_price};
    private static final String[] FIELD_KEYS = {APPConstants.IsPrintName, APPConstants.IsPrintForm, APPConstants.IsPrintAttr,
            APPConstants.IsPrintSalePrice};

    private int printSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_print_setting);
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("标签打印设置");
        // The default of 2 matches LabelPrintConfirmActivity, so both screens show the same
        // template before anything is stored.
        printSize = BusiUtil.getSharedPreferencesValue(baseContext, suffix + APPConstants.PRINT_SIZE, 2);
        showPrinter(getIntent().getStringExtra("DeviceName"));
        showSettings();

        for (int i = 0; i < FIELD_VIEWS.length; i++) {
            String key = suffix + FIELD_KEYS[i];
            CheckBox box = findViewById(FIELD_VIEWS[i]);
            // A field never stored counts as 1, so every box starts checked; each change writes 1
            // or 0 straight away.
            box.setChecked(BusiUtil.getSharedPreferencesValue(baseContext, key, 1) == 1);
            box.setOnCheckedChangeListener((v, checked) -> BusiUtil.setSharedPreferencesValue(baseContext, key, checked ? 1 : 0));
        }
        // IsSelectDevice makes BluetoothActivity only return the choice; DeviceIP from this
        // screen's intent marks the current default in its list.
        findViewById(R.id.ll_label_printer).setOnClickListener(v -> startActivityForResult(new Intent(this, BluetoothActivity.class)
                .putExtra("IsSelectDevice", true).putExtra("DefaultDeviceIp", getIntent().getStringExtra("DeviceIP")), 3));
        findViewById(R.id.ll_print_size).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ChooseLabelPrintSizeActivity.class).putExtra("PrintSize", printSize), 1));
        findViewById(R.id.ll_print_type).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ChooseLabelPrintTypeActivity.class), 2));
        findViewById(R.id.btn_label_preview).setOnClickListener(v -> {
            // States are collected in FIELD_VIEWS order: name, form, attribute, price.
            ArrayList<Boolean> fields = new ArrayList<>();
            for (int id : FIELD_VIEWS) {
                fields.add(((CheckBox) findViewById(id)).isChecked());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(APPConstants.LABEL_PRINT_FIELD, fields);
            startActivity(new Intent(this, LabelPrintPreviewActivity.class).putExtra("PrintSize", printSize)
                    .putExtra(APPConstants.BUNDLE_LABEL_PRINT, bundle));
        });
    }

    private void showPrinter(String name) {
        ((TextView) findViewById(R.id.tv_label_printer)).setText(StringUtil.isStringEmpty(name) ? "去匹配" : name);
    }

    /**
     * The code type is read from preferences each time rather than from a result, so
     * onActivityResult has no branch for request 2.
     */
    private void showSettings() {
        ((TextView) findViewById(R.id.tv_print_size)).setText(LabelPrintConfirmActivity.SIZE_NAMES[printSize]);
        int printFirst = BusiUtil.getSharedPreferencesValue(baseContext, suffix + APPConstants.LABEL_PRINT_FIRST, 1);
        ((TextView) findViewById(R.id.tv_print_type)).setText(printFirst == 2 ? "商品编号" : "条形码");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            printSize = data.getIntExtra(APPConstants.PRINT_SIZE, printSize);
            BusiUtil.setSharedPreferencesValue(baseContext, suffix + APPConstants.PRINT_SIZE, printSize);
        } else if (requestCode == 3 && resultCode == 1) {
            // BluetoothActivity answers a pick with result code 1. The address goes into a static
            // field of PrintSelectListViewActivity, the name is shown, and both are saved to the
            // server.
            PrintSelectListViewActivity.deviceIp = data.getStringExtra("DefaultDeviceIp");
            showPrinter(data.getStringExtra("DefaultDeviceName"));
            new SaleAndStorageBusiness(this).saveDefaultPrintSetting(PrintSelectListViewActivity.deviceIp,
                    data.getStringExtra("DefaultDeviceName"));
        }
        showSettings();
    }
}
