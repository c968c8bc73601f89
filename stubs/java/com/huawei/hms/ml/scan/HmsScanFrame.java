// Stand-in for the Huawei HMS Scan Kit's HmsScanFrame: a picture to decode, a Bitmap or an NV21
// camera frame, held as the zxing luminance source that ScanUtil.decode reads.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.YuvImage;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

public class HmsScanFrame {
    public final LuminanceSource source;

    public HmsScanFrame(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        source = new RGBLuminanceSource(w, h, pixels);
    }

    /** The Y plane that opens an NV21 frame is its luminance. */
    public HmsScanFrame(YuvImage image) {
        int w = image.getWidth(), h = image.getHeight();
        source = new PlanarYUVLuminanceSource(image.getYuvData(), w, h, 0, 0, w, h, false);
    }
}
