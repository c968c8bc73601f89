/*
 * Packs a bitmap into a 1-bit raster. The output is a four-byte little-endian header holding bytes
 * per row and row count, followed by rows of eight pixels per byte, most significant bit first. A
 * bit is set where the pixel's red channel is below threshold.
 */
package com.module.mprinter.util;

import android.graphics.Bitmap;

public class XNvUtil {

    public interface NvCallback {
        void onPartComplete(final Bitmap image, int partCount, boolean checkFF);
    }

    /**
     * @param image Bitmap图片
     * @return 返回字节码
     */
    public static byte[] img2Nv(final Bitmap image, final int threshold) {
        int w = image.getWidth();
        int h = image.getHeight();

        // 每行字节数，多余不足8像素的部分被舍弃
        int nvWidth = w / 8;
        int nvHeight = h;
        // Columns past the last full byte are dropped; width 100 gives 12 bytes per row covering
        // 96 pixels.
        int pixelWidth = nvWidth * 8;

        final byte head[] = {(byte) (nvWidth % 256), (byte) (nvWidth / 256), (byte) (nvHeight % 256), (byte) (nvHeight / 256)};

        final byte compressed[] = new byte[nvWidth * nvHeight + head.length];
        int len = head.length;
        int count = 0;
        int bit = 0;
        for (int i = 0; i < nvHeight; i++) {
            for (int j = 0; j < pixelWidth; j++) {
                if (BitmapUtil.getRGB(image.getPixel(j, i))[0] < threshold) {
                    count++;
                    count = (byte) count;
                }
                bit++;

                if (bit == 8) {
                    compressed[len++] = (byte) (count);
                    bit = 0;
                    count = 0;
                } else {
                    // Shifts after every pixel except the eighth, so the first pixel of each group
                    // ends up in bit 7.
                    count = (byte) (count << 1);
                }
            }
        }
        for (int i = 0; i < head.length; i++) {
            compressed[i] = head[i];
        }
        return compressed;
    }
}
