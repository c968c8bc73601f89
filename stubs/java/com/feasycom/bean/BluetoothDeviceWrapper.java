package com.feasycom.bean;

/**
 * Stands in for the Bluetooth SPP module vendor SDK's found-device wrapper (BluetoothDeviceWrapper);
 * the printer stand-in reports no scans, so it carries nothing.
 */
public class BluetoothDeviceWrapper {
}
