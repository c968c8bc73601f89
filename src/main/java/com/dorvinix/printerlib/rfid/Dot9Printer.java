/*
 * Changes only image conversion: bitImage builds bands of 8 rows, one byte per column, in ESC *
 * mode 1, while connecting and sending are inherited from PrinterChannel.
 */
package com.dorvinix.printerlib.rfid;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.VAR;

/**
 * 9-pin dot-matrix printer: images go as 8-dot double-density bit images (ESC * 1).
 */
public class Dot9Printer extends PrinterChannel {
    public Dot9Printer(VAR.TransType transType, String address) {
        super(transType, address);
    }

    @Override
    public byte[] convert(Bitmap bitmap) {
        return bitImage(bitmap, 1, 8);
    }
}
