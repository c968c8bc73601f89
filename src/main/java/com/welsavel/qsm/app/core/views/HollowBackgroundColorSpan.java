/*
 * Replaces a run of text with the same text drawn inside an outlined rounded box, both in one
 * colour resource. getSize reserves extra width for the box; draw paints the box and the text,
 * then restores the paint.
 */
package com.welsavel.qsm.app.core.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

/**
 * 空心标签：文字和外框都用给定颜色，框内不填充（如客户等级“一级”）
 */
public class HollowBackgroundColorSpan extends ReplacementSpan {
    private final int colorResId;

    /** @param colorResId 颜色资源 id，如 R.color.text_color_ten */
    public HollowBackgroundColorSpan(int colorResId) {
        this.colorResId = colorResId;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // 左右各留半个字的空隙给边框
        return Math.round(paint.measureText(text, start, end) + paint.getTextSize());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = JoyinWiseApplication.getContext().getResources().getColor(colorResId);
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        // Half the text size goes on each side. With 28px text that measures 56 wide, pad is 14,
        // so the box spans 84, which matches getSize's 56+28.
        float pad = paint.getTextSize() / 2;
        float width = paint.measureText(text, start, end);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF(x + 1, y + paint.ascent() - 2, x + width + pad * 2 - 1, y + paint.descent() + 2);
        canvas.drawRoundRect(rect, pad / 2, pad / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, start, end, x + pad, y, paint);
        // The paint is shared with the rest of the line, so its colour and style are put back.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
