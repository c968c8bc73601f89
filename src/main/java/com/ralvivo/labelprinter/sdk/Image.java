/*
 * Holds a bitmap with its box and rotation for Label.drawImage; copyOne duplicates the settings.
 */
package com.ralvivo.labelprinter.sdk;

import android.graphics.Bitmap;

/**
 * 图片项：位图拉伸到以毫米给出的框内
 */
public class Image {
    public Bitmap bitmap;
    public float left;
    public float top;
    public float width;
    public float height;
    public Label.Rotate rotate;

    public Image(Bitmap bitmap, float left, float top, float width, float height) {
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * The copy points at the same Bitmap object, so recycling or editing that bitmap affects both
     * items.
     */
    public Image copyOne() {
        Image i = new Image(bitmap, left, top, width, height);
        i.rotate = rotate;
        return i;
    }
}
