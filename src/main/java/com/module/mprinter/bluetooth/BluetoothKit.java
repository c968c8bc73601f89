/*
 * Wraps the Android Bluetooth adapter and a BluetoothSPP serial link. Outgoing bytes are queued by
 * send and written one array at a time by a background SendThread, so callers do not wait on the
 * link. Discovery results arrive through a broadcast receiver and go to the single listener set by
 * scan. init must run first: it creates the queue, starts the sender thread, registers the
 * receiver and builds the SPP object that connect, disConnect and the thread use.
 */
package com.module.mprinter.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class BluetoothKit {
    private static BluetoothAdapter bluetoothAdapter = null;
    private static Context context;
    private static boolean running = true;
    private static SendThread sendThread;
    private static byte[] currentData;
    private static LinkedBlockingQueue<byte[]> dataQueue;
    private static BluetoothSPP spp;
    /**
     * connecting also serves as the by-user marker. Both disConnect and connect set it, and the
     * disconnect callback reports it as byUser.
     */
    private static boolean connecting = false;
    private static boolean connected = false;
    private static BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_FOUND is handled; the other actions registered in
            // registerDiscoveryReceiver are received and ignored.
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                notifyDeviceFound(new Device(device.getAddress(), device.getName(), rssi));
            }
        }
    };
    private static OnDeviceFoundListener deviceFoundListener;

    public static void clean() {
        dataQueue.clear();
    }

    /**
     * The queue is created without a capacity bound, so offer does not wait. SendThread writes the
     * bytes later in FIFO order.
     */
    public static void send(byte[] data) {
        dataQueue.offer(data);
    }

    /**
     * Joins the arrays into one queue entry so they go out in a single spp.send call, with no
     * other caller's data between them.
     */
    public static void send(byte[]... data) {
        send(concatArrays(data));
    }

    private static byte[] concatArrays(byte[]... dataArrays) {
        // Works in two passes: first it sums the lengths to size the result, then it copies each
        // array after the previous one. Example: arrays of 2 and 3 bytes give 5 bytes, with the
        // first at index 0-1 and the second at 2-4.
        int totalLength = 0;
        for (byte[] array : dataArrays) {
            totalLength += array.length;
        }
        byte[] result = new byte[totalLength];
        int currentIndex = 0;

        for (byte[] array : dataArrays) {
            System.arraycopy(array, 0, result, currentIndex, array.length);
            currentIndex += array.length;
        }
        return result;
    }

    public static boolean isBluetoothEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static boolean isBluetoothAvailable() {
        return bluetoothAdapter != null && !bluetoothAdapter.getAddress().equals(null);
    }

    public static void disConnect() {
        // Pending data is dropped and connecting is set before the disconnect. As a result, queued
        // bytes are not sent to a later link, and onDeviceDisconnected reports byUser as true.
        dataQueue.clear();
        connecting = true;
        spp.disconnect();
    }

    public static void connect(String mac, OnBluetoothConnectStateListener stateListener,
                               OnDataReceivedListener receivedListener) {
        if (connected) {
            disConnect();
        }
        connecting = true;
        // The SPP service is set up once and reused on later connects.
        if (!spp.isServiceAvailable()) {
            spp.setupService();
            spp.startService(false);
        }
        spp.setOnDataReceivedListener((data, message) -> receivedListener.onDataReceived(data));
        spp.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            @Override
            public void onDeviceConnected(String name, String address) {
                stateListener.onBluetoothConnected(name, address);
                connecting = false;
                connected = true;
            }

            @Override
            public void onDeviceConnectionFailed() {
                stateListener.onBluetoothConnectionFailed();
            }

            @Override
            public void onDeviceDisconnected() {
                // An unrequested drop sees connecting as false, so byUser is false and the queue
                // is kept. A drop after disConnect, or while a connect is in progress, reports
                // true and clears the queue.
                stateListener.onBluetoothDisconnected(connecting);
                if (connecting) {
                    dataQueue.clear();
                }
                connecting = false;
                connected = false;
            }
        });
        // The connecting event is raised before spp.connect is called, so listeners receive it
        // before any result callback.
        stateListener.onBluetoothConnecting();
        spp.connect(mac);
    }

    public static void init(Context appContext) {
        context = appContext;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The queue must exist before the sender thread starts, because run blocks on take
        // straight away.
        dataQueue = new LinkedBlockingQueue<>();
        sendThread = new SendThread();
        sendThread.start();
        registerDiscoveryReceiver();
        spp = new BluetoothSPP(appContext);
    }

    private static void registerDiscoveryReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(discoveryReceiver, filter);
    }

    public static void cancelScan() {
        deviceFoundListener = null;
        // The listener is cleared first so that results from a discovery still in progress do not
        // reach the previous caller.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    public static void scan(OnDeviceFoundListener listener) {
        // Does nothing when the adapter is off. Otherwise any earlier scan is cancelled and its
        // listener replaced, so only one listener receives results.
        if (bluetoothAdapter.isEnabled()) {
            cancelScan();
            deviceFoundListener = listener;
            bluetoothAdapter.startDiscovery();
        }
    }

    public static String getNameByMac(String mac) {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // Only bonded devices are checked. Returns the name of the first device whose address
        // matches, or null if none does.
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().equals(mac)) {
                return device.getName();
            }
        }
        return null;
    }

    public static String getMacByName(String name) {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            // Devices with null names are skipped. The first bonded device with an exactly
            // matching name wins, or null is returned if there is none.
            if (device.getName() != null && device.getName().equals(name)) {
                return device.getAddress();
            }
        }
        return null;
    }

    private static void notifyDeviceFound(Device device) {
        if (deviceFoundListener != null) {
            deviceFoundListener.onDeviceFound(device);
        }
    }

    public static void onBatteryLowResponse(BatteryLow batteryLow) {
        switch (batteryLow) {
            case BATTERY_LOW_3:
                break;
            case BATTERY_LOW_5:
                break;
            case BATTERY_LOW_10:
                break;
            default:
                break;
        }
    }

    public interface OnDeviceFoundListener {
        /**
         * Found the devices.
         *
         * @param device Device after searched.
         */
        void onDeviceFound(Device device);
    }

    public interface OnBluetoothConnectStateListener {
        void onBluetoothConnected(String name, String mac);

        void onBluetoothDisconnected(boolean byUser);

        void onBluetoothConnecting();

        void onBluetoothConnectionFailed();
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data);
    }

    public enum BatteryLow {
        BATTERY_LOW_10,
        BATTERY_LOW_5,
        BATTERY_LOW_3
    }

    private static class SendThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    // Blocks until data is queued, then the array is handed to spp.send as it is.
                    currentData = dataQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (currentData != null) {
                    spp.send(currentData, false);
                }
            }
        }
    }

}
