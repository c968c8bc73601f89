/*
 * Holds one ESC/POS barcode's settings and turns them into a single command buffer that ends in a
 * line feed.
 */
package com.telrovex.sdk.utils;

import java.nio.charset.Charset;

/**
 * ESC/POS 一维条码：GS H 文字位置，GS w 模块宽，GS h 高度，GS k 类型（65-73）与内容
 */
public class Barcode {
    private byte type;
    private int width;
    private int height;
    private int position;
    private String content;

    public Barcode(byte type, int width, int height, int position, String content) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.position = position;
        this.content = content;
    }

    public byte[] getBarcodeData() {
        // CODE128 (73) 的内容需以码集选择 {A/{B/{C 开头，未给出时用 {B
        String data = type == 73 && !content.startsWith("{") ? "{B" + content : content;
        // Content is sent as GBK bytes, and the length byte counts bytes, not characters. For
        // example, type 73 with "123" becomes "{B123", which is 5 bytes.
        byte[] d = data.getBytes(Charset.forName("GBK"));
        // Each int is cast to one byte and keeps only its low 8 bits, so width, height, position
        // and the content length must stay within 0 to 255.
        byte[] cmd = {0x1D, 0x48, (byte) position, 0x1D, 0x77, (byte) width, 0x1D, 0x68, (byte) height,
                0x1D, 0x6B, type, (byte) d.length};
        byte[] out = new byte[cmd.length + d.length + 1];
        System.arraycopy(cmd, 0, out, 0, cmd.length);
        System.arraycopy(d, 0, out, cmd.length, d.length);
        out[out.length - 1] = 0x0A;
        return out;
    }
}
