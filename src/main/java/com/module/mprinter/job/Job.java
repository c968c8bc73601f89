/*
 * Two modes share this class. The label constructor allocates a white ARGB bitmap sized through
 * the printer's mm2dot, and the draw methods paint text, scaled barcodes and images into it at
 * millimetre positions before getPrintBitmap returns it rotated. The receipt constructor only
 * records the paper width; getReceipt then builds its own bitmap from wrapped text, and the draw
 * methods need the label constructor because only it creates the canvas. Every millimetre value
 * passes through dot, so the printer given decides the resolution.
 */
package com.module.mprinter.job;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.module.mprinter.geometry.Orientation;
import com.module.mprinter.geometry.ScaleUnit;
import com.module.mprinter.param.BarcodeParam;
import com.module.mprinter.param.BitmapParam;
import com.module.mprinter.param.TextParam;
import com.module.mprinter.printer.MPrinter;
import com.module.mprinter.util.BitmapUtil;
import com.module.mprinter.zxing.CodeEncodeUtil;

/**
 * 打印作业：在白色画布上按毫米坐标绘制文本、条码和图片，提交时按打印方向旋转
 */
public class Job {
    private MPrinter printer;
    private Orientation orientation = Orientation.Deg0;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Paper width in mm, set only by the receipt constructor and read by getReceipt.
     */
    private float pWidth;

    public Job(MPrinter printer, float widthArea, float heightArea, ScaleUnit factor, Orientation orientation) {
        this.printer = printer;
        this.orientation = orientation;
        // Sizes come from the printer's conversion; e.g. if mm2dot gives 8 dots per mm, a 40 x 30
        // mm label is 320 x 240 pixels.
        bitmap = Bitmap.createBitmap(dot(widthArea), dot(heightArea), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // Starts fully white so undrawn areas print blank.
        canvas.drawColor(Color.WHITE);
    }

    /**
     * 小票作业，pWidth 为纸宽（mm）
     */
    public Job(MPrinter printer, float pWidth) {
        this.printer = printer;
        this.pWidth = pWidth;
    }

    private int dot(float mm) {
        return printer.mm2dot(mm);
    }

    private Paint textPaint(TextParam param) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTypeface(param.typeface);
        // textSize is in mm too and is converted like every coordinate.
        paint.setTextSize(dot(param.textSize));
        return paint;
    }

    public void drawText(TextParam param) {
        if (param.content == null) return;
        Paint paint = textPaint(param);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline of the first line: ascent is negative, so subtracting it puts the glyph tops at
        // t.
        float y = dot(param.t) - fm.ascent;
        float left = dot(param.l), right = dot(param.r);
        // Each newline-separated line is placed and aligned on its own.
        for (String line : param.content.split("\n")) {
            float x = left;
            if (param.textAligment == TextParam.TextAligment.Center) {
                x = (left + right - paint.measureText(line)) / 2;
            } else if (param.textAligment == TextParam.TextAligment.Right) {
                x = right - paint.measureText(line);
            }
            canvas.drawText(line, x, y, paint);
            // Lines step by descent minus ascent, the font height without extra leading.
            y += fm.descent - fm.ascent;
        }
    }

    /**
     * 条码按整数倍放大居中绘制，isShowCode 时在下方留出一行显示内容
     */
    public void drawBarcode(BarcodeParam param) {
        int left = dot(param.l), top = dot(param.t);
        int width = dot(param.r) - left, height = dot(param.b) - top;
        Paint paint = textPaint(param);
        // Height kept free below the bars for the printed content, 0 when it is hidden.
        int textHeight = param.isShowCode ? (int) Math.ceil(paint.descent() - paint.ascent()) : 0;
        // Width 0 is requested and the bars' real width is read back below; the height is what
        // remains above the text, at least 1.
        Bitmap bars = CodeEncodeUtil.createBarcode(param.content, param.barcodeType, 0, Math.max(1, height - textHeight));
        if (bars == null) return;
        int barsWidth = bars.getWidth();
        // A forced resize, or bars wider than the box, stretches or squeezes them to exactly the
        // box width.
        if (param.isForceResize || barsWidth > width) {
            barsWidth = width;
        } else {
            // Scales by the largest whole factor that fits, so every module keeps an equal width;
            // e.g. 95 px of bars in a 300 px box gives 285, centred with 7 px either side.
            barsWidth = barsWidth * (width / barsWidth);
        }
        int x = left + (width - barsWidth) / 2;
        // The target rectangle uses the bars' own height, not the box height.
        canvas.drawBitmap(bars, null, new Rect(x, top, x + barsWidth, top + bars.getHeight()), null);
        if (param.isShowCode && param.content != null) {
            canvas.drawText(param.content, left + (width - paint.measureText(param.content)) / 2,
                    top + height - paint.descent(), paint);
        }
    }

    public void drawBitmap(BitmapParam param) {
        if (param.bitmap == null) return;
        int left = dot(param.l), top = dot(param.t);
        // Stretched to the l, t, r, b box without keeping the aspect ratio, with filtering on.
        Bitmap scaled = Bitmap.createScaledBitmap(param.bitmap, dot(param.r) - left, dot(param.b) - top, true);
        if (param.drawStyle == BitmapParam.DrawStyle.Halftone) {
            // Halftoning runs after scaling, so the dot pattern matches the final size.
            scaled = BitmapUtil.halftone(scaled);
        }
        canvas.drawBitmap(scaled, left, top, null);
    }

    public Bitmap getPrintBitmap() {
        // Rotation happens only here, so every draw call uses the unrotated label frame.
        return BitmapUtil.rotateBitmap(bitmap, orientation.degree);
    }

    /**
     * 小票：按纸宽自动换行，高度随行数
     */
    public Bitmap getReceipt(TextParam param) {
        Paint paint = textPaint(param);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The wrapping width is the paper width minus the left margin.
        int width = dot(pWidth), left = dot(param.l);
        java.util.List<String> lines = new java.util.ArrayList<>();
        // Limit -1 keeps trailing empty strings, so blank lines, a final newline included, still
        // take a line.
        for (String line : param.content.split("\n", -1)) {
            do {
                // breakText gives how many characters fit, and at least 1 is taken so the loop
                // always advances; an empty line still adds one empty entry.
                int n = Math.max(1, paint.breakText(line, true, width - left, null));
                lines.add(line.substring(0, Math.min(n, line.length())));
                line = line.substring(Math.min(n, line.length()));
            } while (line.length() > 0);
        }
        float lineHeight = fm.descent - fm.ascent;
        // Height is line count times font height, at least one pixel; e.g. 5 lines at 30.5 px give
        // 153.
        Bitmap receipt = Bitmap.createBitmap(width, Math.max(1, (int) Math.ceil(lines.size() * lineHeight)), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(receipt);
        c.drawColor(Color.WHITE);
        // The first baseline is at -ascent, so the first line touches the top edge.
        float y = -fm.ascent;
        for (String line : lines) {
            c.drawText(line, left, y, paint);
            y += lineHeight;
        }
        return receipt;
    }
}
