/*
 * Wraps one shared Bluetooth SPP connection to a printer and exposes it as a lazily created
 * singleton, with print, setting and query methods. The constructor registers a single callback
 * object with the SPP API; it relays each event to whichever listeners are registered, and it
 * stores each incoming packet in returnData. Query methods clear returnData, send a command, then
 * spin for up to one second until the callback fills it in. Print and setting methods check the
 * arguments and hand off to PrintUtils, while the sendBytes family splits raw data into fixed-size
 * chunks with pauses between them. Static flags set from another thread can pause or abort a
 * transfer between chunks.
 */
package com.telrovex.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.feasycom.bean.BluetoothDeviceWrapper;
import com.feasycom.controler.FscSppApiImp;
import com.feasycom.controler.FscSppCallbacksImp;
import com.telrovex.sdk.utils.Barcode;
import com.telrovex.sdk.utils.PrintUtils;
import com.telrovex.sdk.utils.XLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterInstance {
    public String charsetName = "gbk";
    /**
     * Checked after each chunk by every chunked send method; setting it makes a running transfer
     * return -3. It is volatile so a change made on another thread is seen by a sending loop that
     * is spinning.
     */
    public static volatile boolean isstopwritedata = false;
    /**
     * Cleared by closeConnection, so instance methods that guard on it become no-ops after a close
     * until getPrinterInstance builds a new one.
     */
    public static PrinterInstance mPrinter = null;
    /**
     * Created once and shared by every instance; closeConnection disconnects it but keeps the
     * reference, so a later instance reuses the same API object.
     */
    private static FscSppApiImp sppApi = null;
    /**
     * While true, a chunked send spins between chunks until it is cleared or isstopwritedata is
     * set.
     */
    public static volatile boolean ispausewritedata = false;

    /**
     * Mailbox between the SPP callback thread and the polling query methods. Each query sets it to
     * null before sending, so any non-null value seen afterwards is a reply that came in after the
     * request.
     */
    public static byte[] returnData = null;
    /**
     * Holds the first byte of the latest non-empty packet, as a signed value, so a byte of 0xFF is
     * stored as -1.
     */
    public static int cacheNumber;
    /**
     * Receives every SPP event. Replacing it with the setter takes effect on the next event,
     * because the relay reads this field on each call.
     */
    private static PutySppCallbacksImp callbacksListener;
    private static DeviceFoundImp deviceFoundListener;

    /**
     * Only one general listener is kept; a second call replaces the first, and passing null stops
     * forwarding.
     */
    public static void setPutySppCallbacksImp(PutySppCallbacksImp listener) {
        PrinterInstance.callbacksListener = listener;
    }

    /**
     * Only one scan listener is kept. It is notified after the general listener for each device
     * found.
     */
    public static void setDeviceFoundImp(DeviceFoundImp listener) {
        PrinterInstance.deviceFoundListener = listener;
    }

    /**
     * Every method is an empty default, so a subclass overrides only the events it needs. Events
     * with no override are dropped silently.
     */
    public static class PutySppCallbacksImp {
        public void sppConnected(BluetoothDevice connectedDevice) {
        }

        public void sppDisconnected(BluetoothDevice disconnectedDevice) {
        }

        public void sppDeviceFound(BluetoothDeviceWrapper foundDevice, int rssi) {
        }

        public void atCommandCallBack(String commandType, String results, String cmdStatus) {
        }

        public void packetReceived(byte[] value, String commandType, String results) {
        }

        public void connectProgressUpdate(BluetoothDevice connectingDevice, int progress) {
        }

        public void sendPacketProgress(BluetoothDevice sendingDevice, int countSent, byte[] data) {
        }

        public void otaProgressUpdate(int position, int max) {
        }

        public void stopScan() {
        }

        public void startScan() {
        }
    }

    /**
     * Narrow listener for scan results only, for callers that do not need the full callback set.
     */
    public interface DeviceFoundImp {
        void sppDeviceFound(BluetoothDeviceWrapper foundDevice, int rssi);
    }

    /**
     * Private so that instances come only from getPrinterInstance.
     */
    private PrinterInstance(Context context) {
        // Initializes the SPP API only the first time; later instances skip initialize and just
        // register their callbacks again.
        if (sppApi == null) {
            sppApi = FscSppApiImp.getInstance(context);
            sppApi.initialize();
        }
        // Registering again replaces the relay of any earlier instance, so events always flow
        // through the newest one into the static listeners.
        sppApi.setCallbacks(new FscSppCallbacksImp() {

            @Override
            public void atCommandCallBack(String commandType, String results, String cmdStatus) {
                if (callbacksListener != null) {
                    callbacksListener.atCommandCallBack(commandType, results, cmdStatus);
                }
            }

            @Override
            public void connectProgressUpdate(BluetoothDevice connectingDevice, int progress) {
                if (callbacksListener != null) {
                    callbacksListener.connectProgressUpdate(connectingDevice, progress);
                }
            }

            @Override
            public void otaProgressUpdate(int position, int max) {
                if (callbacksListener != null) {
                    callbacksListener.otaProgressUpdate(position, max);
                }
            }

            // Forwards the packet first, then publishes it in returnData so that a polling query
            // can see it.
            @Override
            public void packetReceived(byte[] value, final String commandType, String results) {
                if (callbacksListener != null) {
                    callbacksListener.packetReceived(value, commandType, results);
                }
                // Overwritten by every packet, so if two replies arrive close together a polling
                // query sees only the later one.
                returnData = value;
                if (value.length > 0) {
                    // An empty packet still replaces returnData but leaves cacheNumber unchanged.
                    cacheNumber = value[0];
                }
            }

            @Override
            public void sendPacketProgress(BluetoothDevice sendingDevice, int countSent, byte[] data) {
                if (callbacksListener != null) {
                    callbacksListener.sendPacketProgress(sendingDevice, countSent, data);
                }
            }

            @Override
            public void sppConnected(BluetoothDevice connectedDevice) {
                if (callbacksListener != null) {
                    callbacksListener.sppConnected(connectedDevice);
                }
            }

            // Both listeners may be set at once; each gets the same device and signal strength,
            // general listener first.
            @Override
            public void sppDeviceFound(BluetoothDeviceWrapper foundDevice, int rssi) {
                if (callbacksListener != null) {
                    callbacksListener.sppDeviceFound(foundDevice, rssi);
                }
                if (deviceFoundListener != null) {
                    deviceFoundListener.sppDeviceFound(foundDevice, rssi);
                }

            }

            @Override
            public void sppDisconnected(BluetoothDevice disconnectedDevice) {
                if (callbacksListener != null) {
                    callbacksListener.sppDisconnected(disconnectedDevice);
                }
            }

            @Override
            public void stopScan() {
                if (callbacksListener != null) {
                    callbacksListener.stopScan();
                }
            }

            @Override
            public void startScan() {
                if (callbacksListener != null) {
                    callbacksListener.startScan();
                }
            }
        });
    }

    /**
     * Returns null until the first instance has been created.
     */
    public static FscSppApiImp getConnectDevice() {
        return sppApi;
    }

    /**
     * Synchronized so that two threads calling it together cannot both build an instance and
     * register callbacks twice.
     */
    public static synchronized PrinterInstance getPrinterInstance(Context context) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstance(context);
        }
        return mPrinter;
    }

    /**
     * mPrinter must already exist through getPrinterInstance, because the command is sent through
     * it.
     */
    public static int queryConnectStatus() {
        returnData = null;
        byte[] bytes = PrintUtils.ORDER_QUERY_CONNECT_TYPE;
        mPrinter.sendBytesData(bytes);
        // Busy-waits on the calling thread for up to one second. It must not run on a thread that
        // delivers the SPP callbacks, or the reply could never arrive.
        long startTime = System.currentTimeMillis();
        // wait up to one second for the printer's reply
        while ((System.currentTimeMillis() - startTime) <= 1000) {
            if (returnData != null && returnData.length > 0) {
                break;
            }
        }
        int status = 0;
        // Returns a bit mask. A reply of {1, 1} gives 3, {0, 1} gives 2 and {1, 0} gives 1. A
        // timeout, a one-byte reply or values other than 1 give 0.
        if (returnData != null && returnData.length >= 2) {

            if (returnData[0] == 1) {
                status = 1;
            }
            if (returnData[1] == 1) {
                status |= 2;
            }
        }
        return status;
    }

    /**
     * 校准黑标纸位置
     *
     * @return boolean
     */
    public boolean calibrate() {
        if (mPrinter == null) return false;
        PrintUtils.calibrate();
        return false;
    }

    /**
     * 关闭连接
     */
    public void closeConnection() {
        // Logs instead of throwing when no SPP API was ever created.
        if (sppApi == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            sppApi.disconnect();
        }
        // Cleared even when there was nothing to disconnect, so the next getPrinterInstance builds
        // a fresh instance.
        mPrinter = null;
    }

    /**
     * Draw line
     *
     * @param position
     * @param v
     * @param h
     * @return
     */
    public boolean drawLine(int position, int v, int h) {
        if (mPrinter == null) return false;
        // A negative value for any argument is rejected before anything is sent.
        if (position < 0 || v < 0 || h < 0) return false;
        PrintUtils.drawVerticalLine(position, v, h);
        return true;
    }

    /**
     * Accepts only parm from 0x41 to 0x46 inclusive; anything else returns null without sending.
     * The returned string comes directly from PrintUtils.sendFindPrint.
     */
    public String findPrinterInfo(int parm) {
        returnData = null;
        String data = null;
        if (mPrinter == null) return null;
        if (parm < 0x41 || parm > 0x46) return null;
        data = PrintUtils.sendFindPrint(parm);
        return data;
    }

    /**
     * Reports the live state of the SPP API; it needs an instance to have been built first so that
     * sppApi is set.
     */
    public boolean getPrintState() {
        return sppApi.isConnected();
    }

    /**
     * Same send-then-poll pattern as queryConnectStatus, with a fixed seven-byte command.
     */
    public int[] getPrintV() {
        returnData = null;
        byte[] bytes = {0x1D, 0x28, 0x48, 0x02, 0x00, 0x32, 0x30};
        sendBytesData(bytes);
        long startTime = System.currentTimeMillis();
        while ((System.currentTimeMillis() - startTime) <= 1000) {
            if (returnData != null && returnData.length > 0) {
                break;
            }
        }
        int status[] = new int[2];
        if (returnData != null && returnData.length >= 2) {

            // Each reply byte becomes a signed int, so 0x80 comes back as -128. Bytes after the
            // second are ignored.
            return new int[]{(int) returnData[0],
                    (int) returnData[1]};
        }
        // The fallback is {0, 0} on a timeout or a reply shorter than two bytes.
        return status;
    }

    /**
     * 查询打印机当前版本号
     *
     * @return
     */
    public String getQueryVersion() {
        // Sends through sppApi directly instead of sendBytesData, so the send result is visible
        // and can trigger one retry.
        returnData = null;
        String data = "";
        // If the first send fails, it waits 100 ms and tries once more. If both fail, it returns
        // the empty string without waiting for a reply.
        if (!sppApi.send(new byte[]{0x1D, 0x49, 0x41})) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!sppApi.send(new byte[]{0x1D, 0x49, 0x41})) return data;
        }
        // Waits up to one second for the callback to fill returnData.
        long startTime = System.currentTimeMillis();
        while ((System.currentTimeMillis() - startTime) <= 1000) {
            if (returnData != null && returnData.length > 0) {
                break;
            }
        }
        if (returnData != null && returnData.length > 0) {
            // Decodes with the platform default charset and not charsetName.
            data = new String(returnData, 0, returnData.length);
            // When the reply starts with an underscore, every underscore is removed, not only the
            // leading one; for example "_A_1" becomes "A1".
            if (!TextUtils.isEmpty(data) && data.toUpperCase().startsWith("_")) {
                data = data.replace("_", "");
            }
        }
        // Cleared so that a later query cannot mistake this reply for its own.
        returnData = null;
        return data;
    }

    /**
     * Sends a fixed two-byte command through the chunked sender; its return code is ignored.
     */
    public void initPrinter() {
        byte[] bytes = {0x1B, 0x40};
        sendBytesData(bytes);
    }

    /**
     * 查询升级的版本号
     *
     * @return
     */
    public boolean isSupportUpgrade() {
        returnData = null;
        String data = "";
        // Same one-retry send as getQueryVersion, but with a different last byte, and a double
        // failure gives false.
        if (!sppApi.send(new byte[]{0x1D, 0x49, 0x40})) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!sppApi.send(new byte[]{0x1D, 0x49, 0x40})) return false;
        }
        long startTime = System.currentTimeMillis();
        while ((System.currentTimeMillis() - startTime) <= 1000) {
            if (returnData != null && returnData.length > 0) {
                break;
            }
        }
        if (returnData != null && returnData.length > 0) {
            data = new String(returnData, 0, returnData.length);
        }
        returnData = null;
        if (TextUtils.isEmpty(data)) return false;
        // Drops every non-digit and reads what remains as one number. For example "V1.0.1" becomes
        // 101, which passes, and "V1.0.0" becomes 100, which fails.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(data);
        String version = matcher.replaceAll("").trim();
        if (TextUtils.isEmpty(version)) return false;
        // An empty reply, a timeout or a reply with no digits returns false before this
        // comparison.
        return Long.valueOf(version) >= 101;
    }

    /**
     * 下载图片到打印机中指定的存储区
     *
     * @param bitmap
     * @param storeArea 0--7
     * @return
     */
    public boolean onDownImgIntoPrinter(Bitmap bitmap, int storeArea) {
        if (mPrinter == null) return false;
        if (bitmap == null) return false;
        // Only store areas 0 to 7 are accepted; onPrintDownPrinter uses the same range to print
        // what was stored.
        if (storeArea < 0 || storeArea > 7) return false;

        PrintUtils.onDownImgIntoPrinter(bitmap, storeArea);
        return true;
    }

    /**
     * 打印下载到storeArea(0--7)中的图片
     *
     * @param storeArea 0--7
     * @return
     */
    public boolean onPrintDownPrinter(int storeArea) {
        if (mPrinter == null) return false;
        // Valid areas are 0 to 7, matching the areas that onDownImgIntoPrinter writes to.
        if (storeArea < 0 || storeArea > 7) return false;

        PrintUtils.onPrintDownPrinter(storeArea);
        return true;
    }

    /**
     * Power off
     *
     * @return
     */
    public boolean powerOff() {
        if (mPrinter == null) return false;
        PrintUtils.powerOff();
        return true;
    }

    /**
     * 打印图片
     *
     * @param startX
     * @param startY
     * @param bm
     * @return
     */
    public boolean pringBmp(int startX, int startY, Bitmap bm) {
        // When no instance exists it only logs, and nothing is drawn.
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.printBmp(startX,startY, bm);
        }
        return false;
    }

    /**
     * 打印条形码
     *
     * @param height
     * @param bartype
     * @param showwz
     * @param xWidth
     * @param yWidth
     * @param startX
     * @param groupCount
     * @param barData
     * @return
     */
    public boolean pringCode(int height, String bartype, int showwz, int xWidth, int yWidth, int startX, int groupCount, String barData) {
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.pringCode(height,bartype,showwz,xWidth,yWidth,startX,groupCount,barData);
        }
        return false;
    }

    /**
     * 打印qr码
     *
     * @param size
     * @param startX
     * @param startY
     * @param pageWidth
     * @param str
     * @param showmode
     * @return
     */
    public boolean pringQr(int size, int startX, int startY, int pageWidth, String str, String showmode) {
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.pringQr(size, startX, startY, pageWidth, str, showmode);
        }
        return false;
    }

    /**
     * 打印文本
     *
     * @param startX
     * @param startY
     * @param fontName
     * @param fontSize
     * @param isBold
     * @param str
     * @return
     */
    public boolean pringText(int startX,int startY,int fontName,int fontSize,int isBold,String str) {
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.printText(startX, startY, fontName,fontSize,isBold,str);
        }
        return false;
    }

    /**
     * 打印
     *
     * @return
     */
    public boolean print() {
        if (mPrinter == null) return false;
        PrintUtils.print();
        return false;
    }


    /**
     * Print Barcode
     *
     * @param type
     * @param width
     * @param height
     * @param position
     * @param content
     * @return
     */
    public boolean printCode(byte type, int width, int height,
                             int position, String content) {
        if (mPrinter == null) return false;
        // Wraps the arguments in a Barcode without checking them, so any range checks are left to
        // Barcode and PrintUtils.
        Barcode barcode = new Barcode(type, width, height, position,
                content);
        PrintUtils.printCode(barcode);
        return true;
    }

    /**
     * @param bitmap:input image data
     * @param page:Page width
     * @param posa: Horizontal position on the page
     * @param discharge:Whether the label paper is discharged after printing ends
     * @return
     */
    public boolean printColorImg2Gray(Bitmap bitmap, PrinterConstants.PAlign posa, int page, boolean discharge) {
        if (mPrinter == null) return false;
        PrintUtils.printColorImg2Gray(bitmap, posa, page, discharge);
        return true;
    }

    /**
     * @param bitmap:input image data
     * @param pageWidth:Page width
     * @param posa:Horizontal position on the page
     * @param discharge:Whether the label paper is discharged after printing ends
     * @return
     */

    public boolean printImage(Bitmap bitmap, PrinterConstants.PAlign posa, int pageWidth,
                              boolean discharge) {
        if (mPrinter == null) return false;
        PrintUtils.printBmp(bitmap, posa, pageWidth, discharge);
        return true;
    }

    /**
     * 打印标签
     *
     * @param bitmap
     * @param lablelen
     * @param offset
     * @return
     */
    public boolean printLabel(Bitmap bitmap, int lablelen, int offset) {
        if (mPrinter == null) return false;
        // Passes fixed values of 1 for the last two PrintUtils arguments. The same PrintUtils path
        // is also used by printT20Label.
        PrintUtils.printLabel(bitmap, lablelen, offset, 1, 1);
        return true;
    }

    /**
     * Delegates every argument to PrintUtils unchanged after the instance check; the same holds
     * for the T32, T3280 and RFID variants below.
     */
    public boolean printLabelPT80(Bitmap bitmap, int lableHeight,int lableWidth, int num,int offset,int autoCr,int xOffset,int yOffset) {
        if (mPrinter == null) return false;
        PrintUtils.printLabelPT80(bitmap, lableHeight, lableWidth, num, offset, autoCr, xOffset, yOffset);
        return true;
    }
    public boolean printLabelT32(Bitmap bitmap, boolean isstart, boolean printQty, boolean isAuto, int ganPaper, int bmpGamma, int bmpBurn) {
        if (mPrinter == null) return false;
        PrintUtils.printLabelT32(bitmap, isstart, printQty, isAuto, ganPaper, bmpGamma, bmpBurn);
        return true;
    }
    public boolean printLabelT3280(Bitmap bitmap, boolean isstart, boolean printQty, boolean isAuto, int ganPaper, int bmpGamma, int bmpBurn) {
        if (mPrinter == null) return false;
        PrintUtils.printLabelT3280(bitmap, isstart, printQty, isAuto, ganPaper, bmpGamma, bmpBurn);
        return true;
    }

    public boolean printLabelT6000AC(Bitmap bitmap, int count, int offset, int blackOffset) {
        if (mPrinter == null) return false;
        // Hands off to the PrintUtils routine named printLabelT600AC.
        PrintUtils.printLabelT600AC(bitmap, count, offset, blackOffset);
        return true;
    }

    public boolean printRfid(String hexRfidData,String rfidData) {
        if (mPrinter == null) return false;
        PrintUtils.printRfid(hexRfidData,rfidData);
        return true;
    }
    /**
     * 打印标签
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public boolean printT20Label(Bitmap bitmap, int w, int h) {
        if (mPrinter == null) return false;
        // Same call as the three-argument printLabel: width and height take the length and offset
        // positions, followed by fixed 1, 1.
        PrintUtils.printLabel(bitmap, w, h, 1, 1);
        return true;
    }

    /**
     * 打印文本
     *
     * @param text
     * @return
     */
    public boolean printText(String text) {
        if (mPrinter == null) return false;
        PrintUtils.printText(text);
        return true;
    }

    /**
     * Returns srcData.length on success, -1 when no SPP API exists, -2 for null or empty data, and
     * -3 when a stop flag is seen or the final send reports failure.
     */
    public int sendBytesData(byte[] srcData) {
        if (null == sppApi) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        } else if ((null == srcData) || (0 == srcData.length)) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        } else {

            // Splits the data into full 512-byte chunks plus a remainder. For example, 1100 bytes
            // gives num = 2 full chunks and a 76-byte remainder.
            int num = srcData.length / 512;
            byte[] tempByte = new byte[512];
            // When the length is an exact multiple of 512, the remainder array has length zero and
            // is still passed to send.
            byte[] buffer = new byte[srcData.length - num * 512];
            // Data shorter than 512 bytes skips chunking and goes out in one send.
            if (num >= 1) {
                for (int i = 0; i <= num - 1; i++) {
                    System.arraycopy(srcData, i * 512, tempByte, 0, 512);
                    sppApi.send(tempByte);
                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Stop and pause are checked only after a chunk and its 60 ms delay, so at
                    // least one full chunk goes out before a stop takes effect.
                    if (isstopwritedata) {
                        return -3;
                    } else if (ispausewritedata) {
                        while (ispausewritedata == true) {
                            if (isstopwritedata) {
                                return -3;
                            }
                        }
                    }
                }
                // The remainder is sent after the loop, without a pause or stop check of its own.
                System.arraycopy(srcData, num * 512, buffer, 0, srcData.length - num * 512);
                boolean success = sppApi.send(buffer);
                if (!success) return -3;
            } else {
                boolean success = sppApi.send(srcData);
                if (!success) return -3;

            }
            // A final 55 ms pause after the last send, so the call does not return until the data
            // has had time to leave.
            try {
                Thread.sleep(55);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The count is of bytes handed to send, not of bytes the printer confirmed.
            return srcData.length;
        }

    }

    /**
     * Same chunking and return codes as sendBytesData, but with 100 ms after each full chunk and
     * after the remainder.
     */
    public int sendBytesData80DC(byte[] srcData) {
        if (null == sppApi) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        } else if ((null == srcData) || (0 == srcData.length)) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        } else {

            int num = srcData.length / 512;
            byte[] tempByte = new byte[512];
            byte[] buffer = new byte[srcData.length - num * 512];
            if (num >= 1) {
                for (int i = 0; i <= num - 1; i++) {
                    System.arraycopy(srcData, i * 512, tempByte, 0, 512);
                    sppApi.send(tempByte);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isstopwritedata) {
                        return -3;
                    } else if (ispausewritedata) {
                        while (ispausewritedata == true) {
                            if (isstopwritedata) {
                                return -3;
                            }
                        }
                    }
                }
                System.arraycopy(srcData, num * 512, buffer, 0, srcData.length - num * 512);
                boolean success = sppApi.send(buffer);
                if (!success) return -3;
            } else {
                boolean success = sppApi.send(srcData);
                if (!success) return -3;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return srcData.length;
        }
    }


    /**
     * Unlike the byte-array senders, it packs a list of pieces into packets, sends each packet
     * with a 20 ms pause, and returns the number of pieces.
     */
    public int sendBytesData2(ArrayList<byte[]> srcListData) {
        if (null == sppApi) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        } else if ((null == srcListData) || (0 == srcListData.size())) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        } else {
            // pack the pieces into packets of at most 512 bytes
            ArrayList<byte[]> lists = new ArrayList<byte[]>();
            // Sharing one empty array as a reset value is harmless, because each append below
            // copies into a new array.
            byte[] emptyByte = new byte[]{};
            byte[] sendByte = new byte[]{};
            int sendSize = 0;
            for (byte[] bytes : srcListData) {
                // Closes the current packet when the next piece would push it past 512 bytes. For
                // pieces of 300, 300 and 100 bytes this gives packets of 300 and 400. A single
                // piece over 512 bytes is never split.
                if (bytes.length + sendSize > 512) {
                    lists.add(sendByte);
                    sendSize = 0;
                    sendByte = emptyByte;
                }
                sendSize += bytes.length;
                byte[] byteTemp = new byte[sendByte.length + bytes.length];
                System.arraycopy(sendByte, 0, byteTemp, 0, sendByte.length);
                System.arraycopy(bytes, 0, byteTemp, sendByte.length, bytes.length);
                sendByte = byteTemp;
            }
            // Flushes the last partly filled packet; when the input runs out it is the only place
            // where that packet is added.
            if (sendByte.length > 0) {
                lists.add(sendByte);
            }
            // Each packet is followed by a stop and pause check, with the same semantics as in
            // sendBytesData.
            for (byte[] bytes : lists) {
                sppApi.send(bytes);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isstopwritedata) {
                    return -3;
                } else if (ispausewritedata) {
                    while (ispausewritedata == true) {
                        if (isstopwritedata) {
                            return -3;
                        }
                    }
                }
            }
            // Returns the number of input pieces, not bytes or packets; for the 300, 300, 100
            // example that is 3.
            return srcListData.size();
        }
    }


    /**
     * Chunked send with 500-byte chunks and 20 ms between them. Unlike sendBytesData, there is no
     * pause after the remainder, so it returns as soon as the last send finishes.
     */
    public int sendFiveBytesData(byte[] srcData) {
        if (null == sppApi) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        } else if ((null == srcData) || (0 == srcData.length)) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        } else {
            // For example, 1200 bytes gives two 500-byte chunks and a 200-byte remainder.
            int num = srcData.length / 500;
            byte[] tempByte = new byte[500];
            byte[] buffer = new byte[srcData.length - num * 500];
            if (num >= 1) {
                for (int i = 0; i <= num - 1; i++) {
                    System.arraycopy(srcData, i * 500, tempByte, 0, 500);
                    sppApi.send(tempByte);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isstopwritedata) {
                        return -3;
                    } else if (ispausewritedata) {
                        while (ispausewritedata == true) {
                            if (isstopwritedata) {
                                return -3;
                            }
                        }
                    }
                }
                System.arraycopy(srcData, num * 500, buffer, 0, srcData.length - num * 500);
                boolean success = sppApi.send(buffer);
                if (!success) return -3;
            } else {
                boolean success = sppApi.send(srcData);
                if (!success) return -3;
            }
            // Returns the byte count under the same codes as sendBytesData: -1, -2, -3 or the
            // length.
            return srcData.length;
        }
    }

    /**
     * Same as sendBytesData except that it waits 55 ms after each 512-byte chunk and 55 ms at the
     * end.
     */
    public int sendFiveBytesDataT3200(byte[] srcData) {
        if (null == sppApi) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        } else if ((null == srcData) || (0 == srcData.length)) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        } else {
            int num = srcData.length / 512;
            byte[] tempByte = new byte[512];
            byte[] buffer = new byte[srcData.length - num * 512];
            if (num >= 1) {
                for (int i = 0; i <= num - 1; i++) {
                    System.arraycopy(srcData, i * 512, tempByte, 0, 512);
                    sppApi.send(tempByte);
                    try {
                        Thread.sleep(55);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isstopwritedata) {
                        return -3;
                    } else if (ispausewritedata) {
                        while (ispausewritedata == true) {
                            if (isstopwritedata) {
                                return -3;
                            }
                        }
                    }
                }
                System.arraycopy(srcData, num * 512, buffer, 0, srcData.length - num * 512);
                boolean success = sppApi.send(buffer);
                if (!success) return -3;
            } else {
                boolean success = sppApi.send(srcData);
                if (!success) return -3;
            }
            try {
                Thread.sleep(55);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return srcData.length;
        }
    }

    /**
     * Uses 1024-byte chunks with 50 ms after each chunk and after the remainder. For example, 2500
     * bytes goes out as 1024, 1024 and 452.
     */
    public int sendFiveBytesDataT3280(byte[] srcData) {
        if (null == sppApi) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        } else if ((null == srcData) || (0 == srcData.length)) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        } else {
            int num = srcData.length / 1024;
            byte[] tempByte = new byte[1024];
            byte[] buffer = new byte[srcData.length - num * 1024];
            if (num >= 1) {
                for (int i = 0; i <= num - 1; i++) {
                    System.arraycopy(srcData, i * 1024, tempByte, 0, 1024);
                    sppApi.send(tempByte);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isstopwritedata) {
                        return -3;
                    } else if (ispausewritedata) {
                        while (ispausewritedata == true) {
                            if (isstopwritedata) {
                                return -3;
                            }
                        }
                    }
                }
                System.arraycopy(srcData, num * 1024, buffer, 0, srcData.length - num * 1024);
                boolean success = sppApi.send(buffer);
                if (!success) return -3;
            } else {
                boolean success = sppApi.send(srcData);
                if (!success) return -3;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return srcData.length;
        }
    }

    /**
     * Uses 1024-byte chunks with only 10 ms between them and no final pause, which makes it the
     * quickest of the chunked senders shown here.
     */
    public int sendFiveBytesDataT6000AC(byte[] srcData) {
        if (null == sppApi) {
            XLog.e("PrinterInstance", "sendBytesData failed! myPrinterPort is null");
            return -1;
        } else if ((null == srcData) || (0 == srcData.length)) {
            XLog.w("PrinterInstance", "sendBytesData failed! srcData is null or srcData has no srcData!");
            return -2;
        } else {
            int num = srcData.length / 1024;
            byte[] tempByte = new byte[1024];
            byte[] buffer = new byte[srcData.length - num * 1024];
            if (num >= 1) {
                for (int i = 0; i <= num - 1; i++) {
                    System.arraycopy(srcData, i * 1024, tempByte, 0, 1024);
                    sppApi.send(tempByte);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isstopwritedata) {
                        return -3;
                    } else if (ispausewritedata) {
                        while (ispausewritedata == true) {
                            if (isstopwritedata) {
                                return -3;
                            }
                        }
                    }
                }
                System.arraycopy(srcData, num * 1024, buffer, 0, srcData.length - num * 1024);
                boolean success = sppApi.send(buffer);
                if (!success) return -3;
            } else {
                boolean success = sppApi.send(srcData);
                if (!success) return -3;
            }
            // Returns the byte count once the remainder send succeeds; -3 comes from a stop flag
            // or a failed final send.
            return srcData.length;
        }
    }

    public void setLeftMargin(int leftMargin) {
        //  1D 4C nLow nHigh
        byte a1,a2,nLow,nHigh;
        a1 = 0x1D;
        a2 = 0x4C;
        // Splits the margin into low and high bytes as the command expects. For example, 300 gives
        // nLow = 44 and nHigh = 1, since 1 × 256 + 44 = 300.
        nHigh = (byte) (leftMargin/256);
        nLow = (byte) (leftMargin % 256);
        byte[] leftMarginBytes = new byte[]{a1,a2,nLow, nHigh};
        // Only margins from 0 to 65535 survive the byte split unchanged. Larger values wrap in the
        // byte cast, for example 70000 gives nHigh = 17.
        sendBytesData(leftMarginBytes);
    }

    /**
     * 0 普通标签，1 黑标纸，2 间距纸
     *
     * @param parm
     * @return
     */
    public boolean setPageType(int parm) {
        if (mPrinter == null) return false;
        // Only types 0, 1 and 2 are accepted, matching the three kinds listed above.
        if (parm > 2 || parm < 0) return false;
        PrintUtils.setPageType(parm);
        return true;
    }

    /**
     * 设置打印浓度
     *
     * @param parm:0-14
     * @return
     */
    public boolean setPrintDesity(int parm) {
        if (mPrinter == null) return false;
        // Values outside 0 to 14 are rejected without sending anything.
        if (parm < 0 || parm > 14) return false;
        PrintUtils.setPrintDesity(parm);
        return true;
    }

    /**
     * 设置打印速度
     *
     * @param parm:0--4
     * @return
     */
    public boolean setPrintSpeed(int parm) {
        if (mPrinter == null) return false;

        // Values outside 0 to 4 are rejected before PrintUtils is called.
        if (parm < 0 || parm > 4) return false;

        PrintUtils.setPrintSpeed(parm);
        return true;
    }

    /**
     * 打印自检页
     *
     * @param page
     * @return
     */
    public boolean start(int page, int h, int w) {

        // Logs and skips the call when no instance exists; page, h and w are passed on without
        // checks.
        if (mPrinter == null) {
            XLog.e("printer", "close failed! myPrinterPort is null");
        } else {
            PrintUtils.start(page, h, w);
        }
        return false;
    }

    /**
     * Print Label
     *
     * @param bitmap
     * @param labellength
     * @param labeltype
     * @param labelGap
     * @param labeloffset
     * @return
     */
    public boolean printLabel(Bitmap bitmap, int labellength, int labeltype, int labelGap, int labeloffset) {
        if (mPrinter == null) return false;

        // Hands off to the five-argument PrintUtils.printLabel, with no argument checks here.
        PrintUtils.printLabel(bitmap, labellength, labeltype, labelGap, labeloffset);
        return true;
    }

    public boolean printRfid() {
        if (mPrinter == null) return false;
        PrintUtils.printRfid();
        return true;
    }

    /**
     * Print Label
     *
     * @param bitmap
     * @param labellength
     * @param labeltype
     * @param labelGap
     * @param labeloffset
     * @param handle
     * @return
     */
    public boolean printLabel(Bitmap bitmap, int labellength, int labeltype, int labelGap, int labeloffset, Handler handle) {
        // The handle argument is not used; the call is the same as in the overload without a
        // Handler.
        if (mPrinter == null) return false;
        PrintUtils.printLabel(bitmap, labellength, labeltype, labelGap, labeloffset);
        return true;
    }
}
