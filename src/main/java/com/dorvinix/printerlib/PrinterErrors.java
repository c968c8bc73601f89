/*
 * Keeps one process-wide error counter: each record call increments it under a lock and logs the
 * message with that number, so getLastErrorCode tells how many errors were recorded so far.
 */
package com.dorvinix.printerlib;

import com.dorvinix.printerlib.util.DebugLog;

/**
 * Last error of any printer: its code counts the errors recorded so far, 0 when none.
 */
public class PrinterErrors {
    private static int lastErrorCode;

    public static synchronized void record(String message) {
        lastErrorCode++;
        DebugLog.info("PrinterErrors", lastErrorCode + ": " + message);
    }

    public static int getLastErrorCode() {
        return lastErrorCode;
    }
}
