/*
 * Drives a Bluetooth thermal printer with a 384-dot head by sending command byte arrays through
 * BluetoothKit and decoding the bytes it sends back. connect must run first: it routes every
 * incoming byte array to ResponseParser, which updates PrinterInfo and fires the state, completion
 * and battery callbacks. printBitmap only queues a task; the PrintThread started in the
 * constructor takes tasks in order and calls sendPrintTask, which subclasses override. Battery
 * queries share one pending request whose callbacks are all answered and cleared when the reply
 * arrives.
 */
package com.module.mprinter.printer;

import android.graphics.Bitmap;

import com.module.mprinter.PrinterInfo;
import com.module.mprinter.bluetooth.BluetoothKit;
import com.module.mprinter.util.XNvUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class M110Printer extends MPrinter implements XPrinter {

    //电量读取指令
    protected static byte[] cmdBattery = new byte[]{0x1F, 0x11, 0x08};

    //纸况指令
    protected static byte[] cmdPaperState = new byte[]{0x1F, 0x11, 0x11};

    //固件版本读取指令
    protected static byte[] cmdFwVersion = new byte[]{0x1F, 0x11, 0x07};

    //低功耗时间读取指令
    protected static byte[] cmdPoweroffTime = new byte[]{0x1F, 0x11, 0x0E};

    //低功耗时间设置指令
    protected static byte[] cmdSetPoweroffTime = new byte[]{0x1B, 0x4E, 0x07};

    //高温提示
    private static final byte RESPONSE_HIGH_TEMP = 0x03;

    //电量低
    private static final byte RESPONSE_BATTERY = 0x04;

    //盖开合
    private static final byte RESPONSE_CLOSE_COVER = 0x05;

    //有无纸
    private static final byte RESPONSE_HAS_PAPER = 0x06;

    //打印完成
    private static final byte RESPONSE_PRINT_COMPLETE = 0x0F;

    //低功耗时间
    private static final byte RESPONSE_POWEROFF_TIME = 0x0B;

    //固件版本
    private static final byte RESPONSE_FW_VERSION = 0x07;

    //图片打印指令头
    protected static byte[] rasterHeader = new byte[]{0x1D, 0x76, 0x30, 0x00};

    //初始化指令
    protected static byte[] cmdReset = new byte[]{0x1B, 0x40};

    //打印并走纸一行
    protected static byte[] cmdLineFeed = new byte[]{0x0A};

    //走纸指令(走8n个dot
    protected static byte[] cmdFeed = new byte[]{0x1B, 0x4A};

    //打印浓度指令
    protected static byte[] cmdPrintDensity = new byte[]{0x1F, 0x11, 0x02};

    //打印纸类型指令
    protected static byte[] cmdPaperType = new byte[]{0x1F, 0x11};

    //速率设置指令
    protected static byte[] cmdSetRate = new byte[]{0x1F, 0x11, 0x23};

    /**
     * Receives cover, paper and temperature events from the parser; while it is null those events
     * are dropped, and the cover and temperature flags in PrinterInfo are not updated either.
     */
    private XPrinter.OnPrinterStateChangeListener stateChangeListener;

    private XPrinter.OnPrintCompleteListener printCompleteListener;

    /**
     * True while a battery command is outstanding, so extra getBattery calls only add callbacks;
     * the parser clears it when a battery reply arrives.
     */
    private boolean batteryQueried;

    private boolean poweroffQueried;

    /**
     * Callbacks waiting for the next battery reply; each is called once and then removed.
     */
    private List<XPrinter.OnBatteryCallback> batteryCallbacks = new ArrayList<>();

    private List<XPrinter.OnPowerOffCallback> powerOffCallbacks = new ArrayList<>();

    private ResponseParser responseParser = new ResponseParser();

    /**
     * Sets a geometry of 8 dots per mm (0.125 mm per dot, 48 mm = 384 dots) and starts the print
     * thread, so every instance owns a running consumer thread.
     */
    public M110Printer() {
        dotHeight = 0.125f;
        dotWidth = 0.125f;//一般热敏打印头一个bit对应的高度都是0.125mm
        maxWidth_mm = 48;
        maxWidth_dot = 384;
        printQueue = new LinkedBlockingQueue<>();
        printThread = new PrintThread();
        printThread.start();
    }

    /**
     * Walks a reply buffer that can hold several responses back to back, each a type byte with an
     * optional leading 0x1A, followed by its value bytes.
     */
    private class ResponseParser {
        public void parse(byte[] arr) {
            int i = 0;
            // Stops one byte short of the end because every recognised response needs at least one
            // value byte after its type; a truncated response read past the end raises the
            // exception and ends parsing.
            while (i < arr.length - 1) {
                try {
                    i = parseAt(arr, i);
                } catch (ArrayIndexOutOfBoundsException e) {
                    //数据不完整，停止解析
                    break;
                }
            }
        }

        /**
         * Decodes the response starting at i and returns the index where the next one begins; an
         * unknown type jumps to the last index, so the caller's loop ends and the rest of the
         * buffer is ignored.
         */
        private int parseAt(byte[] arr, int i) {
            if(arr[i] == 0x1A) i++;

            switch (arr[i]) {
                //电量
                case RESPONSE_BATTERY:
                    byte battery;
                    BluetoothKit.BatteryLow batteryLow = null;
                    switch (arr[++i]) {
                        case -0x5d:
                            battery = 10;
                            batteryLow = BluetoothKit.BatteryLow.BATTERY_LOW_10;
                            BluetoothKit.onBatteryLowResponse(batteryLow);
                            break;
                        case -0x5e:
                            battery = 5;
                            batteryLow = BluetoothKit.BatteryLow.BATTERY_LOW_5;
                            BluetoothKit.onBatteryLowResponse(batteryLow);
                            break;
                        case -0x5f:
                            battery = 3;
                            batteryLow = BluetoothKit.BatteryLow.BATTERY_LOW_3;
                            BluetoothKit.onBatteryLowResponse(batteryLow);
                            break;
                        default:
                            // Any other value is passed to the callbacks as the battery level
                            // itself.
                            battery = arr[i];
                            break;
                    }

                    // Every waiting caller gets the same value, and the list is emptied so that
                    // the next getBattery sends a fresh command.
                    Iterator<XPrinter.OnBatteryCallback> iterator = batteryCallbacks.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onResult(battery);
                        iterator.remove();
                    }
                    batteryQueried = false;

                    if(batteryLow != null)
                        BluetoothKit.onBatteryLowResponse(batteryLow);
                    ++i;
                    break;
                //高温
                case RESPONSE_HIGH_TEMP:
                    switch (arr[++i]) {
                        case -0x58:
                            if (stateChangeListener != null) {
                                PrinterInfo.isHighTemp = false;
                                stateChangeListener.onHighTempCancel();
                            }
                            break;
                        case -0x57:
                            if (stateChangeListener != null) {
                                PrinterInfo.isHighTemp = true;
                                stateChangeListener.onHighTemp();
                            }
                            break;
                    }
                    ++i;
                    break;
                //开合
                case RESPONSE_CLOSE_COVER:
                    if(arr[++i] == -0x67) {
                        if(stateChangeListener != null) {
                            PrinterInfo.isCoverClosed = false;
                            stateChangeListener.onOpenCover();
                        }
                    } else if(arr[i] == -0x68) {
                        if(stateChangeListener != null) {
                            PrinterInfo.isCoverClosed = true;
                            stateChangeListener.onCloseCover();
                        }
                    }
                    ++i;
                    break;

                //有无纸
                case RESPONSE_HAS_PAPER:
                    // Running out of paper is reported only while the cover is closed; any value
                    // other than the out-of-paper code counts as paper present.
                    if (arr[++i] == -0x78) {
                        PrinterInfo.hasPaper = false;
                        if (stateChangeListener != null && PrinterInfo.isCoverClosed) {
                            stateChangeListener.onOutOfPaper();
                        }
                    } else {
                        PrinterInfo.hasPaper = true;
                        if (stateChangeListener != null) {
                            stateChangeListener.onInPaper();
                        }
                    }
                    ++i;
                    break;

                // Completion is signalled only when the value byte matches; other values are
                // consumed silently.
                case RESPONSE_PRINT_COMPLETE:
                    //打印完成
                    if(arr[++i] == 0x0c) {
                        if(printCompleteListener != null)
                            printCompleteListener.onComplete();
                    }
                    ++i;
                    break;

                //低功耗
                case RESPONSE_POWEROFF_TIME:
                    // The power-off time reply is stepped over (type and one value byte) without
                    // being read, so powerOffCallbacks are not called here.
                    ++i;
                    ++i;
                    break;

                //固件版本号
                case RESPONSE_FW_VERSION:
                    // With the type at index t, the three version numbers come from t+1 to t+3 and
                    // parsing resumes at t+5; bytes 1, 2, 3 give the string 1.2.3.
                    int major = arr[++i];  //主版本
                    StringBuilder sb = new StringBuilder();
                    sb.append(major);
                    for(int j = ++i; j < i + 2; j ++) {
                        sb.append(".");
                        sb.append(arr[j]);
                    }
                    PrinterInfo.setFwVersion(sb.toString());
                    i += 3; //跳过地步两个版本号
                    break;
                default:
                    i = arr.length - 1;
                    break;
            }

            return i;
        }
    }

    protected class PrintTask {
        public int amount;
        public Bitmap bitmap;
        public long timestamp;

        public PrintTask(Bitmap bitmap, int count) {
            this.bitmap = bitmap;
            this.amount = count;
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Single consumer of printQueue: take blocks until a task exists, tasks print in submission
     * order, and interrupts or runtime exceptions are printed while the loop goes on, so one
     * failed task does not stop later ones.
     */
    private class PrintThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    PrintTask t = printQueue.take();
                    sendPrintTask(t);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private BlockingQueue<PrintTask> printQueue;
    private PrintThread printThread;

    @Override
    public void connect(String mac, BluetoothKit.OnBluetoothConnectStateListener listener) {
        // The caller's listener is wrapped so that on connect PrinterInfo is set, the MAC is
        // stored as the SN, and firmware and paper state are requested before the caller hears of
        // the connection.
        BluetoothKit.connect(mac, new BluetoothKit.OnBluetoothConnectStateListener() {
            @Override
            public void onBluetoothConnected(String mac, String sn) {
                PrinterInfo.connected(mac, sn);
                getSn(mac);
                getFwVersion();
                getPaperState();
                listener.onBluetoothConnected(mac, sn);
            }

            @Override
            public void onBluetoothConnecting() {
                listener.onBluetoothConnecting();
            }

            @Override
            public void onBluetoothConnectionFailed() {
                listener.onBluetoothConnectionFailed();
            }

            @Override
            public void onBluetoothDisconnected(boolean errorConnection) {
                PrinterInfo.disconnected();
                listener.onBluetoothDisconnected(errorConnection);
            }
        }, bytes -> {
            responseParser.parse(bytes);
        });
    }

    @Override
    public void flush() {
        BluetoothKit.send(cmdLineFeed);
    }

    @Override
    public void getBattery(OnBatteryCallback callback) {
        // A callback added while a request is pending is answered by that pending reply rather
        // than by a new command.
        if(!batteryQueried) {
            batteryQueried = true;
            BluetoothKit.send(cmdBattery);
        }
        batteryCallbacks.add(callback);
    }

    @Override
    public void getFwVersion() {
        BluetoothKit.send(cmdFwVersion);
    }

    public void getPaperState() {
        BluetoothKit.send(cmdPaperState);
    }

    @Override
    public void getPoweroffTime(OnPowerOffCallback callback) {
        // Sends the query only while poweroffQueried is false; the callback is queued either way.
        if(!poweroffQueried)
            BluetoothKit.send(cmdPoweroffTime);
        powerOffCallbacks.add(callback);
    }

    @Override
    public void getSn(String mac) {
        //110不使用SN，直接使用MAC代替
        PrinterInfo.setSn(mac);
    }

    @Override
    public int mm2dot(float mm) {
        // 8 dots per mm, rounded: 10.3 mm gives round(82.4) = 82.
        return Math.round(mm * 8);
    }

    @Override
    public void printBitmap(Bitmap bitmap, int count) {
        PrintTask task = new PrintTask(bitmap, count);
        // Returns at once; the unbounded LinkedBlockingQueue accepts the task and PrintThread
        // prints it later.
        printQueue.offer(task);
    }


    @Override
    public void setOnPrintCompleteListener(OnPrintCompleteListener listener) {
        this.printCompleteListener = listener;
    }

    @Override
    public void setOnPrinterStateChangeListener(OnPrinterStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    @Override
    public void setPaperType(PaperType type) {
        // Only continuous and clearance paper send a command; any other type leaves id at 0 and
        // nothing is sent.
        byte id;
        switch(type) {
            case CONTINUOUS_PAPER:
                id = 0x0B;
                break;
            case CLEARANCE_PAPER:
                id = 0x0A;
                break;
            default:
                id = 0;
                break;
        }
        if(id > 0) {
            BluetoothKit.send(cmdPaperType, new byte[] {id});
        }
    }

    @Override
    public void setPoweroffTime(int minute) {
        // Only the low 8 bits of the value are sent, as with density and rate below.
        BluetoothKit.send(cmdSetPoweroffTime, new byte[]{(byte) minute});
    }

    @Override
    public void setPrintDensity(int level) {
        BluetoothKit.send(cmdPrintDensity, new byte[]{(byte) level});
    }

    @Override
    public void setOrientation(DirectionType direction) {
        //不支持
    }

    @Override
    public void setRate(int rate) {
        BluetoothKit.send(cmdSetRate, new byte[] {(byte) rate});
    }

    @Override
    public void space(int distance) {
        // The distance is multiplied by 8 and cast to a byte, so 5 sends 40 while 32 sends 0
        // because 256 wraps.
        BluetoothKit.send(cmdFeed, new byte[] {(byte)(distance * 8)});
    }

    /**
     * Converts the bitmap to raster bytes with threshold 127 and sends reset, raster header and
     * data once per copy; an amount of zero or less sends nothing.
     */
    protected void sendPrintTask(PrintTask task) {
        byte[] imgRasterData = XNvUtil.img2Nv(task.bitmap, 127);
        //打印宽度不够，用空白补全
        if(task.bitmap.getWidth() / 8 < maxWidth_mm) {
            byte[] realSrc = new byte[4 + maxWidth_mm * task.bitmap.getHeight()];
            // The rebuilt buffer keeps a 4-byte prefix of two fixed bytes followed by bytes 2 and
            // 3 of the converter output, and row data starts at offset 4.
            realSrc[0] = 0x30;
            realSrc[1] = 0x00;
            realSrc[2] = imgRasterData[2];
            realSrc[3] = imgRasterData[3];
            int pos_dst = 4, pos_src = 4;
            byte[] blank_space = new byte[maxWidth_mm - task.bitmap.getWidth() / 8];
            for(int i = 0; i < task.bitmap.getHeight(); i ++) {
                System.arraycopy(blank_space, 0, realSrc, pos_dst, blank_space.length);
                System.arraycopy(imgRasterData, pos_src, realSrc, pos_dst + blank_space.length, task.bitmap.getWidth() / 8);
                pos_dst += maxWidth_mm;
                pos_src += task.bitmap.getWidth() / 8;
            }
            imgRasterData = realSrc;
        }

        for (int i1 = 0; i1 < task.amount; i1 ++) {
            BluetoothKit.send(cmdReset, rasterHeader, imgRasterData);
        }
    }
}
