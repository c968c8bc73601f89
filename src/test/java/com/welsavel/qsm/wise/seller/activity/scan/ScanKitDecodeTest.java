package com.welsavel.qsm.wise.seller.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

/** Decodes a picture holding a QR code and a Code 128 barcode the two ways MultiCodeAnalyzer does. */
@RunWith(RobolectricTestRunner.class)
public class ScanKitDecodeTest {
    private static final int W = 600, H = 260;

    @Test
    public void bothCodesAreFoundWithCorners() throws Exception {
        int[] px = new int[W * H];
        java.util.Arrays.fill(px, Color.WHITE);
        draw(px, new QRCodeWriter().encode("QR-HELLO", BarcodeFormat.QR_CODE, 200, 200), 20, 30);
        draw(px, new Code128Writer().encode("BAR-12345", BarcodeFormat.CODE_128, 320, 120), 260, 70);
        Bitmap bitmap = Bitmap.createBitmap(px, W, H, Bitmap.Config.ARGB_8888);
        Context context = RuntimeEnvironment.getApplication();

        // camera frame: NV21 bytes through the analyzer
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int i = 0; i < W * H; i++) nv21[i] = (byte) (px[i] & 0xff);
        java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        MLFrame frame = MLFrame.fromByteArray(nv21, new MLFrame.Property.Creator().setFormatType(ImageFormat.NV21).setWidth(W).setHeight(H).setQuadrant(0).create());
        SparseArray<HmsScan> found = new HmsScanAnalyzer.Creator(context).setHmsScanTypes(8191, new int[0]).create().analyseFrame(frame);
        HmsScan[] fromFrame = new HmsScan[found.size()];
        for (int i = 0; i < fromFrame.length; i++) fromFrame[i] = found.valueAt(i);
        check(fromFrame);

        // preview bitmap: ScanUtil.decode in multi mode
        HmsScanFrameOptions multi = new HmsScanFrameOptions.Creator().setHmsScanTypes(8191).setPhotoMode(true).setMultiMode(true).setParseResult(true).create();
        check(ScanUtil.decode(context, new HmsScanFrame(bitmap), multi).getHmsScans());
    }

    private static void check(HmsScan[] scans) {
        Set<String> texts = new TreeSet<>();
        for (HmsScan scan : scans) {
            texts.add(scan.getOriginalValue());
            Point[] c = scan.getCornerPoints();
            int[] xy = new int[c.length * 2];
            for (int i = 0; i < c.length; i++) { xy[2 * i] = c[i].x; xy[2 * i + 1] = c[i].y; }
            assertNotNull(scan.getOriginalValue(), Quad.boundingBox(xy));
        }
        assertEquals(new TreeSet<>(java.util.Arrays.asList("BAR-12345", "QR-HELLO")), texts);
    }

    private static void draw(int[] px, BitMatrix m, int left, int top) {
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) px[(top + y) * W + left + x] = Color.BLACK;
    }
}
