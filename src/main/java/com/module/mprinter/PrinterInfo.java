/*
 * Holds the connected printer's identity and status as static state shared by the whole process,
 * so any class can read it without an instance. connected() records the name and MAC when a link
 * comes up, and disconnected() resets the identity when it drops. PrinterKit.scan reads the stored
 * name to leave the current printer out of its results.
 */
package com.module.mprinter;

/**
 *  Static打印机信息 类
 */
public class PrinterInfo {
    public static final String M3 = "M3";
    public static final String M110 = "M110";
    public static final int STATE_NULL = 0;
    public static final int STATE_UPDATE = 1;
    public static final int STATE_PASS = 2;
    public static boolean isCoverClosed = true;
    private static boolean connected;
    private static String name = "";
    private static String mac;
    private static String sn = "M002C-18X000007";
    private static String fwVersion;
    public static boolean hasPaper = true;
    public static boolean isHighTemp = false;

    public static boolean isConnect() {
        return connected;
    }

    public static void setConnect(boolean connected) {
        PrinterInfo.connected = connected;
    }

    public static String getName() {
        return name;
    }

    public static String getSn() {
        return sn;
    }

    public static String getFwVersion() {
        return fwVersion;
    }

    public static void setFwVersion(String fwVersion) {
        PrinterInfo.fwVersion = fwVersion;
    }

    public static void setName(String name) {
        PrinterInfo.name = name;
    }

    public static void setSn(String sn) {
        PrinterInfo.sn = sn;
    }

    public static String getMac() {
        return mac;
    }

    public static void setMac(String mac) {
        PrinterInfo.mac = mac;
    }

    /**
     * Resets the identity but keeps the MAC. Name and firmware become empty strings while sn
     * becomes null, so callers of getSn must handle null after this runs.
     */
    public static void disconnected() {
        connected = false;
        name = "";
        fwVersion = "";
        sn = null;
    }

    /**
     * Leaves sn and fwVersion as they were; those are filled separately through their setters.
     */
    public static void connected(String name, String mac) {
        PrinterInfo.name = name;
        PrinterInfo.mac = mac;
        connected = true;
    }
}
