/*
 * Shows a bitmap that the user can drag with one finger and pinch-zoom with two, by editing one
 * Matrix on each touch event and passing it to setImageMatrix. setImage computes minScale so the
 * scaled bitmap covers the view, then centers and clamps it. If the view has no size yet,
 * onSizeChanged repeats this once the first size arrives. onTouch copies the matrix into
 * savedMatrix when a finger goes down, and on each move rebuilds the matrix from that copy plus
 * the gesture's offset or scale. constrainMatrix then keeps the scale within minScale..MAX_SCALE,
 * and alignEdges pulls the bitmap back against the view edges; the mode field decides whether a
 * move translates or scales.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 支持缩放的自定义ImageView
 */
public class DragOrDoomImageView extends AppCompatImageView implements View.OnTouchListener {
    // 缩放最大倍数
    public static final float MAX_SCALE = 4.0f;
    /**
     * Working transform for the bitmap; savedMatrix holds its value at the start of the current
     * gesture, so each move is applied to that copy instead of piling up on earlier moves.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    // 不缩放不移动
    public static final int NONE = 0;
    // 仅仅移动
    public static final int DRAG = 1;
    // 缩放模式
    public static final int ZOOM = 2;
    // 不同的模式
    int mode = NONE;
    /**
     * Smallest allowed scale, set by minZoom to the larger of the view/bitmap width and height
     * ratios, so at this scale the bitmap covers the view on both axes; example: a 1080x1920 view
     * and a 2160x1920 bitmap give max(0.5, 1.0) = 1.0.
     */
    float minScale;
    // 手指按下的点
    PointF startPoint = new PointF();
    // 中点
    PointF midPoint = new PointF();
    // 两个手指的开始距离
    float oldDist = 1f;
    /**
     * Bitmap last passed to setImage; alignEdges and centerInView map its bounds and return
     * without change while it is null.
     */
    Bitmap bitmap;
    /**
     * Return value of onTouch: false after a lone ACTION_DOWN, true once a second finger or a move
     * is seen, and unchanged on up events.
     */
    private boolean consumed = false;


    public DragOrDoomImageView(Context context) {
        this(context, null);
    }

    public DragOrDoomImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragOrDoomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own touches, so every touch event goes through onTouch.
        setClickable(true);
        setFocusable(true);
        setOnTouchListener(this);
    }

    /**
     * 将图片缩放。放大到最大值和最小值的时候不能继续放大/缩小了
     */
    private void constrainMatrix() {
        // Only MSCALE_X is checked because every scale applied in this class is uniform, so the X
        // and Y factors stay equal.
        float[] m = new float[9];
        matrix.getValues(m);
        if (mode == ZOOM) {
            // setScale also drops any translation, which is why the bitmap is recentered and the
            // return skips clampBounds.
            if (m[Matrix.MSCALE_X] < minScale) {
                // 如果图片本身就大于屏幕，而缩放比太小使得图片小于屏幕，那么重新setScale并居中
                matrix.setScale(minScale, minScale);
                centerInView();
                return;
            } else if (m[Matrix.MSCALE_X] > MAX_SCALE) {
                // 进行了放大，超出上限，返回原来的Matrix
                matrix.set(savedMatrix);
            }
        }
        // Runs after drags, in-range zooms and zooms reverted to savedMatrix, so every touch event
        // ends with the bitmap pulled back to the view edges.
        clampBounds();
    }

    /**
     * 对齐原图的边缘，使之对齐View边缘
     */
    private void clampBounds() {
        alignEdges(true, true);
    }

    /**
     * Computes one translation from the bitmap's current on-screen bounds: on each enabled axis, a
     * bitmap smaller than the view is centered, and a larger one with a gap at one edge is shifted
     * to close that gap.
     */
    protected void alignEdges(boolean alignHorz, boolean alignVert) {
        Matrix m = new Matrix();
        m.set(matrix);
        float dx = 0;
        float dy = 0;
        if (bitmap == null) {
            return;
        }
        // Maps the bitmap's own rectangle through a copy of the matrix to get its bounds in view
        // coordinates.
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(bitmapRect);
        float height = bitmapRect.height();
        float width = bitmapRect.width();
        if (alignVert) {
            int viewHeight = getMeasuredHeight();
            // 图片小于屏幕大小，整体将图片居中
            if (height < viewHeight) {
                // Example: view height 1000, mapped height 600 and top 50 give dy = 200 - 50 =
                // 150, which moves the top to 200.
                dy = (viewHeight - height) / 2 - bitmapRect.top;
            }
            // 图片超出屏幕且存在上下空白，需要矫正
            else if (bitmapRect.top > 0) {
                dy = -bitmapRect.top;
            }
            // 图片超出屏幕且存在上下空白，需要矫正
            else if (bitmapRect.bottom < viewHeight) {
                // Example: view height 1000, with the top at or above 0 and the bottom at 900,
                // gives dy = 100, so the bottom lands on the view edge.
                dy = getMeasuredHeight() - bitmapRect.bottom;
            }
        }
        if (alignHorz) {
            int viewWidth = getMeasuredWidth();
            // 图片小于屏幕大小，整体将图片居中
            if (width < viewWidth) {
                dx = (viewWidth - width) / 2 - bitmapRect.left;
            }
            // 图片超出屏幕且存在左右空白，需要矫正
            else if (bitmapRect.left > 0) {
                dx = -bitmapRect.left;
            }
            // 图片超出屏幕且存在左右空白，需要矫正
            else if (bitmapRect.right < viewWidth) {
                dx = viewWidth - bitmapRect.right;
            }
        }
        // Applied after any scale already in the matrix, so dx and dy are in view pixels.
        matrix.postTranslate(dx, dy);
    }

    /**
     * Needs a non-null bitmap and a measured view. Only a minScale below 1 is applied here, so a
     * bitmap that must be enlarged keeps scale 1; constrainMatrix, which setImage reaches in ZOOM
     * mode, then raises it to minScale. Example: a 540x960 bitmap in a 1080x1920 view gives
     * minScale 2.
     */
    public void minZoom() {
        minScale = Math.max((float) getMeasuredWidth() / (float) bitmap.getWidth(),
                (float) getMeasuredHeight() / (float) bitmap.getHeight());
        if (minScale < 1.0) {
            matrix.postScale(minScale, minScale);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index, so a second finger's down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent views from taking over the gesture while a finger is down; released
                // again on up.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // 设置初始点位
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                // 拖拽模式
                mode = DRAG;
                consumed = false;
                break;
            // ACTION_UP falls through to the pointer-up case, so lifting any finger ends the
            // gesture; moves by the remaining finger do nothing until a new down.
            case MotionEvent.ACTION_UP:
                // 拖拽、缩放模式
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // oldDist is the divisor for every later scale ratio, so zoom mode is entered only
                // when the fingers are more than 10 pixels apart.
                oldDist = spacing(event);
                if (spacing(event) > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = ZOOM;
                }
                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // 手指拖动
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY()
                            - startPoint.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Ratio of the current finger distance to the starting one, applied around
                        // the starting midpoint; example: 200 apart at start and 300 now gives
                        // scale 1.5.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y); // 縮放
                    }
                }
                consumed = true;
                break;
        }
        setImageMatrix(matrix);
        constrainMatrix();
        return consumed;
    }

    public void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        // 尚未布局时尺寸为0，等到onSizeChanged再计算缩放
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Order matters: scale first, then center the scaled bounds. Mode is then set to ZOOM so
        // constrainMatrix enforces the minScale floor as well as clamping the edges.
        minZoom();
        centerInView();
        mode = ZOOM;
        constrainMatrix();
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only on the first change from a zero to a non-zero size. The matrix is reset and
        // setImage fits the bitmap again, so a bitmap set before layout gets its initial fit;
        // later resizes leave the matrix as it is.
        if (bitmap != null && (oldw == 0 || oldh == 0) && w > 0 && h > 0) {
            matrix.reset();
            setImage(bitmap);
        }
    }

    /**
     * 图片超出View时，将超出部分居中
     */
    protected void centerInView() {
        // Unlike alignEdges, this only shifts an axis where the mapped bitmap is larger than the
        // view, by half the overflow; example: width 1600 in a 1000-wide view gives dx = -300. The
        // shift comes from the sizes alone, so the bitmap ends up centered only when its edge
        // starts at 0, as after setScale.
        Matrix m = new Matrix();
        m.set(matrix);
        float dx = 0;
        float dy = 0;
        if (bitmap == null) {
            return;
        }
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(bitmapRect);
        float height = bitmapRect.height();
        float width = bitmapRect.width();
        int viewHeight = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();
        if (height > viewHeight) {
            dy = (viewHeight - height) / 2;
        }
        if (width > viewWidth) {
            dx = (viewWidth - width) / 2;
        }
        matrix.postTranslate(dx, dy);
    }

    // 触碰两点间距离
    private float spacing(MotionEvent event) {
        // Uses only pointers 0 and 1, so the event must carry at least two pointers; any further
        // finger is ignored.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 取手势中心点
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers' coordinates and writes the result into the given
        // PointF.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
