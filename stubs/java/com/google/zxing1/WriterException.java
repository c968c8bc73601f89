package com.google.zxing1;

/**
 * Stands in for the renamed copy of zxing (com.google.zxing1) that the label printer SDK bundles;
 * wraps the real zxing core's WriterException.
 */
public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
