/*
 * PrintUtils.printBmp sends a PAlign's ordinal as the alignment byte, so the order of the
 * constants matters.
 */
package com.telrovex.sdk;

public class PrinterConstants {
    /**
     * 图片在页面上的水平位置
     */
    public enum PAlign {
        START, CENTER, END
    }

    public enum PRotate {
        Rotate_90, Rotate_180, Rotate_270
    }
}
