/*
 * init must come first to get the UsbManager, and the three setters choose which device and
 * interface open looks for. open walks the attached devices, counting only those with the set
 * vendor id until it reaches deviceIndex. For that device it needs permission already granted,
 * claims the chosen interface and keeps its bulk OUT and IN endpoints. write and read are single
 * bulk transfers on the held connection, and close releases everything; open itself calls close
 * first.
 */
package com.dorvinix.printerlib.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * USB link to a printer: the deviceIndex-th attached device of the vendor id, its interface
 * interfaceIndex claimed, bulk endpoints out and in.
 */
public class UsbTransport {
    private static final int TIMEOUT = 3000;
    private UsbManager usbManager;
    /**
     * Compared with UsbDevice.getVendorId in open.
     */
    private int deviceId;
    private int interfaceIndex;
    /**
     * Zero-based position among attached devices with that vendor id, in the order getDeviceList
     * returns them.
     */
    private int deviceIndex;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint out;
    private UsbEndpoint in;

    public void init(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setInterfaceIndex(int interfaceIndex) {
        this.interfaceIndex = interfaceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public boolean open() {
        close();
        if (usbManager == null) return false;
        int n = 0;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // n counts only devices of the vendor, and the post-increment compares before
            // counting, so deviceIndex 0 picks the first match.
            if (device.getVendorId() != deviceId || n++ != deviceIndex) continue;
            // Once the chosen device is found, missing permission or a missing interface ends the
            // search with false; open never requests permission.
            if (!usbManager.hasPermission(device) || interfaceIndex >= device.getInterfaceCount()) return false;
            usbInterface = device.getInterface(interfaceIndex);
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint e = usbInterface.getEndpoint(i);
                if (e.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                // Any bulk endpoint that is not OUT is kept as IN, and with several in one
                // direction the last wins.
                if (e.getDirection() == UsbConstants.USB_DIR_OUT) out = e;
                else in = e;
            }
            // Without a bulk OUT endpoint the device is not opened at all; a missing IN endpoint
            // is allowed, and read then returns -1.
            connection = out == null ? null : usbManager.openDevice(device);
            // Passing true forces the claim, detaching a kernel driver that holds the interface.
            if (connection == null || !connection.claimInterface(usbInterface, true)) {
                close();
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isOpen() {
        return connection != null;
    }

    public int write(byte[] data) {
        // bulkTransfer returns the bytes moved, or a negative value on failure or after the
        // 3-second timeout.
        return connection == null ? -1 : connection.bulkTransfer(out, data, data.length, TIMEOUT);
    }

    public int read(byte[] buffer) {
        return connection == null || in == null ? -1 : connection.bulkTransfer(in, buffer, buffer.length, TIMEOUT);
    }

    public void close() {
        if (connection != null) {
            // The interface is released before the connection closes.
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        connection = null;
        out = null;
        in = null;
    }
}
