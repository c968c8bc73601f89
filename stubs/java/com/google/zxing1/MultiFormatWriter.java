package com.google.zxing1;

import com.google.zxing1.common.BitMatrix;

import java.util.Map;

/**
 * Stands in for the renamed copy of zxing (com.google.zxing1) that the label printer SDK bundles;
 * encoding is done by the real zxing core's MultiFormatWriter.
 */
public class MultiFormatWriter {
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        try {
            return new BitMatrix(new com.google.zxing.MultiFormatWriter()
                    .encode(contents, format.real(), width, height, EncodeHintType.real(hints)));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
