package com.dothantech.lpapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import com.dothantech.printer.IDzPrinter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

import printer.standin.PrinterStandIn;

/**
 * Stands in for the label printer vendor SDK's API (LPAPI). A job is drawn for real on a white
 * page of 8 dots per mm (text, Code 128 barcodes through zxing, bitmaps); commitJobWithParam hands
 * the page, turned by the job's orientation, to the printer stand-in
 * (printer.standin.PrinterStandIn) once per copy, and reports false when no printer is open.
 */
public class LPAPI {
    private static final float DOTS_PER_MM = 8;

    public interface Callback {
        void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state);

        void onPrintProgress(IDzPrinter.PrinterAddress address, IDzPrinter.PrintProgress progress);
    }

    public static class Factory {
        public static LPAPI createInstance() {
            return new LPAPI(null);
        }

        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    private final Callback callback;
    private IDzPrinter.PrinterAddress address;
    private IDzPrinter.PrinterState state = IDzPrinter.PrinterState.Disconnected;
    private PrinterStandIn.Link link;
    private Bitmap page;
    private Canvas canvas;
    private int orientation;
    private int alignment;

    private LPAPI(Callback callback) {
        this.callback = callback;
    }

    private void setState(IDzPrinter.PrinterState state) {
        this.state = state;
        if (callback != null) callback.onStateChange(address, state);
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return state;
    }

    public boolean openPrinterByAddressSync(IDzPrinter.PrinterAddress printerAddress) {
        address = printerAddress;
        setState(IDzPrinter.PrinterState.Connecting);
        link = PrinterStandIn.connect(printerAddress.macAddress);
        setState(link != null ? IDzPrinter.PrinterState.Connected : IDzPrinter.PrinterState.Disconnected);
        return link != null;
    }

    public void closePrinter() {
        if (link != null) link.close();
        link = null;
        setState(IDzPrinter.PrinterState.Disconnected);
    }

    private static int dots(double mm) {
        return (int) Math.round(mm * DOTS_PER_MM);
    }

    public void startJob(double width, double height, int orientation) {
        this.orientation = orientation;
        page = Bitmap.createBitmap(Math.max(1, dots(width)), Math.max(1, dots(height)), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
    }

    /**
     * 0 left, 1 centre, 2 right within each item's box.
     */
    public void setItemHorizontalAlignment(int alignment) {
        this.alignment = alignment;
    }

    private float alignedX(double x, double width, float itemWidth) {
        float left = dots(x);
        if (width <= 0 || alignment == 0) return left;
        float room = dots(width) - itemWidth;
        return alignment == 1 ? left + room / 2 : left + room;
    }

    private static Paint textPaint(double fontHeight) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(dots(fontHeight));
        return paint;
    }

    /**
     * Lines of text broken at "\n" and, when width is given, wherever they run past it.
     */
    private static List<String> lines(String text, Paint paint, double width) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n", -1)) {
            do {
                int n = width > 0 ? Math.max(1, paint.breakText(line, true, dots(width), null)) : line.length();
                n = Math.min(n, line.length());
                lines.add(line.substring(0, n));
                line = line.substring(n);
            } while (line.length() > 0);
        }
        return lines;
    }

    public double measureFontHeight(String text, double x, double y, double width, double height, double fontHeight, double fontStyle) {
        Paint paint = textPaint(fontHeight);
        return lines(text, paint, width).size() * (paint.descent() - paint.ascent()) / DOTS_PER_MM;
    }

    public void drawText(String text, double x, double y, double width, double height, double fontHeight) {
        if (text == null) return;
        Paint paint = textPaint(fontHeight);
        float baseline = dots(y) - paint.ascent();
        for (String line : lines(text, paint, width)) {
            canvas.drawText(line, alignedX(x, width, paint.measureText(line)), baseline, paint);
            baseline += paint.descent() - paint.ascent();
        }
    }

    /**
     * Draws text as a Code 128 barcode, each module a whole number of dots, with the text in
     * textHeight mm below the bars.
     */
    public void draw1DBarcode(String text, int type, double x, double y, double width, double height, double textHeight) {
        // type is ignored and every barcode is Code 128, whereas LPAPI draws the symbology that
        // the type names.
        if (text == null || text.isEmpty()) return;
        Paint paint = textPaint(textHeight);
        int barsHeight = Math.max(1, dots(height) - (int) Math.ceil(paint.descent() - paint.ascent()));
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 0, barsHeight);
        } catch (WriterException | IllegalArgumentException e) {
            return;
        }
        int modules = matrix.getWidth();
        int scale = Math.max(1, dots(width) / modules);
        Paint bar = new Paint();
        bar.setColor(Color.BLACK);
        float left = Math.round(alignedX(x, width, modules * scale)), top = dots(y);
        for (int i = 0; i < modules; i++) {
            if (matrix.get(i, 0)) {
                canvas.drawRect(left + i * scale, top, left + (i + 1) * scale, top + barsHeight, bar);
            }
        }
        canvas.drawText(text, alignedX(x, width, paint.measureText(text)), top + barsHeight - paint.ascent(), paint);
    }

    public void drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, new Rect(dots(x), dots(y), dots(x + width), dots(y + height)), null);
    }

    public void drawImage(String imagePath, double x, double y, double width, double height) {
        drawBitmap(BitmapFactory.decodeFile(imagePath), x, y, width, height);
    }

    /**
     * PRINT_COPIES (default 1) copies; PRINT_DIRECTION, when given, replaces the job's orientation.
     */
    public boolean commitJobWithParam(Bundle param) {
        if (page == null || link == null || !link.isOpen()) {
            if (callback != null) callback.onPrintProgress(address, IDzPrinter.PrintProgress.Failed);
            return false;
        }
        Bitmap out = page;
        int degrees = param != null ? param.getInt("PRINT_DIRECTION", orientation) : orientation;
        if (degrees % 360 != 0) {
            Matrix m = new Matrix();
            m.setRotate(degrees);
            out = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), m, false);
        }
        int copies = param != null ? param.getInt("PRINT_COPIES", 1) : 1;
        boolean ok = true;
        for (int i = 0; i < copies; i++) {
            ok &= link.print(out);
        }
        if (callback != null) {
            callback.onPrintProgress(address, ok ? IDzPrinter.PrintProgress.Success : IDzPrinter.PrintProgress.Failed);
        }
        return ok;
    }
}
