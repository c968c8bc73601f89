/*
 * Holds an image and its box in the job's unit; drawStyle stays null unless set, and only Halftone
 * changes how Job draws the image.
 */
package com.module.mprinter.param;

import android.graphics.Bitmap;

/**
 * 图片打印参数：图片缩放到 l、t、r、b 围成的框内
 */
public class BitmapParam {
    public enum DrawStyle {
        Halftone
    }

    public float l;
    public float t;
    public float r;
    public float b;
    public Bitmap bitmap;
    public DrawStyle drawStyle;

    public BitmapParam(float l, float t, float r, float b, Bitmap bitmap) {
        this.l = l;
        this.t = t;
        this.r = r;
        this.b = b;
        this.bitmap = bitmap;
    }
}
