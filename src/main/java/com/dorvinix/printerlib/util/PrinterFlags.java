/*
 * A single static flag shared across the process; it starts false.
 */
package com.dorvinix.printerlib.util;

public class PrinterFlags {
    /** Set once a printer has been opened and its type read. */
    public static boolean opened;
}
