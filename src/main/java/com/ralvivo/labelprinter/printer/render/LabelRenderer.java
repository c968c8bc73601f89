/*
 * Builds a label image: callers register text, barcode and image elements, then render() creates
 * an ARGB bitmap from the millimetre width and height. render() fills it with light gray and draws
 * every text, then every barcode, then every image, so later kinds paint over earlier ones.
 * Positions, sizes and font sizes are all converted from millimetres to pixels through the
 * context's display metrics. Each draw method saves the canvas, rotates about the element's box
 * centre, draws and restores, so one element's rotation never reaches the next. Barcode bars come
 * from QrCodeBitmap.encodeBarcode and are stretched into the element box.
 */
package com.ralvivo.labelprinter.printer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.ralvivo.labelprinter.sdk.Barcode;
import com.ralvivo.labelprinter.sdk.Image;
import com.ralvivo.labelprinter.sdk.Label;
import com.ralvivo.labelprinter.sdk.Text;

import java.util.ArrayList;
import java.util.List;

public class LabelRenderer {
    /**
     * Label size in millimetres, read when render() runs and converted with toPx.
     */
    public int width;
    public int height;
    private Context context;

    /**
     * Converts millimetres to pixels with the display metrics and rounds to a whole pixel but
     * returns a float; for example, at 160 dpi, 1 mm is 160 / 25.4 ≈ 6.3, which becomes 6.
     */
    private float toPx(float mm) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, context.getResources().getDisplayMetrics()));
    }

    /**
     * Elements kept in the order they were added; within each kind, render() draws them in this
     * order.
     */
    private List<Text> texts = new ArrayList<>();
    private List<Barcode> barcodes = new ArrayList<>();
    private List<Image> images = new ArrayList<>();

    public LabelRenderer(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /**
     * Any value not matched below, including null, gives no rotation.
     */
    private int rotateDegrees(Label.Rotate rotate) {
        if (rotate == Label.Rotate.ROTATE_0) {
            return 0;
        } else if (rotate == Label.Rotate.ROTATE_90) {
            return 90;
        } else if (rotate == Label.Rotate.ROTATE_180) {
            return 180;
        } else if (rotate == Label.Rotate.ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Every value other than LEFT or RIGHT, null included, is drawn centred.
     */
    private Paint.Align toPaintAlign(Label.Align align) {
        if (align == Label.Align.LEFT) {
            return Paint.Align.LEFT;
        } else if (align == Label.Align.RIGHT) {
            return Paint.Align.RIGHT;
        } else {
            return Paint.Align.CENTER;
        }
    }

    /**
     * Unmatched or null font types fall back to the platform default typeface.
     */
    private Typeface toTypeface(Label.FontType fontType) {
        if (fontType == Label.FontType.DEFAULT_BOLD) {
            return Typeface.DEFAULT_BOLD;
        } else if (fontType == Label.FontType.MONOSPACE) {
            return Typeface.MONOSPACE;
        } else if (fontType == Label.FontType.SANS_SERIF) {
            return Typeface.SANS_SERIF;
        } else if (fontType == Label.FontType.SERIF) {
            return Typeface.SERIF;
        } else {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Unmatched or null code types are encoded as CODE_128.
     */
    private static BarcodeFormat toBarcodeFormat(Label.CodeType codeType) {
        if (codeType == Label.CodeType.CODABAR) {
            return BarcodeFormat.CODABAR;
        } else if (codeType == Label.CodeType.CODE_39) {
            return BarcodeFormat.CODE_39;
        } else if (codeType == Label.CodeType.CODE_93) {
            return BarcodeFormat.CODE_93;
        } else if (codeType == Label.CodeType.CODE_128) {
            return BarcodeFormat.CODE_128;
        } else if (codeType == Label.CodeType.EAN_8) {
            return BarcodeFormat.EAN_8;
        } else if (codeType == Label.CodeType.EAN_13) {
            return BarcodeFormat.EAN_13;
        } else if (codeType == Label.CodeType.ITF) {
            return BarcodeFormat.ITF;
        }
        return BarcodeFormat.CODE_128;
    }

    /**
     * Draws the barcode content as text in a band one line high at the top or bottom of the box;
     * for any other location nothing is drawn. The baseline centreY - (bottom - top) / 2 - top
     * centres the whole font box in the band: with top -20, bottom 5 and band centre 100, the
     * baseline is 100 - 12.5 + 20 = 107.5.
     */
    private void drawBarcodeText(Canvas canvas, Barcode barcode, Paint paint, float left, float top, float width, float height, float lineHeight) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        Rect r = null;
        Label.Location location = barcode.textLocation;

        if (location == Label.Location.TOP_LOCATION) {
            r = new Rect((int) left, (int) top, (int) (left + width), (int) (top + lineHeight));
        } else if (location == Label.Location.BOTTOM_LOCATION) {
            r = new Rect((int) left, (int) (top + height - lineHeight), (int) (left + width), (int) (top + height));
        } else {
            return;
        }

        // The paint keeps its default left alignment, so x is where the text starts: the box's
        // left edge, half the free width in, or the full width minus the text width. Any other
        // align value draws nothing.
        if (barcode.align == Label.Align.LEFT) {
            canvas.drawText(barcode.content, left, r.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, paint);
        } else if (barcode.align == Label.Align.CENTER) {
            canvas.drawText(barcode.content, left + (width - paint.measureText(barcode.content)) / 2, r.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, paint);
        } else if (barcode.align == Label.Align.RIGHT) {
            canvas.drawText(barcode.content, left + width - paint.measureText(barcode.content), r.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, paint);
        } else {
            return;
        }

    }

    /**
     * Encodes the barcode at the box size and scales the result to the box width; when text goes
     * above or below, the bars shrink to the height minus one text line.
     */
    private void drawBarcodeImage(Canvas canvas, Barcode barcode, Paint paint, Paint textPaint, float left, float top, float width, float height, float lineHeight) {
        // Height left for the bars when a text line is shown above or below
        float barHeight = height - lineHeight;
        // Null when the content is empty or cannot be encoded in this format; the caption is still
        // drawn then.
        Bitmap bitmap = QrCodeBitmap.encodeBarcode(barcode.content, (int) width, (int) height, toBarcodeFormat(barcode.codeType));
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            canvas.save();
            Label.Location location = barcode.textLocation;
            if (location == Label.Location.BOTTOM_LOCATION) {
                // Scaling about (left, top) keeps the bitmap anchored at that corner; with a box
                // height of 100, a line height of 20 and a bitmap height of 100, the y scale is
                // 0.8, leaving the bottom 20 pixels for text.
                canvas.scale(width / bitmapWidth, barHeight / bitmap.getHeight(), left, top); // 缩放
                canvas.drawBitmap(bitmap, left, top, paint);
            } else if (location == Label.Location.TOP_LOCATION) {
                // The pivot and origin sit one line lower, so the bars start under the top text
                // band.
                canvas.scale(width / bitmapWidth, barHeight / bitmap.getHeight(), left, top + lineHeight); // 缩放
                canvas.drawBitmap(bitmap, left, top + lineHeight, paint);
            } else {
                // No caption, so the bars take the full box height.
                canvas.scale(width / bitmapWidth, height / bitmap.getHeight(), left, top); // 缩放
                canvas.drawBitmap(bitmap, left, top, paint);
            }

            // Restoring here keeps the caption from being stretched by the bitmap's scale.
            canvas.restore();
        }

        Label.Location location = barcode.textLocation;
        if (location == Label.Location.BOTTOM_LOCATION || location == Label.Location.TOP_LOCATION) {
            drawBarcodeText(canvas, barcode, textPaint, left, top, width, height, lineHeight);
        }
    }

    private Paint newPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        return paint;
    }

    private Paint barcodePaint(Barcode barcode) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(toTypeface(barcode.fontType));
        return paint;
    }

    private Paint textPaint(Text text) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(toTypeface(text.fontType));
        return paint;
    }

    /**
     * Full font box from top to bottom. Since top is negative, this is the spacing used for
     * caption bands and for moving to each next line of text.
     */
    public float getLineHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top;
    }

    public Bitmap render() {
        // toPx has already rounded, so the int cast only drops the float type.
        Bitmap bitmap = Bitmap.createBitmap((int) (toPx(width)), (int) (toPx(height)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Clears to transparent, then paints an opaque gray over the whole label, so the result
        // has no transparent areas.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.parseColor("#E8E9EB"));

        if (texts.size() > 0) {
            for (Text t : texts) {
                drawText(canvas, t, toPx(t.left), toPx(t.top), toPx(t.width), toPx(t.height));
            }
        }

        if (barcodes.size() > 0) {
            for (Barcode c : barcodes) {
                drawBarcode(canvas, c, toPx(c.left), toPx(c.top), toPx(c.width), toPx(c.height));
            }
        }

        if (images.size() > 0) {
            for (Image i : images) {
                drawImage(canvas, i, toPx(i.left), toPx(i.top), toPx(i.width), toPx(i.height));
            }
        }

        return bitmap;
    }

    /**
     * Stores the object that copyOne returns, not the argument, and hands that same stored object
     * back.
     */
    public Barcode addBarcode(Barcode barcode) {
        Barcode c = barcode.copyOne();
        barcodes.add(c);
        return c;
    }

    public Text addText(Text text) {
        Text t = text.copyOne();
        texts.add(t);
        return t;
    }

    /**
     * Builds the caption paint from the barcode's style flags, with a -0.5 skew for italic.
     * setLetterSpacing only exists from Lollipop on, so older devices ignore spacing.
     */
    public void drawBarcode(Canvas canvas, Barcode barcode, float left, float top, float width, float height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Paint textPaint = barcodePaint(barcode);
        // The font size is in millimetres like the geometry.
        textPaint.setTextSize(toPx(barcode.size));
        if (barcode.U) {
            textPaint.setUnderlineText(true);
        } else {
            textPaint.setUnderlineText(false);
        }
        if (barcode.B) {
            textPaint.setFakeBoldText(true);
        } else {
            textPaint.setFakeBoldText(false);
        }
        textPaint.setTextSkewX(barcode.I ? -0.5f : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(barcode.spacing);
        }


        canvas.save();
        // Rotates around the box centre; the restore at the end undoes it for the next element.
        canvas.rotate(rotateDegrees(barcode.rotate), left + width / 2f, top + height / 2f);

        float lineHeight = getLineHeight(textPaint);
        drawBarcodeImage(canvas, barcode, paint, textPaint, left, top, width, height, lineHeight);

        canvas.restore();
    }

    /**
     * Passing a null source rect draws the whole image stretched to fill the box, with no aspect
     * ratio kept.
     */
    public void drawImage(Canvas canvas, Image image, float left, float top, float width, float height) {
        Paint paint = newPaint();
        canvas.save();
        canvas.rotate(rotateDegrees(image.rotate), left + width / 2f, top + height / 2f);
        Rect dst = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
        canvas.drawBitmap(image.bitmap, null, dst, paint);
        canvas.restore();
    }

    /**
     * Draws one or more lines of text. The box is enlarged to at least the text's width and line
     * height, rotated about its centre, and each line is aligned horizontally and centred
     * vertically.
     */
    public void drawText(Canvas canvas, Text text, float left, float top, float width, float height) {
        Paint textPaint = textPaint(text);
        textPaint.setTextSize(toPx(text.size));
        if (text.U) {
            textPaint.setUnderlineText(true);
        } else {
            textPaint.setUnderlineText(false);
        }
        if (text.B) {
            textPaint.setFakeBoldText(true);
        } else {
            textPaint.setFakeBoldText(false);
        }
        textPaint.setTextSkewX(text.I ? -0.5f : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(text.spacing);
        }

        // Returns before canvas.save(), so nothing needs restoring.
        if (text.content == null) {
            return;
        }

        // String.split drops trailing empty pieces, so "a\n" counts as one line, and the
        // single-line branch then measures and draws the full original string.
        String[] contents = text.content.split("\n");
        int lineCount = contents.length;
        canvas.save();
        if (lineCount == 1) {
            Rect r = new Rect();
            textPaint.getTextBounds(text.content, 0, text.content.length(), r);
            int textWidth = r.width(); // 返回包围整个字符串的最小的一个Rect区域
            int textHeight = (int) getLineHeight(textPaint);
            // The box only grows, never shrinks, so that the text fits; the rotation centre and
            // alignment use the enlarged size.
            width = textWidth > width ? textWidth : width;
            height = textHeight > height ? textHeight : height;
            canvas.rotate(rotateDegrees(text.rotate), left + width / 2f, top + height / 2f);
            r = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
            if (text.align == Label.Align.LEFT) {
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                canvas.drawText(text.content, left, r.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, textPaint);
            } else if (text.align == Label.Align.CENTER) {
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                canvas.drawText(text.content, (width - textPaint.measureText(text.content)) / 2 + left, r.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, textPaint);
            } else if (text.align == Label.Align.RIGHT) {
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                canvas.drawText(text.content, width - textPaint.measureText(text.content) + left, r.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, textPaint);
            }
        } else {
            // Each line is centred vertically in a box of the full height starting at the current
            // top, which then moves down one line height; with a 30 px box and 20 px lines, the
            // line centres land at top + 15 and top + 35.
            for (int i = 0; i < contents.length; i++) {
                String content = contents[i];
                Rect r = new Rect();
                textPaint.getTextBounds(content, 0, content.length(), r);
                int textWidth = r.width();
                int textHeight = (int) getLineHeight(textPaint);

                // The width and height carry over between lines, so the box grows to the widest
                // line seen so far, and later lines align against that width.
                width = textWidth > width ? textWidth : width;
                height = textHeight > height ? textHeight : height;

                if (i == 0) {
                    // The rotation is applied once, around the box centre as sized after the first
                    // line; later lines are drawn in the same rotated frame.
                    canvas.rotate(rotateDegrees(text.rotate), left + width / 2f, top + height / 2f);
                }

                r = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));

                if (text.align == Label.Align.LEFT) {
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    canvas.drawText(content, left, r.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, textPaint);
                } else if (text.align == Label.Align.CENTER) {
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    canvas.drawText(content, (width - textPaint.measureText(content)) / 2 + left, r.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, textPaint);
                } else if (text.align == Label.Align.RIGHT) {
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    canvas.drawText(content, width - textPaint.measureText(content) + left, r.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top, textPaint);
                }
                top += getLineHeight(textPaint);
            }
        }

        canvas.restore();
    }

    /**
     * Like addText, stores the copyOne result, but returns nothing.
     */
    public void addImage(Image image) {
        Image i = image.copyOne();
        images.add(i);
    }
}
