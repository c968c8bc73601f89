/*
 * Front end for the printer module. It picks a printer implementation from the Bluetooth device
 * name, connects it through BluetoothKit and passes the four connection events to every subscribed
 * listener. Jobs and receipts are rendered to a bitmap by Job and sent with printBitmap on the
 * printer held in mPrinter. init must run first so BluetoothKit has its adapter and send queue.
 * Each command wrapper below dereferences mPrinter, which stays null until connect has run.
 */
package com.module.mprinter;

import android.content.Context;

import com.module.mprinter.bluetooth.BluetoothKit;
import com.module.mprinter.geometry.Orientation;
import com.module.mprinter.geometry.ScaleUnit;
import com.module.mprinter.job.Job;
import com.module.mprinter.param.TextParam;
import com.module.mprinter.printer.M110Printer;
import com.module.mprinter.printer.M120Printer;
import com.module.mprinter.printer.M200Printer;
import com.module.mprinter.printer.MPrinter;
import com.module.mprinter.printer.XPrinter;
import com.module.mprinter.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class PrinterKit {
    /**
     * connect replaces this with a new object each time, so settings applied to an earlier object
     * do not carry over.
     */
    public static XPrinter mPrinter;
    public static Context context;
    /**
     * Stored here and attached to a printer only when connect creates one. Changing it later does
     * not reach a printer that already exists.
     */
    public static XPrinter.OnPrinterStateChangeListener mOnPrinterStateChangeListener = null;
    /**
     * Because this is a set, subscribing the same listener twice keeps one entry and gives one
     * callback per event. The order in which listeners are called is unspecified.
     */
    private static Set<OnPrinterConnectStateChangeListener> listeners = new HashSet<>();

    public interface OnPrinterConnectStateChangeListener {
        void onPrinterConnected();

        void onPrinterDisconnected(boolean byUser);

        void onPrinterConnecting();

        void onPrinterConnectionFailed();
    }

    public static void subscribePrinterConnectStateListener(OnPrinterConnectStateChangeListener listener) {
        listeners.add(listener);
    }

    public static void unSubscribePrinterConnectStateListener(OnPrinterConnectStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 扫描打印机
     *
     * @param listener 扫描打印机回调
     */
    public static void scan(final BluetoothKit.OnDeviceFoundListener listener) {
        BluetoothKit.scan(device -> {
            // Only named devices whose name starts with M00 or Q00 pass. When a printer name is
            // recorded, that exact name is skipped so the printer in use is not offered again.
            // Example: with the stored name M002A, a found M002A is dropped and M003B is reported;
            // with an empty stored name, both are reported.
            if (device.getName() != null && (device.getName().startsWith("M00") || device.getName().startsWith("Q00"))) {
                if (!StringUtil.isEmpty(PrinterInfo.getName())) {
                    if (!device.getName().equals(PrinterInfo.getName())) {
                        listener.onDeviceFound(device);
                    }
                } else {
                    listener.onDeviceFound(device);
                }
            }
        });
    }

    /**
     * 将 PrinterKit 初始化至全局 application中
     */
    public static void init(Context context) {
        PrinterKit.context = context;
        BluetoothKit.init(context);
        // BluetoothKit.init makes a new link that is not connected yet
        PrinterInfo.disconnected();
    }

    /**
     * 开始某一个打印作业
     *
     * @param widthArea   打印宽度
     * @param heightArea  打印高度
     * @param factor      比例因子
     * @param orientation 打印方向
     */
    public static Job startJob(float widthArea, float heightArea, ScaleUnit factor,
                               Orientation orientation) {
        // Casts the current printer to MPrinter, so this works only after connect has created a
        // printer of that type.
        return new Job((MPrinter) mPrinter, widthArea, heightArea, factor, orientation);
    }

    /**
     * 返回已完成的打印作业
     *
     * @param job 打印作业
     */
    public static void commitJob(Job job, int number) {
        mPrinter.printBitmap(job.getPrintBitmap(),number);
    }

    /**
     * 返回打印小票（宽：48mm）
     *
     * @param param  需要打印的内容
     * @param number 份数
     */
    public static void commitReceipt(TextParam param, int number) {
        // The receipt width is fixed at 48 here; the overload below takes the width from the
        // caller.
        Job job = new Job((MPrinter) mPrinter, 48f);
        mPrinter.printBitmap(job.getReceipt(param), number);
    }

    /**
     * 返回打印小票
     *
     * @param param  需要打印的内容
     * @param number 份数
     * @param pWidth 纸张宽度
     */
    public static void commitReceipt(TextParam param, int number, float pWidth) {
        Job job = new Job((MPrinter) mPrinter, pWidth);
        mPrinter.printBitmap(job.getReceipt(param), number);
    }

    /**
     * 连接打印机
     */
    public static void connect(String name, String mac) {
        // The model is chosen by name prefix: Q002 or M002 gives M110Printer, Q009 gives
        // M120Printer, and any other name gives M200Printer. Example: Q0091 fails both first
        // tests, then matches Q009 and gets M120Printer; M003X gets M200Printer.
        if (!name.startsWith("Q002") && !name.startsWith("M002")) {
            if (name.startsWith("Q009")) {
                mPrinter = new M120Printer();
            } else {
                mPrinter = new M200Printer();
            }
        } else {
            mPrinter = new M110Printer();
        }
        // Attaches the state listener last passed to setOnPrinterStateChangeListener, or null if
        // none was set.
        mPrinter.setOnPrinterStateChangeListener(mOnPrinterStateChangeListener);
        // Each Bluetooth event is passed to every subscribed listener, and the byUser flag from
        // BluetoothKit is forwarded unchanged.
        mPrinter.connect(mac, new BluetoothKit.OnBluetoothConnectStateListener() {
            @Override
            public void onBluetoothConnected(String name, String mac) {
                for (OnPrinterConnectStateChangeListener listener : listeners) {
                    listener.onPrinterConnected();
                }
            }

            @Override
            public void onBluetoothDisconnected(boolean byUser) {
                for (OnPrinterConnectStateChangeListener listener : listeners) {
                    listener.onPrinterDisconnected(byUser);
                }
            }

            @Override
            public void onBluetoothConnecting() {
                for (OnPrinterConnectStateChangeListener listener : listeners) {
                    listener.onPrinterConnecting();
                }
            }

            @Override
            public void onBluetoothConnectionFailed() {
                for (OnPrinterConnectStateChangeListener listener : listeners) {
                    listener.onPrinterConnectionFailed();
                }
            }
        });
    }

    /**
     * 连接打印机
     */
    public static void connect(String name) {
        if (!name.startsWith("Q002") && !name.startsWith("M002")) {
            if (name.startsWith("Q009")) {
                mPrinter = new M120Printer();
            } else {
                mPrinter = new M200Printer();
            }
        } else {
            mPrinter = new M110Printer();
        }

        mPrinter.setOnPrinterStateChangeListener(mOnPrinterStateChangeListener);
        // Only bonded devices are searched, so a printer that is not yet paired falls through to
        // discovery.
        String mac = BluetoothKit.getMacByName(name);
        if (mac != null) {
            connect(name, mac);
        } else {
            // This discovery callback has no prefix filter: the first device whose name matches
            // exactly triggers the connect. cancelScan clears the found-listener before
            // connecting, so later hits for the same name do not start a second connect.
            BluetoothKit.scan(device -> {
                if (name.equals(device.getName())) {
                    BluetoothKit.cancelScan();
                    // connect(name, mac) picks and builds the printer object again from the same
                    // name before it connects.
                    connect(name, device.getMac());
                }
            });
        }
    }

    /**
     * 设置状态监听器
     *
     * @param mOnPrinterStateChangeListener 状态监听器
     */
    public static void setOnPrinterStateChangeListener(
            XPrinter.OnPrinterStateChangeListener mOnPrinterStateChangeListener) {
        PrinterKit.mOnPrinterStateChangeListener = mOnPrinterStateChangeListener;
    }

    /**
     * 打印结束后监听器
     *
     * @param listener 打印结束后回调
     */
    public static void setOnPrintCompleteListener(XPrinter.OnPrintCompleteListener listener) {
        // Applies only to the current printer object. A later connect replaces that object, so
        // this has to be set again after connecting.
        mPrinter.setOnPrintCompleteListener(listener);
    }

    /**
     * 设置待机自动关机时长
     */
    public static void setPowerOffTime(int time) {
        mPrinter.setPoweroffTime(time);
    }

    /**
     * 获取关机时间
     */
    public static void getPowerOffTime(XPrinter.OnPowerOffCallback callback) {
        mPrinter.getPoweroffTime(callback);
    }

    /**
     * 获取电池电量
     */
    public static void getBattery(XPrinter.OnBatteryCallback callback) {
        mPrinter.getBattery(callback);
    }

    /**
     * 设置打印旋转角度
     *
     * @param directionType 旋转角度
     */
    public static void setOrientation(XPrinter.DirectionType directionType) {
        mPrinter.setOrientation(directionType);
    }

    /**
     * 设置打印机模式
     *
     * @param type 模式
     */
    public static void setPaperType(XPrinter.PaperType type) {
        mPrinter.setPaperType(type);
    }

    /**
     * 打印走纸
     *
     * @param num 距离
     */
    public static void space(int num) {
        mPrinter.space(num);
    }

    /**
     * 设置打印速度
     *
     * @param rate 速度
     */
    public static void setRate(int rate) {
        mPrinter.setRate(rate);
    }

    /**
     * 断开打印机连接
     */
    public static void disconnect() {
        // Skips the Bluetooth disconnect unless PrinterInfo reports a connection. That flag is set
        // through PrinterInfo, not by this class.
        if (PrinterInfo.isConnect()) {
            BluetoothKit.disConnect();
        }
    }

    /**
     * 发送 打印机清除数据指令
     */
    public static void flush() {
        mPrinter.flush();
    }
}
