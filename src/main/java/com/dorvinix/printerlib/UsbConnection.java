/*
 * Opens the USB device on the first control transfer and reuses that connection for later ones;
 * usbDevice and usbManager must be set before the first call.
 */
package com.dorvinix.printerlib;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

public class UsbConnection {
    UsbDeviceConnection connection;
    UsbDevice usbDevice;
    UsbManager usbManager;

    /**
     * Returns -2 without a device, -3 if opening fails, -4 if interface 0 cannot be claimed with
     * force, else the transfer's own result.
     */
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        if (usbDevice == null) {
            return -2;
        }
        if (connection == null) {
            connection = usbManager.openDevice(usbDevice);
            if (connection == null) {
                return -3;
            }
            if (!connection.claimInterface(usbDevice.getInterface(0), true)) {
                return -4;
            }
        }
        return connection.controlTransfer(requestType, request, value, index, buffer, length, timeout);
    }
}
