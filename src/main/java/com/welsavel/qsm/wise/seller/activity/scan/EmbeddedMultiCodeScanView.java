/*
 * Stacks a camera preview, a code-selection overlay and a rescan button, and turns preview frames
 * into scanned codes for a ScanListener. CameraPreview frames are cropped and scaled to this
 * view's size, offered to MultiCodeAnalyzer, and come back through two callbacks: onScanResult for
 * recognised codes and handleCandidates for located candidates. A single valid code is delivered
 * after a delay set by ScanDuplicateFilter, while several codes, or a result flagged for display,
 * start a selection session in ResultHolder that pauses the camera and lets the user pick one.
 * scanToken marks the current scanning session; results from frames offered under an older token
 * are dropped. Another frame is requested whenever one is dropped or a result is handled with no
 * selection pending.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 嵌入式多码扫码视图：相机预览帧经裁剪缩放后交给 {@link MultiCodeAnalyzer} 识别，
 * 多码时由 {@link MultiCodeSelectView} 勾选。
 */
public class EmbeddedMultiCodeScanView extends FrameLayout {

    /**
     * onCameraError reaches the host only while the view is not destroyed, and destroy() drops the
     * listener so no callback fires afterwards.
     */
    public interface ScanListener {
        /** 识别到条码 */
        void onCodeScanned(String code);

        /** 多码勾选激活状态变化 */
        void onSelectionStateChanged(boolean active);

        void onScanMessage(String message);

        void onCameraError();
    }

    private final TextureView previewView;
    private final MultiCodeSelectView selectView;
    private final TextView rescanButton;
    private final MultiCodeAnalyzer analyzer;
    private final CameraPreview cameraController;
    private final ScanDuplicateFilter codeTracker = new ScanDuplicateFilter();
    private final EventThrottle soundThrottle = new EventThrottle();
    /**
     * True while the selection overlay is on screen; compareAndSet in handleCandidates lets
     * showSelection run once per selection session.
     */
    private final AtomicBoolean selectionShown = new AtomicBoolean(false);
    /**
     * Owns the bitmap and rotation of the frame that started a selection session; handleCandidates
     * ignores candidate results for any other bitmap through isOwner.
     */
    private final ResultHolder selectionState = new ResultHolder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel an earlier posted delivery before
     * a new one is posted.
     */
    private final Runnable pendingDeliveryTask = this::deliverStableCode;

    private ScanListener scanListener;
    private boolean scanning;
    private boolean destroyed;
    /**
     * Example: start() moves scanToken from 0 to 1, an accepted frame sets lastScanToken to 1,
     * then a delivered code advances scanToken to 2, so a late result from that frame compares 1
     * with 2 and is discarded. lastScanToken starts at -1 so no result matches before the first
     * accepted frame.
     */
    private long scanToken;
    private long lastScanToken = -1L;

    public EmbeddedMultiCodeScanView(Context context) {
        super(context);
        // The Activity cast below is passed to CameraPreview, so any other Context is rejected
        // here.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("扫码预览必须使用 Activity Context");
        }
        setBackgroundColor(Color.BLACK);

        previewView = new TextureView(context);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        selectView = new MultiCodeSelectView(context, null);
        selectView.setVisibility(View.GONE);
        addView(selectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        rescanButton = createRescanButton(context);
        addView(rescanButton, buildRescanLayoutParams());

        analyzer = new MultiCodeAnalyzer(context,
                (rawResult, bitmap, rotation, displayResult) -> onScanResult(rawResult, bitmap, rotation, displayResult),
                (bitmap, result, covered) -> handleCandidates(bitmap, result, covered));
        cameraController =
                new CameraPreview((Activity) context, previewView, new CameraPreview.PreviewCallback() {
                    @Override
                    public void onFrame(byte[] data, int width, int height, int rotation) {
                        onPreviewFrame(data, width, height, rotation);
                    }

                    @Override
                    public void onCameraError() {
                        if (!destroyed && scanListener != null) {
                            scanListener.onCameraError();
                        }
                    }
                });
    }

    /**
     * 76 by 30 dp, pinned to the top end corner with 8 dp margins.
     */
    private LayoutParams buildRescanLayoutParams() {
        LayoutParams params =
                new LayoutParams(dpToPx(76), dpToPx(30));
        params.gravity = Gravity.TOP | Gravity.END;
        params.setMarginEnd(dpToPx(8));
        params.topMargin = dpToPx(8);
        return params;
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    /** 开关手电筒 */
    public void setTorch(boolean on) {
        if (!destroyed) {
            cameraController.setTorch(on);
        }
    }

    /**
     * The token moves only on a not-scanning to scanning transition, so a repeated start() keeps
     * in-flight results valid.
     */
    public void start() {
        if (destroyed) {
            return;
        }
        if (!scanning) {
            scanToken++;
        }
        scanning = true;
        cameraController.resume();
        cameraController.start();
    }

    /**
     * The token moves only when scanning was on; resetSelection then advances it again and hides
     * any overlay.
     */
    public void stop() {
        if (scanning) {
            scanToken++;
        }
        scanning = false;
        cameraController.stop();
        cameraController.resume();
        resetSelection(true);
    }

    /**
     * Clears the session and resumes the camera paused by showSelection; the rescan button and an
     * unusable chosen code both end here.
     */
    public void restartMultiCodeScan() {
        resetSelection(true);
        if (scanning && !destroyed) {
            cameraController.resume();
        }
    }

    /**
     * stop() runs before destroyed is set so resetSelection can still notify the listener; later
     * calls return at once.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        stop();
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        analyzer.destroy();
        cameraController.release();
        scanListener = null;
    }

    /**
     * A null crop or a frame the analyzer refuses triggers another request; an accepted frame
     * records the token under which it was taken. The cropped height is passed before the width.
     */
    private void onPreviewFrame(byte[] data, int width, int height, int displayOrientation) {
        if (!scanning || destroyed) {
            return;
        }
        YuvCropper.CropResult cropped =
                YuvCropper.cropScaled(data, width, height, displayOrientation, getWidth(), getHeight());
        if (cropped == null) {
            cameraController.requestFrame();
            return;
        }
        if (analyzer.offerFrame(cropped.getData(), cropped.getHeight(), cropped.getWidth(), displayOrientation)) {
            lastScanToken = scanToken;
        } else {
            cameraController.requestFrame();
        }
    }

    /**
     * Stale results still request a frame while scanning so the preview keeps feeding the
     * analyzer. A result flagged for display cancels any pending single-code delivery; otherwise a
     * stable code is tried at once, and the next frame is requested unless a selection is shown or
     * pending.
     */
    private void onScanResult(HmsScan[] rawResult, Bitmap bitmap, int rotation, boolean displayResult) {
        if (lastScanToken != scanToken) {
            if (scanning && !destroyed) {
                cameraController.requestFrame();
            }
            return;
        }
        if (displayResult) {
            cancelPendingDelivery();
        }
        handleScanResults(rawResult, bitmap, rotation, displayResult);
        if (!displayResult) {
            deliverStableCode();
        }
        if (scanning && !destroyed && !selectionShown.get() && !selectionState.isPending()) {
            cameraController.requestFrame();
        }
    }

    /**
     * Entries that are null give null texts, and BarcodeText.validIndices keeps the usable ones;
     * with none valid only a zoom hint is applied. The beep is throttled by candidate count and
     * time. One valid code without the display flag is scheduled for delayed delivery; two or
     * more, or the display flag, hand the frame to selectionState as owner. Example: two valid
     * codes with displayResult false start a selection.
     */
    private void handleScanResults(HmsScan[] rawResult, Bitmap bitmap, int rotation, boolean displayResult) {
        if (!scanning || destroyed || selectionShown.get()) {
            return;
        }
        if (rawResult == null || rawResult.length == 0) {
            return;
        }

        String[] texts = new String[rawResult.length];
        for (int i = 0; i < rawResult.length; i++) {
            texts[i] = rawResult[i] == null ? null : rawResult[i].getOriginalValue();
        }
        java.util.List<Integer> candidateIndices = BarcodeText.validIndices(texts);
        if (candidateIndices.isEmpty()) {
            applyZoomForSmallCodes(rawResult);
            return;
        }

        if (soundThrottle.shouldAccept(candidateIndices.size(), SystemClock.elapsedRealtime())) {
            ScanSoundPlayer.play(getContext());
        }

        if (!displayResult && candidateIndices.size() <= 1) {
            if (candidateIndices.size() == 1) {
                // 单码延后交付
                scheduleCodeDelivery(BarcodeText.cleanText(texts[candidateIndices.get(0)]));
            }
            return;
        }

        cancelPendingDelivery();
        selectionState.setOwner(bitmap, rotation);
        if (selectionState.isPending() && scanListener != null) {
            scanListener.onSelectionStateChanged(true);
        }
    }

    /**
     * Keeps only candidates with cleaned text and a rectangle overlapping the bitmap. SHOW opens
     * the overlay once and then updates it, APPEND only updates it, RETRY reports selection
     * inactive and requests a frame; any other action does nothing.
     */
    private void handleCandidates(Bitmap bitmap, HmsScan[] result, boolean coverStabilized) {
        if (!scanning || destroyed || !selectionState.isOwner(bitmap) || result == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        java.util.List<MultiCodeSelectView.Candidate> candidates = new ArrayList<>();
        for (HmsScan scan : result) {
            if (scan == null) {
                continue;
            }
            RectF rect = computeScanRect(scan);
            String text = BarcodeText.cleanText(scan.getOriginalValue());
            if (rect != null && text != null && RectF.intersects(bounds, rect)) {
                candidates.add(new MultiCodeSelectView.Candidate(text, rect));
            }
        }
        ResultHolder.ScanResult action = selectionState.onResult(
                bitmap, candidates.size(), coverStabilized);
        if (action == ResultHolder.ScanResult.SHOW
                && selectionShown.compareAndSet(false, true)) {
            showSelection(bitmap, candidates, selectionState.getRotation());
        }
        if (action == ResultHolder.ScanResult.SHOW
                || action == ResultHolder.ScanResult.APPEND) {
            selectView.updateCandidates(bitmap,
                    candidates, coverStabilized);
        } else if (action == ResultHolder.ScanResult.RETRY) {
            if (scanListener != null) {
                scanListener.onSelectionStateChanged(false);
            }
            cameraController.requestFrame();
        }
    }

    /**
     * The first entry with a zoom value above 1.0 sets the camera zoom, and the loop stops there.
     */
    private void applyZoomForSmallCodes(HmsScan[] barcodeResults) {
        for (HmsScan barcodeResult : barcodeResults) {
            if (barcodeResult != null && barcodeResult.getZoomValue() > 1.0) {
                cameraController.zoomTo(barcodeResult.getZoomValue());
                return;
            }
        }
    }

    /**
     * Removing before posting keeps at most one delivery pending, so each new sighting restarts
     * the wait with the delay codeTracker returns.
     */
    private void scheduleCodeDelivery(String code) {
        long delay = codeTracker.checkDelay(code, SystemClock.elapsedRealtime());
        mainHandler.removeCallbacks(pendingDeliveryTask);
        mainHandler.postDelayed(pendingDeliveryTask, delay);
    }

    /**
     * Runs from the handler or directly from onScanResult. While the analyzer is busy it returns
     * without resetting codeTracker, so the confirmed code can go out on a later call. Delivery
     * advances the token first, so results still in flight are dropped.
     */
    private void deliverStableCode() {
        if (!scanning || destroyed || selectionShown.get()) {
            cancelPendingDelivery();
            return;
        }
        // 分析器仍在处理时不交付，留待后续帧
        if (analyzer.isBusy()) {
            return;
        }
        String confirmed = codeTracker.takeConfirmed(SystemClock.elapsedRealtime());
        if (confirmed != null && scanListener != null) {
            advanceScanToken();
            scanListener.onCodeScanned(confirmed);
        }
    }

    /**
     * Resets the tracker along with the posted task, so a cancelled code must be seen again before
     * it can be confirmed.
     */
    private void cancelPendingDelivery() {
        mainHandler.removeCallbacks(pendingDeliveryTask);
        codeTracker.reset();
    }

    /**
     * Invalidates in-flight results, clears selection ownership and resets the analyzer, giving
     * the next frame a fresh start.
     */
    private void advanceScanToken() {
        scanToken++;
        cancelPendingDelivery();
        selectionState.clear();
        analyzer.reset();
    }

    /**
     * The border rectangle wins when it has positive size; otherwise the bounding box of the
     * non-null corners is used. Example: corners (10,20), (50,20), (50,60), (10,60) give
     * 10,20,50,60. If every corner is null the minimums stay at MAX and the maximums at -MAX, so
     * the width is negative and null is returned, as for a single point.
     */
    private RectF computeScanRect(HmsScan scan) {
        if (scan == null) {
            return null;
        }
        Rect border = scan.getBorderRect();
        if (border != null && border.width() > 0 && border.height() > 0) {
            return new RectF(border);
        }
        Point[] corners = scan.getCornerPoints();
        if (corners == null || corners.length == 0) {
            return null;
        }
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (Point point : corners) {
            if (point == null) {
                continue;
            }
            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
        }
        RectF rect = new RectF(minX, minY, maxX, maxY);
        return rect.width() > 0 && rect.height() > 0 ? rect : null;
    }

    /**
     * Pauses the camera controller, shows the candidates with the rotation saved in
     * selectionState, and routes the user's pick to onCandidateChosen.
     */
    private void showSelection(Bitmap bitmap, java.util.List<MultiCodeSelectView.Candidate> candidates, int rotation) {
        cameraController.pause();
        selectView.showCandidates(bitmap,
                candidates,
                rotation, this::onCandidateChosen);
        selectView.setVisibility(VISIBLE);
        rescanButton.setVisibility(VISIBLE);
        if (scanListener != null) {
            scanListener.onSelectionStateChanged(true);
        }
    }

    /**
     * A chosen code goes to the listener at once, without the ScanDuplicateFilter delay; a code
     * that cleans to null restarts the selection instead.
     */
    private void onCandidateChosen(String code) {
        String cleaned = BarcodeText.cleanText(code);
        if (cleaned == null) {
            restartMultiCodeScan();
            return;
        }
        resetSelection(true);
        if (scanning && !destroyed) {
            cameraController.resume();
        }
        if (scanListener != null) {
            scanListener.onCodeScanned(cleaned);
        }
    }

    /**
     * pending is read before advanceScanToken clears selectionState; the listener hears about the
     * end only if the overlay was shown or a selection was pending.
     */
    private void resetSelection(boolean notify) {
        boolean pending = selectionState.isPending();
        advanceScanToken();
        selectView.clearSelection();
        selectView.setVisibility(GONE);
        rescanButton.setVisibility(GONE);
        boolean wasActive = selectionShown.getAndSet(false);
        if (notify && (wasActive || pending) && scanListener != null) {
            scanListener.onSelectionStateChanged(false);
        }
    }

    private TextView createRescanButton(Context context) {
        TextView button = new TextView(context);
        button.setText("重新扫码");
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setGravity(Gravity.CENTER);
        button.setIncludeFontPadding(false);
        button.setBackgroundResource(R.drawable.scan_multi_code_rescan_bg);
        button.setContentDescription("重新扫码");
        button.setVisibility(GONE);
        button.setOnClickListener(v -> restartMultiCodeScan());
        return button;
    }

    /**
     * Example: at density 2.75, 76 dp becomes 209 px and 8 dp becomes 22 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
