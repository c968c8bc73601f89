/*
 * Drives a USB-attached printer through a PrinterChannel backed by a UsbTransport, with the same
 * pass-through send, receive, status, cache and close calls as RemotePrinter. The constructor
 * prepares the transport with a context, a device id and an interface index. The transport is
 * attached to the channel only in open, after the device index is chosen, and open then reads the
 * printer's type code to set the printer type.
 */
package com.dorvinix.printerlib;

import android.content.Context;

import com.dorvinix.printerlib.converter.HtmlConverter;
import com.dorvinix.printerlib.converter.JsonConverter;
import com.dorvinix.printerlib.rfid.PrinterChannel;
import com.dorvinix.printerlib.usb.UsbTransport;
import com.dorvinix.printerlib.util.DebugLog;
import com.dorvinix.printerlib.util.PrinterFlags;

import java.io.IOException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class UsbPrinter {
    private PrinterChannel channel = null;
    private VAR.PrinterType printerType = VAR.PrinterType.PT_THERMAL;

    private UsbTransport usbTransport;

    public UsbPrinter(Context context) {
        // Created with USB transport and no address, and never cleared in this class, so
        // isConnected and recvData use it without a check.
        channel = new PrinterChannel(VAR.TransType.TRANS_USB, null);
        usbTransport = new UsbTransport();
        // init receives the context before the device id and interface index are applied.
        usbTransport.init(context);
        usbTransport.setDeviceId(0x1BA0);
        usbTransport.setInterfaceIndex(0);
    }

    public static byte[] JSON2PrintData(String json)
            throws JSONException, IOException {
        JsonConverter convert = JsonConverter.getInstance();

        return convert.convert(json);
    }

    public static byte[] html2PrintData(String html)
            throws XmlPullParserException, IOException {
        HtmlConverter convert = HtmlConverter.getInstance();

        return convert.convert(html);
    }

    public boolean cleanPrinterCache() {
        boolean result = false;

        if (channel != null) {
            result = channel.clearCache();
        }

        return result;
    }

    public boolean close() {
        boolean result = false;

        if (channel != null) {
            result = channel.close();
        }

        return result;
    }

    public boolean continueSendData() {
        if (null == channel)
            return false;
        return channel.continueSend();
    }

    public boolean finishSendData() {
        if (null == channel)
            return false;
        return channel.finishSend();
    }

    public int getLastErrorCode() {
        return PrinterErrors.getLastErrorCode();
    }

    public VAR.PrinterType getPrinterType() {
        return printerType;
    }

    /**
     * Returns the channel's raw status bytes for the given index, undecoded, or null without a
     * channel.
     */
    public byte[] getUsbPrinterStatus(int index) {
        return channel != null ? channel.getStatus(index) : null;
    }

    public boolean isConnected() {
        return channel.isConnected();
    }

    public boolean open(int deviceIndex, boolean isPackageMode) {
        boolean result;

        // Each open call sets the device index and reattaches the transport before the channel is
        // opened.
        usbTransport.setDeviceIndex(deviceIndex);
        channel.setTransport(usbTransport);

        result = channel.open(isPackageMode);
        if (result) {
            int type = -1;
            if (isPackageMode) {
                type = channel.readTypeCode();
            } else {
                type = channel.readTypeCodeAlt();
            }

            // Codes 0 to 2 use that ordinal and code 4 maps to ordinal 3. Unlike
            // RemotePrinter.open, code 5 is rejected, which closes the channel and records an
            // error.
            if (type >= 0 && type <= 2 || type == 4) {
                printerType = type == 4 ? VAR.PrinterType.values()[type - 1] : VAR.PrinterType.values()[type];
                PrinterFlags.opened = true;
                DebugLog.info("-----Remote--open", "获取类型成功");
            } else {
                result = false;
                channel.close();

                DebugLog.info("----Remote--open", "获取类型失败");
                PrinterErrors.record("获取打印机类型失败");
            }
        }
        return result;
    }

    public int recvData(byte[] data) {
        return channel.receive(data);
    }

    public int sendData(byte[] data) {
        if (channel == null || data == null) {
            return -1;
        }
        // Returns -1 when the channel or data is null; otherwise returns the result of the same
        // write call RemotePrinter.sendData makes.
        return channel.write(data, 64 * 8, 0);
    }

    public boolean startSendData() {
        if (null == channel)
            return false;
        return channel.startSend();
    }
}
