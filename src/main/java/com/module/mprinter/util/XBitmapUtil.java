/*
 * Thin static wrappers that hand a bitmap to native routines in the XBitmap library, which is
 * loaded once when the class initialises.
 */
package com.module.mprinter.util;

import android.graphics.Bitmap;

public class XBitmapUtil
{
    static
    {
        System.loadLibrary("XBitmap");
    }

    public static void bgr2Gray(Bitmap bitmap)
    {
        nBgr2Gray(bitmap);
    }

    public static void threshold(Bitmap bitmap)
    {
        nThreshold(bitmap);
    }

    public static void dither(Bitmap bitmap, boolean dither)
    {
        nDither(bitmap, dither);
    }

    /**
     * Same as dither(bitmap, true).
     */
    public static void dither(Bitmap bitmap)
    {
        nDither(bitmap, true);
    }

    private static native void nBgr2Gray(Bitmap bitmap);

    private static native void nThreshold(Bitmap bitmap);

    private static native void nDither(Bitmap bitmap, boolean dither);
}
