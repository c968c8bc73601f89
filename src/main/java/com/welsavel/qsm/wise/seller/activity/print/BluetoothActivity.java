/*
 * Builds one list of printers, connects to the one tapped, then acts on the caller's extras.
 * devices holds [name, address] pairs in display order, so a list position maps straight to its
 * pair. Connecting and printing run on new threads and report back through runOnUiThread, where
 * toasts, results and finish happen. printBillImage and pageWidth are static and are also used by
 * PrintImmediately110Activity to print a bill image on the printer PrinterInstance holds
 * connected.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dothantech.printer.IDzPrinter;
import com.telrovex.sdk.PrinterConstants;
import com.telrovex.sdk.PrinterInstance;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.PdaScanHelpActivity;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 蓝牙打印:列出已配对的打印机(及打印机 SDK 找到的),连接点选的一台后按来意处理:
 * IsSelectDevice 只选打印机,以结果码 1 带回 DefaultDeviceIp/DefaultDeviceName;
 * PrintImageUrl(打印预览)把单据图片按纸宽 WidthType 打出并标记单据已打印;
 * printType 1 打印 BUNDLE_LABEL_PRINT 里的标签。打印用过的打印机存为缺省打印机。
 */
public class BluetoothActivity extends BaseActivity {

    /**
     * Filled once in onCreate, bonded devices first; addresses are unique ignoring case.
     */
    private final List<String[]> devices = new ArrayList<>();
    private SaleAndStorageBusiness business;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        business = new SaleAndStorageBusiness(this);
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("选择打印机");
        findViewById(R.id.tv_bluetooth_help).setOnClickListener(v -> {
            Intent intent = new Intent(this, PdaScanHelpActivity.class);
            intent.putExtra("className", BluetoothActivity.class.getName());
            startActivity(intent);
        });

        // getDefaultAdapter returns null on a device without Bluetooth, and then only the SDK's
        // printers are listed.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addDevice(device.getName(), device.getAddress());
            }
        }
        // A printer the SDK also reports is skipped by addDevice when its address is already
        // listed from the bonded set.
        for (IDzPrinter.PrinterAddress printer : IDzPrinter.Factory.getAllPrinters()) {
            addDevice(printer.shownName, printer.macAddress);
        }
        List<String> rows = new ArrayList<>();
        // When the caller gave no DefaultDeviceIp, equalsIgnoreCase(null) is false and no row is
        // marked as the default.
        String defaultIp = getIntent().getStringExtra("DefaultDeviceIp");
        for (String[] d : devices) {
            rows.add(d[0] + "\n" + d[1] + (d[1].equalsIgnoreCase(defaultIp) ? "  (缺省)" : ""));
        }
        ListView list = findViewById(R.id.lv_bluetooth_devices);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // rows and devices are built in the same order, so position indexes both.
        list.setOnItemClickListener((parent, view, position, id) -> choose(devices.get(position)[0], devices.get(position)[1]));
    }

    /**
     * The first name seen for an address is kept, so a bonded device's name wins over the SDK's
     * shownName for the same MAC, whatever the case of its letters.
     */
    private void addDevice(String name, String address) {
        for (String[] d : devices) {
            if (d[1].equalsIgnoreCase(address)) {
                return;
            }
        }
        devices.add(new String[]{StringUtil.replaceNullStr(name), address});
    }

    private void choose(String name, String address) {
        // The connect call is kept off the main thread; only the result handling goes back through
        // runOnUiThread.
        new Thread(() -> {
            PrinterInstance.getPrinterInstance(this);
            boolean connected = PrinterInstance.getConnectDevice().connect(address);
            runOnUiThread(() -> {
                // On failure the screen stays open so another printer can be tapped.
                if (!connected) {
                    AndroidUtil.showToast("连接打印机失败,请确认打印机已开机");
                    return;
                }
                onConnected(name, address);
            });
        }).start();
    }

    private void onConnected(String name, String address) {
        Intent intent = getIntent();
        // The branches are tried in order, so IsSelectDevice wins over printType and
        // PrintImageUrl; in this branch nothing is printed and the choice is not saved as the
        // default.
        if (intent.getBooleanExtra("IsSelectDevice", false)) {
            Intent data = new Intent();
            data.putExtra("DefaultDeviceIp", address);
            data.putExtra("DefaultDeviceName", name);
            // Result code 1, not RESULT_OK, is what LabelPrintSettingActivity checks for its
            // request 3.
            setResult(1, data);
            finish();
        } else if (intent.getIntExtra("printType", 0) == 1) {
            new Thread(() -> {
                // The message from printLabels is shown whatever it says, and the printer is saved
                // as the default whatever the outcome.
                String msg = LabelPrintConfirmActivity.printLabels(this, name, address, intent);
                runOnUiThread(() -> {
                    AndroidUtil.showToast(msg);
                    business.saveDefaultPrintSetting(address, name);
                    finish();
                });
            }).start();
        } else {
            // device stays null unless the address is a valid Bluetooth MAC string.
            BluetoothDevice device = BluetoothAdapter.checkBluetoothAddress(address)
                    ? BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address) : null;
            Map<String, String> params = new HashMap<>();
            // Each extra is passed through StringUtil.replaceNullStr before it is stored, so the
            // four keys are always present in params and in the JSON built from it.
            for (String key : new String[]{"BusiId", "BusiNo", "Type", "WidthType"}) {
                params.put(key, StringUtil.replaceNullStr(intent.getStringExtra(key)));
            }
            new Thread(() -> {
                // Runs on the worker thread because printBillImage opens the image URL.
                boolean ok = printBillImage(this, intent.getStringExtra("PrintImageUrl"), intent.getStringExtra("WidthType"));
                runOnUiThread(() -> {
                    // After a failed print the bill is not marked and the screen stays open for
                    // another try.
                    if (!ok) {
                        AndroidUtil.showToast("打印失败");
                        return;
                    }
                    // The JSON starts with the four params keys and adds the plural keys and print
                    // fields for SetBillPrinted; BusiIds and BusiNos carry this one bill's id and
                    // number.
                    JSONObject json = new JSONObject(params);
                    try {
                        json.put("BusiIds", params.get("BusiId"));
                        json.put("BusiNos", params.get("BusiNo"));
                        json.put("IsPrint", "1");
                        json.put("PrintModule", params.get("Type"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AsyncRequestUtil.getInstance().request(new BluetoothPrintCallback(this, params,
                            pageWidth(params.get("WidthType")), null, device), json, "User/Common/SetBillPrinted");
                    // The default printer is saved as soon as the request is sent, without waiting
                    // for its reply.
                    business.saveDefaultPrintSetting(address, name);
                });
            }).start();
        }
    }

    /** 单据已标记为已打印 */
    public void handlePrintResult(Map params, int printMode, int[] ids, BluetoothDevice device, JSONObject result) {
        AndroidUtil.showToast("打印成功");
        // RESULT_OK tells the screen that started this one that the bill was printed and marked.
        setResult(RESULT_OK);
        finish();
    }

    /** 打印宽度 78 为 80mm 纸(576 点),其余为 58mm 纸(384 点) */
    static int pageWidth(String widthType) {
        return "78".equals(widthType) ? 576 : 384;
    }

    /**
     * 取单据打印图片,缩放到纸宽后打到已连接的打印机(PrinterInstance);网络取图,勿在主线程调用
     */
    static boolean printBillImage(Context context, String imageUrl, String widthType) {
        // try-with-resources closes the stream after decoding. Any exception, including the one
        // from a null bitmap when the data can't be decoded, ends in false.
        try (InputStream in = new URL(imageUrl).openStream()) {
            Bitmap bill = BitmapFactory.decodeStream(in);
            int width = pageWidth(widthType);
            // The height keeps the aspect ratio in integer maths, multiplying first: a 1000×2000
            // image at 384 dots becomes 384×768.
            Bitmap page = Bitmap.createScaledBitmap(bill, width, bill.getHeight() * width / bill.getWidth(), true);
            PrinterInstance printer = PrinterInstance.getPrinterInstance(context);
            // Success also needs the connection to still be up after the image is sent.
            return printer.printImage(page, PrinterConstants.PAlign.CENTER, width, false)
                    && PrinterInstance.getConnectDevice().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
