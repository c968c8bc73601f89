package com.module.mprinter.bluetooth;

import android.content.Context;

import printer.standin.PrinterStandIn;

/**
 * Stand-in for the Bluetooth SPP (RFCOMM serial port) link library the printer SDK uses: connect
 * opens a link to the printer stand-in (printer.standin.PrinterStandIn) at that address and send
 * hands it the bytes. With no printer on at the address the connection fails.
 */
public class BluetoothSPP {
    private boolean serviceAvailable;
    private PrinterStandIn.Link link;
    /**
     * Never called in this stub; the real library delivers received messages here.
     */
    private OnDataReceivedListener dataReceivedListener;
    private BluetoothConnectionListener connectionListener;

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public BluetoothSPP(Context context) {
    }

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    public void setupService() {
        serviceAvailable = true;
    }

    /**
     * Does nothing here; the real library starts its service.
     */
    public void startService(boolean isAndroid) {
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataReceivedListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    /**
     * Reports on the caller's thread before returning, unlike the real library's background
     * connect.
     */
    public void connect(String address) {
        link = PrinterStandIn.connect(address);
        if (connectionListener == null) return;
        if (link == null) {
            connectionListener.onDeviceConnectionFailed();
        } else {
            connectionListener.onDeviceConnected(link.name, link.address);
        }
    }

    public void disconnect() {
        if (link != null) {
            link.close();
            link = null;
            if (connectionListener != null) connectionListener.onDeviceDisconnected();
        }
    }

    public void send(byte[] data, boolean CRLF) {
        if (link == null) return;
        if (CRLF) {
            byte[] d = new byte[data.length + 2];
            System.arraycopy(data, 0, d, 0, data.length);
            d[data.length] = 0x0D;
            d[data.length + 1] = 0x0A;
            data = d;
        }
        link.write(data);
    }
}
