package com.google.zxing1.qrcode.decoder;

/**
 * Stands in for the renamed copy of zxing (com.google.zxing1) that the label printer SDK bundles;
 * the level is handed on to the real zxing core's level of the same name.
 */
public enum ErrorCorrectionLevel {
    H
}
