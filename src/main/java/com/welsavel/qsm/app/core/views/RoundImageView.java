/*
 * Clips an image view to a rounded rectangle with 12 px corners, each drawn as a quadratic curve.
 * onLayout stores the size, and onDraw rebuilds the clip path before the image draws. Below API
 * 18, the view uses a software layer because clipPath is not hardware-accelerated there.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RoundImageView extends AppCompatImageView {

    private int topLeftRadius = 12;

    private int topRightRadius = 12;

    private int bottomRightRadius = 12;

    private int bottomLeftRadius = 12;

    private float viewWidth;
    private float viewHeight;

    public RoundImageView(Context context) {
        this(context, null);
        initLayerType(context, null);
    }

    private void initLayerType(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // With the default radii, clipping happens only when the width is at least 24 and the
        // height is over 24; smaller views draw unclipped.
        int topSpace = Math.max(topLeftRadius, topRightRadius);
        int bottomSpace = Math.max(bottomLeftRadius, bottomRightRadius);
        int heightSpace = topSpace + bottomSpace;

        int leftSpace = Math.max(topLeftRadius, bottomLeftRadius);
        int rightSpace = Math.max(topRightRadius, bottomRightRadius);
        int widthSpace = leftSpace + rightSpace;
        if (viewWidth >= widthSpace && viewHeight > heightSpace) {

            // The outline runs clockwise from the top edge. Each corner is a quadTo whose control
            // point is the actual corner, so the curve ends one radius along each side.
            Path path = new Path();
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);


            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);

            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);

            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stores the size for onDraw, which reads these fields rather than measuring again.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initLayerType(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayerType(context, attrs);
    }
}
