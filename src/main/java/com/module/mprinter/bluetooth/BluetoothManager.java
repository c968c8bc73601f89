/*
 * Singleton helper for timed Bluetooth discovery. scan stops any running search and its pending
 * timeout, starts discovery again and posts a task that cancels it 10000 ms later. Callers
 * register their own receiver for the device and connection broadcasts listed in getIntentFilter,
 * and unregister it when done.
 */
package com.module.mprinter.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

public class BluetoothManager {
    @SuppressLint("StaticFieldLeak")
    private static BluetoothManager instance;
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private Context context;
    private BroadcastReceiver receiver = null;
    private IntentFilter intentFilter;
    /**
     * new Handler() binds to the Looper of the thread that builds the instance, so that thread
     * needs a Looper, and the timeout task runs on it.
     */
    private Handler handler = new Handler();
    private Runnable cancelTask;

    private BluetoothManager(Context context) {
        this.context = context;
    }

    private boolean startDiscoveryWithTimeout() {
        if (cancelTask == null) {
            return false;
        }
        // Posted before discovery starts. The cancel task ends discovery 10000 ms from now,
        // whether discovery started here or was already running.
        handler.postDelayed(cancelTask, 10000);
        if (!bluetoothAdapter.isDiscovering()) {
            return bluetoothAdapter.startDiscovery();
        } else {
            return true;
        }
    }

    private IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        }
        return intentFilter;
    }

    private void createCancelTask() {
        if (cancelTask == null) {
            cancelTask = new Runnable() {
                @Override
                public void run() {
                    if (bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                }
            };
        }
    }

    private boolean stopDiscovery() {
        if (bluetoothAdapter.isDiscovering()) {
            return bluetoothAdapter.cancelDiscovery();
        } else {
            return true;
        }
    }

    /**
     * Created lazily, without synchronization. The context from the first call is kept and
     * contexts passed in later calls are ignored.
     */
    public static BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        // Only the latest receiver is remembered, so unRegisterReceiver can remove only that one.
        this.receiver = receiver;
        context.registerReceiver(receiver, getIntentFilter());
    }

    public boolean scan() {
        if (bluetoothAdapter == null) {
            return false;
        } else {
            createCancelTask();
            // stopSearch returns false either when cancelTask is null, which createCancelTask has
            // just ruled out, or when cancelDiscovery fails. In that case no new discovery starts.
            boolean flag = stopSearch();
            if (flag) {
                return startDiscoveryWithTimeout();
            } else {
                return false;
            }
        }
    }

    public synchronized boolean stopSearch() {
        if (cancelTask != null) {
            handler.removeCallbacks(cancelTask);
            // Removing the pending timeout first keeps an old cancel task from ending the
            // discovery that the next scan starts.
            return stopDiscovery();
        } else return false;
    }

    public void unRegisterReceiver() {
        if (receiver != null) {
            try {
                // Unregistering a receiver that is not registered throws. The exception is caught
                // and printed, so callers need not track whether the receiver is registered.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
