/*
 * Turns strings into opaque black-and-white bitmaps with ZXing, one pixel per matrix cell: set
 * cells become black and clear cells white. createQrCode makes UTF-8 QR codes with high error
 * correction and can paste a logo in the centre. encodeBarcode serves any ZXing format and keeps
 * the matrix's real width. Both return null for empty data or a WriterException.
 */
package com.ralvivo.labelprinter.printer.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeBitmap {
    /**
     * Pastes fgImg centred on a copy of bgImg, scaled so its width is one fifth of bgImg's width:
     * a 500 px background and a 200 px logo give a scale of 500 / 5 / 200 = 0.5, so the logo is
     * 100 px wide. A null or empty background gives null, and a null or empty logo returns the
     * background unchanged.
     */
    private static Bitmap overlay(Bitmap bgImg, Bitmap fgImg) {
        if (bgImg == null) {
            return null;
        } else if (fgImg == null) {
            return bgImg;
        }

        int bgWidth = bgImg.getWidth();
        int bgHeight = bgImg.getHeight();
        int fgWidth = fgImg.getWidth();
        int fgHeight = fgImg.getHeight();
        if (bgWidth == 0 || bgHeight == 0) {
            return null;
        }
        if (fgWidth == 0 || fgHeight == 0) {
            return bgImg;
        }
        float scale = 1.0f * bgWidth / 5 / fgWidth;
        Bitmap newMap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newMap);
            canvas.drawBitmap(bgImg, 0, 0, null);
            canvas.save();
            // Scaling about the centre while drawing the logo at its unscaled centred position
            // keeps it centred after scaling.
            canvas.scale(scale, scale, bgWidth / 2, bgHeight / 2);
            canvas.drawBitmap(fgImg, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
            canvas.restore();
        } catch (Exception e) {
            newMap = null;
            e.getStackTrace();
        }

        return newMap;
    }

    public static Bitmap createQrCode(String data, int cx, int cy, Bitmap logo) {
        try {
            if (data == null || "".equals(data)) {
                return null;
            }

            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();

            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H can recover roughly 30% of the codewords, which lets the code still scan
            // when the logo covers its middle.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE, cx, cy, hints);

            // Row-major layout: pixel (x, y) is at y * cx + x, matching the stride cx passed to
            // setPixels. Only the top-left cx by cy cells of the matrix are read.
            int[] pixels = new int[cx * cy];
            for (int y = 0; y < cy; y++) {
                for (int x = 0; x < cx; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * cx + x] = 0xff000000;
                    } else {
                        pixels[y * cx + x] = 0xffffffff;
                    }
                }
            }

            Bitmap mBitmap = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888);
            mBitmap.setPixels(pixels, 0, cx, 0, 0, cx, cy);
            if (logo != null) {
                return overlay(mBitmap, logo);
            } else {
                return mBitmap;
            }
        } catch (WriterException writerException) {
            writerException.printStackTrace();
        }
        return null;
    }

    public static Bitmap encodeBarcode(String data, int cx, int cy, BarcodeFormat barcodeFormat) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();

        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        MultiFormatWriter writer = new MultiFormatWriter();

        try {
            // One-dimensional writers return a matrix at least as wide as the code needs, which
            // can be wider than requested. Replacing cx with the matrix width keeps every bar,
            // while the height stays as asked.
            BitMatrix matrix = writer.encode(data, barcodeFormat, cx, cy, hints);
            cx = matrix.getWidth();
            int[] pixels = new int[cx * cy];
            for (int y = 0; y < cy; y++) {
                for (int x = 0; x < cx; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * cx + x] = 0xff000000;
                    } else {
                        pixels[y * cx + x] = 0xffffffff;
                    }
                }
            }

            // The bitmap width may differ from the requested one, which is why drawBarcodeImage
            // scales by the box width divided by the bitmap width.
            Bitmap mBitmap = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888);
            mBitmap.setPixels(pixels, 0, cx, 0, 0, cx, cy);

            return mBitmap;

        } catch (WriterException writerException) {
            writerException.printStackTrace();
        }
        return null;
    }
}
