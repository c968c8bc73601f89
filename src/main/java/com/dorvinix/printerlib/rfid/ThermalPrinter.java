/*
 * Adds nothing to PrinterChannel, so images use its GS v 0 raster conversion and all sending is
 * inherited.
 */
package com.dorvinix.printerlib.rfid;

import com.dorvinix.printerlib.VAR;

/**
 * Thermal printer: images go as ESC/POS raster.
 */
public class ThermalPrinter extends PrinterChannel {
    public ThermalPrinter(VAR.TransType transType, String address) {
        super(transType, address);
    }
}
