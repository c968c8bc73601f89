/*
 * Groups the two enums that choose a printer kind and the link it is reached over.
 */
package com.dorvinix.printerlib;

public class VAR {
    /** Printer kinds in the order of the type codes the printer reports (0 to 2; 4 and 5 give PT_LABEL). */
    public enum PrinterType {
        PT_DOT24, PT_DOT9, PT_THERMAL, PT_LABEL
    }

    public enum TransType {
        TRANS_WIFI, TRANS_USB
    }
}
