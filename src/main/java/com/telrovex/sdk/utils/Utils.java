/*
 * Formats bytes as upper-case hex text, stopping at len or at the end of the array, whichever
 * comes first; a negative len gives an empty string.
 */
package com.telrovex.sdk.utils;

public class Utils {
    /**
     * 前 len 个字节转为大写十六进制文本，如 {0x1B, 0x40} 为 "1B40"
     */
    public static String bytesToHexString(byte[] src, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < src.length; i++) {
            sb.append(String.format("%02X", src[i] & 0xFF));
        }
        return sb.toString();
    }
}
