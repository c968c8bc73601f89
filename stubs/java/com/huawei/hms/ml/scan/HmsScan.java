// Stand-in for the Huawei HMS Scan Kit's HmsScan: one decoded code (its text, format, parsed display
// text and form, bytes, and corner points in the frame's pixels). The stand-in decodes with zxing
// (see ScanUtil); getScanType is one bit per format, in the order of ScanUtil.FORMATS.
package com.huawei.hms.ml.scan;

import android.graphics.Point;
import android.graphics.Rect;

public class HmsScan {
    private final String originalValue;
    private final int scanType;
    private final String showResult;
    private final int scanTypeForm;
    private final byte[] originValueByte;
    private final Point[] cornerPoints;
    private final Rect borderRect;

    /** A null borderRect is taken as the box around the corner points. */
    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm,
                   byte[] originValueByte, Point[] cornerPoints, Rect borderRect) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.showResult = showResult;
        this.scanTypeForm = scanTypeForm;
        this.originValueByte = originValueByte;
        this.cornerPoints = cornerPoints;
        this.borderRect = borderRect;
    }

    public String getOriginalValue() { return originalValue; }

    public int getScanType() { return scanType; }

    public String getShowResult() { return showResult; }

    public int getScanTypeForm() { return scanTypeForm; }

    public byte[] getOriginValueByte() { return originValueByte; }

    public Point[] getCornerPoints() { return cornerPoints; }

    /** zxing gives no hint that a code is too small to read, so no zoom is asked for (1). */
    public double getZoomValue() { return 1.0; }

    public Rect getBorderRect() {
        if (borderRect != null || cornerPoints == null || cornerPoints.length == 0) return borderRect;
        Rect r = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point p : cornerPoints) r.union(p.x, p.y);
        return r;
    }
}
