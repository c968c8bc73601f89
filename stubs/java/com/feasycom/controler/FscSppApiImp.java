package com.feasycom.controler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import printer.standin.PrinterStandIn;

/**
 * Stands in for the Bluetooth SPP module vendor SDK's API (FscSppApiImp): connect opens a link to
 * the printer stand-in (printer.standin.PrinterStandIn) at that address and send hands it the
 * bytes. send reports false while no printer is connected.
 */
public class FscSppApiImp {
    private static FscSppApiImp instance;
    private FscSppCallbacksImp callbacks = new FscSppCallbacksImp();
    private PrinterStandIn.Link link;

    public static synchronized FscSppApiImp getInstance(Context context) {
        if (instance == null) {
            instance = new FscSppApiImp();
        }
        return instance;
    }

    public boolean initialize() {
        return true;
    }

    public void setCallbacks(FscSppCallbacksImp callbacks) {
        this.callbacks = callbacks;
    }

    private static BluetoothDevice device(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address)
                ? BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address) : null;
    }

    public boolean connect(String address) {
        link = PrinterStandIn.connect(address);
        if (link != null) {
            callbacks.sppConnected(device(link.address));
        }
        return link != null;
    }

    public void disconnect() {
        if (link != null) {
            link.close();
            callbacks.sppDisconnected(device(link.address));
            link = null;
        }
    }

    public boolean isConnected() {
        return link != null && link.isOpen();
    }

    public boolean send(byte[] data) {
        return isConnected() && link.write(data);
    }
}
