/*
 * Changes only image conversion: bitImage builds bands of 24 rows, three bytes per column, in ESC
 * * mode 33, while connecting and sending are inherited from PrinterChannel.
 */
package com.dorvinix.printerlib.rfid;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.VAR;

/**
 * 24-pin dot-matrix printer: images go as 24-dot double-density bit images (ESC * 33).
 */
public class Dot24Printer extends PrinterChannel {
    public Dot24Printer(VAR.TransType transType, String address) {
        super(transType, address);
    }

    @Override
    public byte[] convert(Bitmap bitmap) {
        return bitImage(bitmap, 33, 24);
    }
}
