// Stand-in for the Huawei HMS ML Kit's MLFrame: a camera frame (NV21 bytes with its size) or a Bitmap
// to analyse; getPreviewBitmap turns an NV21 frame into an ARGB bitmap. Frames are taken upright as
// they come (the app asks quadrant 0).
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

public class MLFrame {
    private final byte[] data;
    private final Property property;
    private Bitmap bitmap;

    private MLFrame(byte[] data, Property property, Bitmap bitmap) {
        this.data = data;
        this.property = property;
        this.bitmap = bitmap;
    }

    public static MLFrame fromByteArray(byte[] data, Property property) {
        return new MLFrame(data, property, null);
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(null, null, bitmap);
    }

    public synchronized Bitmap getPreviewBitmap() {
        if (bitmap == null) {
            int w = property.width, h = property.height;
            int[] argb = new int[w * h];
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    int y = data[j * w + i] & 0xff, uv = w * h + (j >> 1) * w + (i & ~1);
                    int v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
                    argb[j * w + i] = 0xff000000 | clamp(y + 1.402f * v) << 16
                            | clamp(y - 0.344f * u - 0.714f * v) << 8 | clamp(y + 1.772f * u);
                }
            }
            bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    private static int clamp(float c) {
        return Math.max(0, Math.min(255, Math.round(c)));
    }

    public static class Property {
        int width;
        int height;

        public static class Creator {
            private final Property property = new Property();

            /** Only NV21 frames are read. */
            public Creator setFormatType(int format) { return this; }

            public Creator setWidth(int width) { property.width = width; return this; }

            public Creator setHeight(int height) { property.height = height; return this; }

            public Creator setQuadrant(int quadrant) { return this; }

            public Property create() { return property; }
        }
    }
}
