/*
 * Prepares Android bitmaps for monochrome output: bgr2Gray makes a grey copy using BT.601 luma
 * weights, threshold turns that copy into black and white, and halftone dithers by error
 * diffusion. The other helpers unpack or adjust ARGB ints, scale and rotate. Grey pixels repeat
 * one value in red, green and blue, so getGray and grayOffset read only the blue byte. bgr2Gray
 * recycles its input, so threshold reads the source size before calling it.
 */
package com.module.mprinter.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

/**
 * Bitmap工具类
 */
public class BitmapUtil {

    /**
     * The weights are the BT.601 luma coefficients and add up to 1.0, so inputs in 0-255 give
     * 0-255 after truncation; for example (255, 0, 0) gives 76.
     */
    private static int rgbToGray(int r, int g, int b) {
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }

    /**
     * Bitmap类转化为灰度图
     *
     * @param source
     */
    public static Bitmap bgr2Gray(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < height; i++) {
            int ARGB = 0;
            for (int j = 0; j < width; j++) {
                ARGB = source.getPixel(j, i);
                int[] param = BitmapUtil.getARGB(ARGB);

                int gray = (int) ((float) param[1] * 0.299 + (float) param[2] * 0.587 + (float) param[3] * 0.114);
                if (gray > 255) {
                    gray = 255;
                }
                // param[0] still holds alpha in its top byte (see getARGB), so the source alpha is
                // kept; grey 100 on an opaque pixel gives 0xFF646464.
                ARGB = param[0] | (gray << 16) | (gray << 8) | gray;
                dest.setPixel(j, i, ARGB);
            }
        }
        // This releases the caller's bitmap, so it must not be used after this call.
        source.recycle();
        return dest;
    }

    /**
     * Bitmap的半色调（误差扩散）处理
     *
     * @param source
     * @return
     */

    public static Bitmap halftone(Bitmap source) {
        // Works on a separate int grey buffer, so diffused error can push levels outside 0-255
        // without clamping; the output is always opaque black or white.
        int w = source.getWidth();
        int h = source.getHeight();
        int[] argb = new int[w * h];
        source.getPixels(argb, 0, w, 0, 0, w, h);
        int alpha = 0xFF << 24;

        int[] grayArgb = new int[w * h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int grey = source.getPixel(j, i);
                grayArgb[w * i + j] = rgbToGray((grey & 0x00FF0000) >> 16, (grey & 0x0000FF00) >> 8, (grey & 0x000000FF));
            }
        }

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = w * i + j;
                int c = grayArgb[index];
                // Levels of 128 or more become white with error c - 255; darker levels become
                // black with error c. For example c = 200 gives white and error -55.
                if (c >= 128) {
                    argb[index] = 0xFFFFFF | alpha;
                    c -= 255;
                } else {
                    argb[index] = 0 | alpha;
                }

                // Error goes 3/8 to the right, 3/8 down and 1/4 down-right. Integer division
                // truncates, so an error of -55 passes on -20, -20 and -13.
                if (j < w - 1 && i < h - 1) {
                    grayArgb[index + 1] += 3 * c / 8;
                    grayArgb[index + w] += 3 * c / 8;
                    grayArgb[index + w + 1] += c / 4;
                } else if (j == w - 1 && i < h - 1) {
                    grayArgb[index + w] += 3 * c / 8;
                } else if (j < w - 1 && i == h - 1) {
                    grayArgb[index + 1] += c / 4;
                }
            }
        }
        Bitmap bit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bit.setPixels(argb, 0, w, 0, 0, w, h);
        return bit;
    }

    /**
     * Bitmap的二值化处理
     *
     * @param source
     * @param T      是二值化的阈值【0-255】
     * @return
     */

    public static Bitmap threshold(Bitmap source, int T) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap dest = bgr2Gray(source);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // Levels strictly above T become white and all others black, so T = 255 gives an
                // all-black image.
                if (getGray(dest.getPixel(j, i)) > T) {
                    dest.setPixel(j, i, 0xffffffff);
                } else {
                    dest.setPixel(j, i, 0xff000000);
                }
            }
        }

        return dest;
    }

    public static int getGray(int argb) {
        return (argb & 0xFF);
    }

    public static Bitmap thumbnail(Bitmap bitmap, int width, int height) {
        int bfWidth = bitmap.getWidth();
        int bfHeight = bitmap.getHeight();

        // A zero side is worked out from the aspect ratio; a 400×300 bitmap asked for height 150
        // gets width 400*150/300 = 200.
        if (width == 0) {
            width = bfWidth * height / bfHeight;
        }
        if (height == 0) {
            height = bfHeight * width / bfWidth;
        }

        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        return bitmap;
    }

    /**
     * 获取一个bitmap对象的argb值
     *
     * @param value bitmap对象的一个像素
     * @return 此像素的argb值
     */
    public static int[] getARGB(int value) {
        int a, r, g, b;
        a = value & 0xFF000000;
        // Java uses only the low five bits of an int shift distance, so this shift leaves alpha
        // unchanged in bits 24-31.
        a = a >> 32;      //透明度

        r = value & 0x00FF0000;
        r = r >> 16;    //0到255红色

        g = value & 0x0000FF00;
        g = g >> 8;     //0到255绿色

        b = value & 0x000000FF;
        b = b >> 0;     //0到255蓝色

        return new int[]{a, r, g, b};
    }

    public static int[] getRGB(int value) {
        int r, g, b;

        r = value & 0x00FF0000;
        r = r >> 16;    //0到255红色

        g = value & 0x0000FF00;
        g = g >> 8;     //0到255绿色

        b = value & 0x000000FF;
        b = b >> 0;     //0到255蓝色

        return new int[]{r, g, b};
    }

    /**
     * Adds offset to the blue byte, caps it at 255 and copies it to red, green and blue while
     * keeping alpha; 0xFF808080 plus 100 gives 0xFFE4E4E4.
     */
    public static int grayOffset(int value, int offset) {
        int a = value & 0xFF000000;
        int g = (value & 0x000000FF) + offset;
        g = g <= 255 ? g : 255;
        return a | (g << 16) | (g << 8) | g;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Bitmap result;
        // Whole turns return the argument as it is, and this happens before the null check.
        if (degree % 360 == 0) {
            return bitmap;
        }
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (result.equals(bitmap)) {

        }
        return result;
    }
}
