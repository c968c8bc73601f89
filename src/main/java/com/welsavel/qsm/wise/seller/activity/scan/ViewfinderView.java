/*
 * Draws the scan overlay from a single framing rect given by setFramingRect. Until that rect is
 * set, onDraw paints nothing, so the raw preview shows. Each new rect triggers a redraw.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welsavel.qsm.wise.seller.R;

/**
 * Overlay over the camera preview: dims everything outside the framing rect and outlines the rect
 * the user aims the code into.
 */
public final class ViewfinderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    /**
     * Null until setFramingRect is called. It is read once per draw, so a rect set mid-draw only
     * affects the next frame.
     */
    private Rect framingRect;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(getResources().getColor(R.color.scan_mask));
        framePaint.setColor(getResources().getColor(R.color.lightblue));
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is scaled by screen density, so the outline is 3dp wide: 9px on a density-3
        // screen.
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setFramingRect(Rect framingRect) {
        this.framingRect = framingRect;
        // invalidate() schedules onDraw, so the overlay follows each new rect without further
        // calls.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = framingRect;
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The four bands do not overlap. The top and bottom bands span the full width, and the
        // side bands cover only the rows between frame.top and frame.bottom, so no pixel is dimmed
        // twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        // The outline is drawn last so it sits on top of the mask edges.
        canvas.drawRect(frame, framePaint);
    }
}
