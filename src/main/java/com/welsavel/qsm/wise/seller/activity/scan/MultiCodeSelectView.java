/*
 * Shows a captured bitmap scaled to fill the view in one of four right-angle rotations, dims it,
 * and draws an arrow over each detected code so the user can tap one. showCandidates binds a
 * bitmap and its first candidates; updateCandidates merges further results for that same bitmap
 * through candidateStore until a choice is made. layout builds the bitmap-to-view matrix and
 * per-candidate hit areas, and runs again on size change, on merged changes and when region and
 * candidate counts differ. A tap reports the chosen value to the listener after a short delay, and
 * clearSelection cancels that pending report and resets all state.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiCodeSelectView extends View {
    public interface OnCodeSelectedListener {
        void onCodeSelected(String value);
    }

    /**
     * Bounds are copied on construction and on each getBounds call, so layout can map the returned
     * rect in place without altering the stored bitmap-space bounds.
     */
    public static final class Candidate {
        private final String value;
        private final RectF bounds;

        public Candidate(String value, RectF bounds) {
            this.value = value;
            this.bounds = new RectF(bounds);
        }

        RectF getBounds() {
            return new RectF(bounds);
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Holds one candidate's view-space rect, its enlarged tap area and the clamped arrow center,
     * all computed by layout.
     */
    private static final class CandidateBox {
        private final Candidate candidate;
        private final RectF bounds;
        private final RectF hitBounds;
        private final float centerX;
        private final float centerY;

        private CandidateBox(Candidate candidate, RectF bounds, RectF hitBounds, float centerX, float centerY) {
            this.candidate = candidate;
            this.bounds = bounds;
            this.hitBounds = hitBounds;
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }

    private static final float TOUCH_TARGET_DP = 48f;
    private static final float ARROW_DP = 32f;
    /**
     * Gap between redrawing with only the chosen arrow and calling the listener, so the selected
     * state is painted first.
     */
    private static final long OPEN_RESULT_DELAY_MS = 120L;
    /**
     * ARGB black at alpha 0x33, about 20% opacity, laid over the whole view.
     */
    private static final int MASK_COLOR = 0x33000000;
    private static final int TEXT_COLOR = Color.WHITE;
    private static final int SHADOW_COLOR = Color.BLACK;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ResultAccumulator<Candidate> candidateStore = new ResultAccumulator<>();
    private final Matrix matrix = new Matrix();
    private final List<CandidateBox> regions = new ArrayList<>();
    private final Drawable arrowDrawable;

    private Bitmap bitmap;
    private List<Candidate> candidates = Collections.emptyList();
    private OnCodeSelectedListener listener;
    private Candidate selected;
    private boolean selectionMade;
    private boolean supplementing;
    private int rotation;
    private Runnable pendingClick;

    public MultiCodeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        arrowDrawable = getResources().getDrawable(R.drawable.scan_multi_code_arrow, context.getTheme());
        maskPaint.setColor(MASK_COLOR);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled by scaledDensity, so the hint follows the user's font-size setting as sp would.
        textPaint.setTextSize(13f * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setShadowLayer(dpToPx(2f), 0f, dpToPx(1f), SHADOW_COLOR);
        setClickable(true);
    }

    public void showCandidates(Bitmap bitmap,
                               List<Candidate> nextCandidates,
                               int rotationDegrees,
                               OnCodeSelectedListener listener) {
        // Null or empty input is ignored and the current display stays as it was.
        if (bitmap == null || nextCandidates == null || nextCandidates.isEmpty()) {
            return;
        }

        // clearSelection nulls bitmap and cancels any pending report, so it must run before the
        // new bitmap is stored.
        clearSelection();
        this.bitmap = bitmap;
        candidateStore.bind(bitmap);
        this.rotation = normalizeAngle(rotationDegrees);
        this.listener = listener;
        // The bitmap field is already set, which updateCandidates requires; finished is true, so
        // no hint text is shown.
        updateCandidates(bitmap, nextCandidates, true);
        layout(getWidth(), getHeight());
        invalidate();
    }

    public void updateCandidates(Bitmap sourceBitmap, List<Candidate> nextCandidates, boolean finished) {
        // Identity comparison: results for any bitmap other than the one shown are dropped, as are
        // all updates after a tap.
        if (sourceBitmap == null || sourceBitmap != bitmap || selectionMade) {
            return;
        }

        // Keyed by value, so duplicates collapse, keeping the first position but the last bounds;
        // e.g. A(r1), B, A(r2) gives A(r2), B.
        Map<String, Candidate> dedupedCandidates = new LinkedHashMap<>();
        if (nextCandidates != null) {
            for (Candidate candidate : nextCandidates) {
                if (candidate != null) {
                    dedupedCandidates.put(candidate.getValue(), candidate);
                }
            }
        }

        // Layout is rebuilt only when the merge reports a change, but the view is always
        // invalidated because supplementing may have flipped.
        if (candidateStore.merge(sourceBitmap, dedupedCandidates, selectionMade)) {
            candidates = candidateStore.values();
            layout(getWidth(), getHeight());
        }

        supplementing = !finished;
        invalidate();
    }

    public void finishSupplement() {
        supplementing = false;
        invalidate();
    }

    public void clearSelection() {
        // Removing the callback stops a report for a selection that has just been cleared.
        if (pendingClick != null) {
            removeCallbacks(pendingClick);
        }
        pendingClick = null;
        bitmap = null;
        candidateStore.clear();
        candidates = Collections.emptyList();
        regions.clear();
        listener = null;
        selected = null;
        selectionMade = false;
        supplementing = false;
        rotation = 0;
        matrix.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Rebuilds regions when they have fallen out of step with candidates, so every candidate
        // gets an arrow and a tap area.
        if (regions.size() != candidates.size()) {
            layout(getWidth(), getHeight());
        }

        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), maskPaint);

        for (CandidateBox box : regions) {
            // Once a selection is made, only the chosen candidate keeps its arrow.
            if (!selectionMade || box.candidate == selected) {
                drawArrow(canvas, box.centerX, box.centerY);
            }
        }

        // Hint text, centered 18dp above the bottom edge, shows only while more results may still
        // arrive.
        if (!selectionMade && supplementing && !candidates.isEmpty()) {
            canvas.drawText("可点选条码，正在补充识别", getWidth() / 2f, getHeight() - dpToPx(18f), textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layout(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when there is nothing to pick lets touches fall through to views below.
        if (bitmap == null || candidates.isEmpty()) {
            return false;
        }
        // DOWN must be consumed for the view to receive the later UP that makes the selection.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // Only the first successful tap counts; later taps are consumed but ignored.
        if (selectionMade) {
            return true;
        }

        CandidateBox hit = hitTest(event.getX(), event.getY());
        if (hit == null) {
            return true;
        }

        // Calls performClick for accessibility click handling before recording the choice.
        performClick();
        selectionMade = true;
        selected = hit.candidate;
        invalidate();
        // The runnable reads selected and listener when it runs, not when it is posted.
        pendingClick = () -> {
            if (selectionMade && listener != null && selected != null) {
                listener.onCodeSelected(selected.getValue());
            }
        };
        postDelayed(pendingClick, OPEN_RESULT_DELAY_MS);
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Centre-crop fit: the rotated bitmap is scaled to cover the view and centred, so overflow on
     * one axis is cropped equally from both sides.
     */
    private void layout(int width, int height) {
        regions.clear();
        matrix.reset();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        boolean swapped = rotation == 90 || rotation == 270;
        float drawWidth = swapped ? bitmapHeight : bitmapWidth;
        float drawHeight = swapped ? bitmapWidth : bitmapHeight;
        // E.g. bitmap 1280x720 at rotation 0 in a 1080x1920 view: scale = max(0.84, 2.67) = 2.67,
        // drawn width 3413, offsetX = -1167, offsetY = 0.
        float scale = Math.max(width / drawWidth, height / drawHeight);
        float offsetX = (width - drawWidth * scale) / 2f;
        float offsetY = (height - drawHeight * scale) / 2f;

        // Values are row-major [scaleX, skewX, transX, skewY, scaleY, transY]; for 90 a bitmap
        // point (x, y) maps to (bitmapHeight*scale - y*scale + offsetX, x*scale + offsetY), so the
        // bitmap's top-left lands at the top-right. Angles other than 90, 180 and 270 fall to the
        // unrotated default.
        switch (rotation) {
            case 90:
                matrix.setValues(new float[]{
                        0f, -scale, bitmapHeight * scale + offsetX,
                        scale, 0f, offsetY,
                        0f, 0f, 1f
                });
                break;
            case 180:
                matrix.setValues(new float[]{
                        -scale, 0f, bitmapWidth * scale + offsetX,
                        0f, -scale, bitmapHeight * scale + offsetY,
                        0f, 0f, 1f
                });
                break;
            case 270:
                matrix.setValues(new float[]{
                        0f, scale, offsetX,
                        -scale, 0f, bitmapWidth * scale + offsetY,
                        0f, 0f, 1f
                });
                break;
            default:
                matrix.setValues(new float[]{
                        scale, 0f, offsetX,
                        0f, scale, offsetY,
                        0f, 0f, 1f
                });
                break;
        }

        float touchTargetSize = dpToPx(TOUCH_TARGET_DP);
        for (Candidate candidate : candidates) {
            RectF bitmapRect = candidate.getBounds();
            // mapRect replaces the copy with the axis-aligned bounds of the transformed rect,
            // giving view coordinates.
            matrix.mapRect(bitmapRect);

            // Clamping keeps the whole arrow on screen even when the code's centre is cropped off;
            // at density 3 the 32dp arrow is 96px, so centers stay within [48, width - 48].
            float centerX = clamp(bitmapRect.centerX(),
                    dpToPx(ARROW_DP) / 2f,
                    width - dpToPx(ARROW_DP) / 2f);
            float centerY = clamp(bitmapRect.centerY(),
                    dpToPx(ARROW_DP) / 2f,
                    height - dpToPx(ARROW_DP) / 2f);
            // The tap area is the union of the code's rect and a 48dp square around the arrow, so
            // small codes still get a finger-sized target.
            RectF hitBounds = new RectF(bitmapRect);
            hitBounds.union(centerX - touchTargetSize / 2f,
                    centerY - touchTargetSize / 2f,
                    centerX + touchTargetSize / 2f,
                    centerY + touchTargetSize / 2f);
            regions.add(new CandidateBox(candidate, bitmapRect, hitBounds, centerX, centerY));
        }
    }

    private void drawArrow(Canvas canvas, float centerX, float centerY) {
        // A square of ARROW_DP, centred on the point and rounded to whole pixels for setBounds.
        int size = Math.round(dpToPx(ARROW_DP));
        int left = Math.round(centerX - size / 2f);
        int top = Math.round(centerY - size / 2f);
        arrowDrawable.setBounds(left, top, left + size, top + size);
        arrowDrawable.draw(canvas);
    }

    /**
     * Among areas containing the point, picks the one whose code-rect centre (not arrow centre) is
     * nearest; ties keep list order, and null means no hit.
     */
    private CandidateBox hitTest(float x, float y) {
        CandidateBox nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (CandidateBox box : regions) {
            if (!box.hitBounds.contains(x, y)) {
                continue;
            }
            float distance = distanceSquared(x, y, box.bounds.centerX(), box.bounds.centerY());
            if (distance < nearestDistance) {
                nearest = box;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Java's % keeps the dividend's sign, so -90 stays -90 and becomes 270, while 450 becomes 90.
     */
    private int normalizeAngle(int degrees) {
        int angle = degrees % 360;
        return angle < 0 ? angle + 360 : angle;
    }

    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    private float distanceSquared(float ax, float ay, float bx, float by) {
        float dx = ax - bx;
        float dy = ay - by;
        return dx * dx + dy * dy;
    }
}
