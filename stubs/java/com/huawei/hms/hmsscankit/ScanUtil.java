// Stand-in for the Huawei HMS Scan Kit's ScanUtil.decode: decodes the codes in a frame with zxing
// (MultiFormatReader; GenericMultipleBarcodeReader in multi mode) and gives each code's text, format,
// parsed display text and corner points. 1D readers give two points on one row; the bars' height is
// found by walking up and down while the rows still match, so every code gets four corners.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanUtil {
    /** Format i has scan type bit 1 << i. */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODABAR};
    private static final int FOUND = 0;
    private static final int NOT_DETECTED = 4096;

    public static HmsScanResult decode(Context context, HmsScanFrame frame, HmsScanFrameOptions options) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            // Bit i of scanTypes picks FORMATS[i], so a mask of 65 (bits 0 and 6) looks only for
            // QR_CODE and CODE_128; a mask with none of the 13 bits set puts no format hint, and
            // zxing falls back to its default set of readers.
            if ((options.scanTypes & 1 << i) != 0) formats.add(FORMATS[i]);
        }
        if (!formats.isEmpty()) hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (options.photoMode) hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(frame.source));
        Result[] results;
        try {
            results = options.multiMode ? new GenericMultipleBarcodeReader(reader).decodeMultiple(image, hints)
                    : new Result[]{reader.decodeWithState(image)};
        } catch (ReaderException e) {
            results = new Result[0];
        }
        HmsScan[] scans = new HmsScan[results.length];
        for (int i = 0; i < results.length; i++) {
            Result r = results[i];
            ParsedResult parsed = options.parseResult ? ResultParser.parseResult(r) : null;
            scans[i] = new HmsScan(r.getText(), 1 << java.util.Arrays.asList(FORMATS).indexOf(r.getBarcodeFormat()),
                    parsed != null ? parsed.getDisplayResult() : r.getText(), parsed != null ? parsed.getType().ordinal() : -1,
                    r.getText().getBytes(StandardCharsets.UTF_8), corners(r, image), null);
        }
        return new HmsScanResult(scans.length > 0 ? FOUND : NOT_DETECTED, scans);
    }

    private static Point[] corners(Result r, BinaryBitmap image) {
        ResultPoint[] rp = r.getResultPoints();
        if (rp == null) return null;
        if (rp.length >= 3 && r.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            // bottom-left, top-left and top-right finder centres; the fourth corner completes them
            rp = new ResultPoint[]{rp[0], rp[1], rp[2],
                    new ResultPoint(rp[0].getX() + rp[2].getX() - rp[1].getX(), rp[0].getY() + rp[2].getY() - rp[1].getY())};
        }
        if (rp.length == 2 && Math.abs(rp[0].getY() - rp[1].getY()) < 1) return barBox(image, rp[0], rp[1]);
        Point[] out = new Point[rp.length];
        for (int i = 0; i < rp.length; i++) out[i] = new Point(Math.round(rp[i].getX()), Math.round(rp[i].getY()));
        return out;
    }

    private static Point[] barBox(BinaryBitmap image, ResultPoint a, ResultPoint b) {
        int y = (int) a.getY(), top = y, bottom = y;
        int x0 = (int) Math.min(a.getX(), b.getX()), x1 = (int) Math.max(a.getX(), b.getX());
        try {
            BitMatrix m = image.getBlackMatrix();
            x1 = Math.min(x1, m.getWidth() - 1);
            while (top > 0 && sameRow(m, x0, x1, y, top - 1)) top--;
            while (bottom < m.getHeight() - 1 && sameRow(m, x0, x1, y, bottom + 1)) bottom++;
        } catch (NotFoundException ignored) {
        }
        return new Point[]{new Point(x0, top), new Point(x1, top), new Point(x1, bottom), new Point(x0, bottom)};
    }

    /** At most a tenth of the pixels between x0 and x1 differ from row y. */
    private static boolean sameRow(BitMatrix m, int x0, int x1, int y, int row) {
        int differ = 0;
        for (int x = x0; x <= x1; x++) {
            if (m.get(x, y) != m.get(x, row)) differ++;
        }
        // For x0 10 and x1 110 the row still counts as bar while up to 10 of its 101 pixels
        // differ.
        return differ * 10 <= x1 - x0;
    }
}
