package com.google.zxing1.qrcode;

import com.google.zxing1.BarcodeFormat;
import com.google.zxing1.EncodeHintType;
import com.google.zxing1.MultiFormatWriter;
import com.google.zxing1.WriterException;
import com.google.zxing1.common.BitMatrix;

import java.util.Map;

/**
 * Stands in for the renamed copy of zxing (com.google.zxing1) that the label printer SDK bundles;
 * QR codes are made by the real zxing core.
 */
public class QRCodeWriter {
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        return new MultiFormatWriter().encode(contents, format, width, height, hints);
    }
}
