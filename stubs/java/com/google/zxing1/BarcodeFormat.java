package com.google.zxing1;

/**
 * Stands in for the renamed copy of zxing (com.google.zxing1) that the label printer SDK bundles;
 * each format is handed on to the same-named one of the real zxing core.
 */
public enum BarcodeFormat {
    CODABAR, CODE_39, CODE_93, CODE_128, EAN_8, EAN_13, ITF, QR_CODE;

    com.google.zxing.BarcodeFormat real() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }
}
