/*
 * Clips drawing to the largest centred circle before RoundImageView draws, so anything outside
 * that circle is cut off.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形头像：在 RoundImageView 的圆角裁剪外再裁成内切圆
 */
public class CircleImageView extends RoundImageView {
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reset and rebuilt on each draw, so it follows size changes: a 200x120 view
        // gives a circle of radius 60 centred at (100,60).
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
