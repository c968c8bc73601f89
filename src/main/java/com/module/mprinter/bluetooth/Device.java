/*
 * Immutable value for one found Bluetooth device, exposing its MAC and name.
 */
package com.module.mprinter.bluetooth;

/**
 * 扫描到的蓝牙设备
 */
public class Device {
    private String mac;
    private String name;

    public Device(String mac, String name, short rssi) {
        this.mac = mac;
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }
}
