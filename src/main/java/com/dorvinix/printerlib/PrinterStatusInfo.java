/*
 * Plain holder of status flags with no logic of its own; every field starts false until a parser
 * sets it.
 */
package com.dorvinix.printerlib;

/**
 * Printer status, one flag per bit of the status byte (see PackageCodec.parseStatus).
 */
public class PrinterStatusInfo {
    public boolean isPaperDeplenish;
    public boolean isOverHeat;
    public boolean isCoverOpen;
    public boolean isKnifeError;
    public boolean isRecBufferError;
    public boolean isFinshTaskFlag;
    public boolean isHadPrinterError;
    public boolean isPrinting;
}
