/*
 * The barcode symbologies a caller can choose from.
 */
package com.module.mprinter.zxing;

/**
 * 条形码类型
 */
public enum BarcodeType {
    EAN13, EAN8, Code39, Code128, Codabar
}
