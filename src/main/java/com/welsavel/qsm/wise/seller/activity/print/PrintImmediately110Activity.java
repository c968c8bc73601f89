/*
 * Prints one bill without showing a printer list. It connects to PrintIP on a worker thread, sends
 * the bill image with BluetoothActivity.printBillImage, then asks SaleAndStorageBusiness to mark
 * the bill printed. The screen closes after a failed print, after forwarding to BluetoothActivity,
 * or when handle gets the reply.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;

import com.telrovex.sdk.PrinterInstance;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

/**
 * 立即打印:不选打印机,直接连接设置好的打印机(PrintIP)打出单据图片并标记单据已打印;
 * 连接不上时转到打印机选择(BluetoothActivity),单据参数照传
 */
public class PrintImmediately110Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_immediately);
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("打印");

        Intent intent = getIntent();
        PrinterInstance.getPrinterInstance(this);
        new Thread(() -> {
            // The connection must be made before printBillImage, which prints through the
            // PrinterInstance already connected.
            if (!PrinterInstance.getConnectDevice().connect(intent.getStringExtra("PrintIP"))) {
                runOnUiThread(() -> {
                    AndroidUtil.showToast("连接打印机" + intent.getStringExtra("DeviceName") + "失败,请重新选择打印机");
                    // The new intent copies every extra, including PrintImageUrl, WidthType and
                    // the bill keys, so the picker works on the same bill.
                    startActivity(new Intent(intent).setClass(this, BluetoothActivity.class));
                    finish();
                });
                return;
            }
            boolean ok = BluetoothActivity.printBillImage(this, intent.getStringExtra("PrintImageUrl"), intent.getStringExtra("WidthType"));
            runOnUiThread(() -> {
                if (ok) {
                    // The screen stays open until the mark request answers in handle.
                    new SaleAndStorageBusiness(this).setPrinted("1", intent.getStringExtra("BusiId"),
                            intent.getStringExtra("BusiNo"), intent.getStringExtra("Type"));
                } else {
                    AndroidUtil.showToast("打印失败");
                    finish();
                }
            });
        }).start();
    }

    /** 标记已打印的应答 */
    @Override
    public void handle(Object data, MessageType type) {
        // Any message that reaches handle closes the screen with this toast.
        AndroidUtil.showToast("打印成功");
        finish();
    }
}
