package com.feasycom.controler;

import android.bluetooth.BluetoothDevice;

import com.feasycom.bean.BluetoothDeviceWrapper;

/**
 * Stands in for the Bluetooth SPP module vendor SDK's callback base class (FscSppCallbacksImp):
 * every event has an empty body, a subclass overrides the ones it needs.
 */
public class FscSppCallbacksImp {
    public void atCommandCallBack(String commandType, String results, String cmdStatus) {
    }

    public void connectProgressUpdate(BluetoothDevice connectingDevice, int progress) {
    }

    public void otaProgressUpdate(int position, int max) {
    }

    public void packetReceived(byte[] value, String commandType, String results) {
    }

    public void sendPacketProgress(BluetoothDevice sendingDevice, int countSent, byte[] data) {
    }

    public void sppConnected(BluetoothDevice connectedDevice) {
    }

    public void sppDeviceFound(BluetoothDeviceWrapper foundDevice, int rssi) {
    }

    public void sppDisconnected(BluetoothDevice disconnectedDevice) {
    }

    public void stopScan() {
    }

    public void startScan() {
    }
}
