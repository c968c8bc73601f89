package com.google.zxing1;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stands in for the renamed copy of zxing (com.google.zxing1) that the label printer SDK bundles;
 * hints are handed on to the real zxing core's hints of the same name.
 */
public enum EncodeHintType {
    CHARACTER_SET, ERROR_CORRECTION;

    static Map<com.google.zxing.EncodeHintType, Object> real(Map<EncodeHintType, ?> hints) {
        Map<com.google.zxing.EncodeHintType, Object> out = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        if (hints != null) {
            for (Map.Entry<EncodeHintType, ?> e : hints.entrySet()) {
                Object v = e.getValue();
                if (v instanceof com.google.zxing1.qrcode.decoder.ErrorCorrectionLevel) {
                    v = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(v.toString());
                }
                out.put(com.google.zxing.EncodeHintType.valueOf(e.getKey().name()), v);
            }
        }
        return out;
    }
}
