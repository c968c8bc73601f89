/*
 * Declares what a printer driver offers: connecting by MAC, printing a bitmap, paper, density and
 * power-off settings, and queries whose answers come back through the nested callback interfaces.
 * The state listener pairs each fault event, overheating, open cover and paper out, with the event
 * that reports its recovery.
 */
package com.module.mprinter.printer;

import android.graphics.Bitmap;

import com.module.mprinter.bluetooth.BluetoothKit;

/**
 * 打印机操作接口
 */
public interface XPrinter {

    enum DirectionType {
    }

    enum PaperType {
        CONTINUOUS_PAPER, CLEARANCE_PAPER
    }

    interface OnBatteryCallback {
        void onResult(int battery);
    }

    interface OnPowerOffCallback {
    }

    interface OnPrintCompleteListener {
        void onComplete();
    }

    interface OnPrinterStateChangeListener {
        void onHighTemp();

        void onHighTempCancel();

        void onOpenCover();

        void onCloseCover();

        void onOutOfPaper();

        void onInPaper();
    }

    void connect(String mac, BluetoothKit.OnBluetoothConnectStateListener listener);

    void flush();

    void getBattery(OnBatteryCallback callback);

    void getFwVersion();

    void getPoweroffTime(OnPowerOffCallback callback);

    void getSn(String mac);

    int mm2dot(float mm);

    void printBitmap(Bitmap bitmap, int count);

    void setOnPrintCompleteListener(OnPrintCompleteListener listener);

    void setOnPrinterStateChangeListener(OnPrinterStateChangeListener listener);

    void setPaperType(PaperType type);

    void setPoweroffTime(int minute);

    void setPrintDensity(int level);

    void setOrientation(DirectionType direction);

    void setRate(int rate);

    void space(int distance);
}
