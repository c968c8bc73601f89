/*
 * Decodes camera preview frames for barcodes on a dedicated analyzer thread and reports them on
 * the main thread in two stages. offerFrame copies an NV21 frame and queues analyzeMultiCode,
 * which runs the Scan Kit analyzer with a rate-limited single-code fallback and delivers one
 * ResultCallback per frame. When a frame confirms its codes and has a preview bitmap, a
 * ScanSnapshot goes to processCachedResult, which re-decodes the whole bitmap and then tiles of
 * it, pushing growing FrameCallback lists. The busy flag admits one frame at a time and the
 * generation counter bumped by reset() makes work for older frames drop out. The tracker and
 * fallback timestamp are only touched on the analyzer thread.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

final class MultiCodeAnalyzer {
    private static final String TAG = MultiCodeAnalyzer.class.getSimpleName();

    /**
     * Receives progressive results for one snapshot: called after each decoding step with every
     * code tracked so far, drawn as rectangles, and once more with complete true when the pass
     * ends.
     */
    interface FrameCallback { void onFrameResult(Bitmap bitmap, HmsScan[] scans, boolean complete); }
    /**
     * Called on the main thread once per analyzed frame; scans are empty, bitmap null and success
     * false when the frame belongs to an older generation.
     */
    interface ResultCallback { void onResult(HmsScan[] scans, Bitmap bitmap, int frameId, boolean success); }

    /**
     * Preview bitmap of one confirmed frame, its codes keyed by cleaned text and the tracks built
     * for it, handed from analyzeMultiCode to the tile pass.
     */
    private static final class ScanSnapshot {
        final Bitmap bitmap;
        final Map<String, HmsScan> scans;
        final Map<String, FrameTracker.Track<HmsScan>> tracked;
        final boolean hasTracked;

        ScanSnapshot(Bitmap bitmap, Map<String, HmsScan> scans,
            Map<String, FrameTracker.Track<HmsScan>> tracked) {
            this.bitmap = bitmap;
            this.scans = scans;
            // A null map becomes a fresh one so tracked is never null, while hasTracked remembers
            // whether the first preview decode produced tracks, which decides whether scanTiles
            // retries a full-bitmap decode.
            this.tracked = tracked != null ? tracked : FrameTracker.newTrackMap();
            hasTracked = tracked != null;
        }
    }

    private final ResultCallback resultCallback;
    private final FrameCallback frameCallback;
    private final Context appContext;
    private final HmsScanAnalyzer analyzer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler analyzerHandler;
    private final HandlerThread analyzerThread;
    /**
     * Set by offerFrame when it accepts a frame; while set, further frames are refused.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Single-code, non-photo options used by the NV21 fallback in decodeFrame.
     */
    private final HmsScanFrameOptions frameOptions = new HmsScanFrameOptions.Creator().setHmsScanTypes(8191).setPhotoMode(false).setMultiMode(false).setParseResult(true).create();
    private final FrameTracker tracker = new FrameTracker();
    /**
     * Incremented by reset(); each queued step compares the generation captured at submission with
     * it and drops its result when they differ.
     */
    private final AtomicLong generation = new AtomicLong();
    /**
     * Photo and multi-code options used by decodeBitmap on whole previews and tiles.
     */
    private final HmsScanFrameOptions multiFrameOptions = new HmsScanFrameOptions.Creator().setHmsScanTypes(8191).setPhotoMode(true).setMultiMode(true).setParseResult(true).create();
    /**
     * Volatile because destroy() writes it while the analyzer thread polls it between decoding
     * steps.
     */
    private volatile boolean destroyed;
    /**
     * -1 means the fallback has not run since the last reset, so the first empty frame always
     * falls back.
     */
    private long lastFallbackMillis = -1L;
    private int decodeCount;

    MultiCodeAnalyzer(Context context, ResultCallback callback, FrameCallback frameCallback) {
        resultCallback = callback;
        this.frameCallback = frameCallback;
        appContext = context.getApplicationContext();
        analyzer = new HmsScanAnalyzer.Creator(appContext).setHmsScanTypes(8191, new int[0]).create();
        analyzerThread = new HandlerThread("hms-multi-code-analyzer");
        analyzerThread.start();
        analyzerHandler = new Handler(analyzerThread.getLooper());
    }

    /**
     * Runs on the analyzer thread. Scans are deduplicated by cleaned text; if updateSeen returns
     * false and isNewDetection accepts, the preview is decoded once in photo mode to seed tracks.
     * A second updateSeen call decides success, and only then is a snapshot built for the tile
     * pass.
     */
    private void analyzeMultiCode(final byte[] data, final int width, final int height, final int frameId, final long frameGeneration) {
        decodeCount = 0;
        HmsScan[] scans = new HmsScan[0];
        Bitmap preview = null;
        Bitmap resultBitmap = null;
        // Only becomes true once the tracker has accepted this frame's codes.
        boolean success = false;
        ScanSnapshot snap = null;
        try {
            MLFrame frame = MLFrame.fromByteArray(data, new MLFrame.Property.Creator().setFormatType(ImageFormat.NV21).setWidth(width).setHeight(height).setQuadrant(0).create());
            scans = sparseToArray(analyzer.analyseFrame(frame));
            long now = SystemClock.elapsedRealtime();
            // Fall back to the single-code decoder at most once every 750 ms.
            if ((scans == null || scans.length == 0) && (lastFallbackMillis < 0L || now - lastFallbackMillis >= 750L)) {
                // Stamped before decoding so a slow or empty fallback still counts toward the
                // spacing; e.g. after a run at 1000, an empty frame at 1500 skips it and one at
                // 1800 runs it.
                lastFallbackMillis = now;
                scans = decodeFrame(data, width, height);
            }
            Map<String, HmsScan> scansByText = indexByValue(scans);
            // Passed to isNewDetection only when exactly one distinct code was found; otherwise
            // null.
            String single = scansByText.size() == 1 ? scansByText.keySet().iterator().next() : null;
            Map<String, FrameTracker.Track<HmsScan>> tracks = null;
            // The generation check keeps a frame queued before reset() from decoding its preview.
            if (!tracker.updateSeen(scansByText.keySet()) && tracker.isNewDetection(single, now) && !destroyed && frameGeneration == generation.get()) {
                preview = frame.getPreviewBitmap();
                if (preview != null) {
                    tracks = FrameTracker.newTrackMap();
                    trackScans(tracks, scansByText, decodeBitmap(preview), new FrameTracker.Region(0, 0, preview.getWidth(), preview.getHeight()));
                }
            }
            boolean seenBefore = tracker.updateSeen(scansByText.keySet());
            if (seenBefore) {
                success = true;
                // On success the reported scans are the deduplicated ones in first-seen order, not
                // the raw analyzer output.
                scans = scansByText.values().toArray(new HmsScan[0]);
                if (preview == null) preview = frame.getPreviewBitmap();
                resultBitmap = preview;
                // Without a preview bitmap there is nothing to tile, so the frame ends with the
                // main-thread callback.
                snap = preview != null ? new ScanSnapshot(preview, scansByText, tracks) : null;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Scan Kit 多码帧分析失败", e);
        }
        // After destroy the main queue may already be cleared, so busy is released here and
        // nothing is posted.
        if (destroyed) { busy.set(false); return; }
        final ScanSnapshot snapFinal = snap;
        final HmsScan[] scansFinal = scans;
        final Bitmap previewFinal = resultBitmap;
        final boolean successFinal = success;
        mainHandler.post(() -> {
            // Checked again on the main thread because reset() may have run while this frame was
            // analyzed.
            boolean accepted = frameGeneration == generation.get();
            // busy stays set only when the snapshot goes on to the tile pass, whose final
            // notifyResult clears it.
            if (snapFinal == null || !accepted || destroyed) busy.set(false);
            if (!destroyed) resultCallback.onResult(accepted ? scansFinal : new HmsScan[0], accepted ? previewFinal : null, frameId, accepted && successFinal);
            // Posted from inside the main-thread callback, so this frame's ResultCallback runs
            // before any of its FrameCallbacks.
            if (snapFinal != null && !destroyed && frameGeneration == generation.get()) analyzerHandler.post(() -> processCachedResult(snapFinal, frameGeneration));
            else if (snapFinal != null) busy.set(false);
        });
    }

    /**
     * Publishes the seed tracks, refines them with scanTiles, and in the finally publishes a
     * complete result even after an early return or exception, because that final post is what
     * clears busy.
     */
    private void processCachedResult(final ScanSnapshot snapshot, final long frameGeneration) {
        try {
            if (destroyed || frameGeneration != generation.get()) return;
            notifyResult(snapshot, frameGeneration, false);
            scanTiles(snapshot, frameGeneration);
        } catch (RuntimeException ignored) {
        } finally {
            notifyResult(snapshot, frameGeneration, true);
        }
    }

    private void resetTracking() { tracker.reset(); lastFallbackMillis = -1L; }

    /**
     * Returns false without queuing when destroyed, given bad input or already busy; compareAndSet
     * lets one frame in at a time. The buffer is cloned so the analyzer keeps its own copy, and
     * the generation is captured so a later reset() makes the result stale.
     */
    boolean offerFrame(byte[] data, int width, int height, int frameId) {
        if (destroyed || data == null || width <= 0 || height <= 0 || !busy.compareAndSet(false, true)) return false;
        byte[] frameCopy = data.clone();
        final long submittedGeneration = generation.get();
        analyzerHandler.post(() -> analyzeMultiCode(frameCopy, width, height, frameId, submittedGeneration));
        return true;
    }

    /**
     * Bumps the generation at once so in-flight work is discarded, but clears the tracker on the
     * analyzer thread after any step already queued there.
     */
    void reset() { generation.incrementAndGet(); analyzerHandler.post(this::resetTracking); }

    /**
     * Converts the tracks on the calling thread so the post carries a fixed array while tiling
     * keeps adding tracks. A complete result clears busy even when stale or destroyed; only the
     * callback is suppressed then.
     */
    private void notifyResult(ScanSnapshot snapshot, long frameGeneration, boolean frameComplete) {
        final HmsScan[] publishScans = toHmsScans(snapshot.tracked);
        mainHandler.post(() -> {
            if (frameComplete) busy.set(false);
            if (!destroyed && frameGeneration == generation.get()) frameCallback.onFrameResult(snapshot.bitmap, publishScans, frameComplete);
        });
    }

    /**
     * Keeps the first scan for each cleaned original value in input order; null scans and values
     * that clean to null are dropped.
     */
    private Map<String, HmsScan> indexByValue(HmsScan[] scans) {
        Map<String, HmsScan> map = new LinkedHashMap<>();
        for (HmsScan sc : scans) {
            String clean = sc == null ? null : BarcodeText.cleanText(sc.getOriginalValue());
            if (clean != null && !map.containsKey(clean)) map.put(clean, sc);
        }
        return map;
    }

    /**
     * Merges decoded scans into the cached text map, overwriting entries with the same cleaned
     * text, then adds a track for each scan with usable corners, passing its bounding box, the
     * region it was decoded in and the raw corner list.
     */
    private void trackScans(Map<String, FrameTracker.Track<HmsScan>> tracks, Map<String, HmsScan> cache, HmsScan[] scans, FrameTracker.Region region) {
        cache.putAll(indexByValue(scans));
        for (HmsScan sc : scans) {
            if (sc == null) continue;
            int[] quad = cornerCoords(sc);
            int[] frame = Quad.boundingBox(quad);
            if (frame == null) continue;
            FrameTracker.addIfNew(tracks, sc.getOriginalValue(), sc, frame[0], frame[1], frame[2], frame[3], region, quad);
        }
    }

    /**
     * Flattens corner points to x,y pairs, so four corners give eight ints; fewer than two points
     * or any null point yields null.
     */
    private int[] cornerCoords(HmsScan sc) {
        Point[] pts = sc.getCornerPoints();
        if (pts == null || pts.length < 2) return null;
        int[] out = new int[pts.length * 2];
        for (int i = 0; i < pts.length; i++) {
            if (pts[i] == null) return null;
            out[i * 2] = pts[i].x; out[i * 2 + 1] = pts[i].y;
        }
        return out;
    }

    /**
     * Refinement pass on the analyzer thread; a debouncer started now gates the later decodes by
     * elapsed time, and each step stops when destroyed or stale.
     */
    private void scanTiles(ScanSnapshot snapshot, long frameGeneration) {
        Bitmap bitmap = snapshot.bitmap;
        Map<String, HmsScan> scans = snapshot.scans;
        Map<String, FrameTracker.Track<HmsScan>> tracked = snapshot.tracked;
        FrameTracker.Debouncer debounce = new FrameTracker.Debouncer(SystemClock.elapsedRealtime());
        FrameTracker.Region full = new FrameTracker.Region(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The whole bitmap is re-run through the live analyzer only when some cached code still
        // lacks a track.
        if (!tracked.keySet().containsAll(scans.keySet())) {
            trackScans(tracked, scans, analyzeBitmap(bitmap), full);
            notifyResult(snapshot, frameGeneration, false);
        }
        if (destroyed || frameGeneration != generation.get()) return;
        // A photo-mode decode of the whole bitmap is retried only when analyzeMultiCode produced
        // no tracks; an empty track map uses acceptIfReady, otherwise the time window applies.
        if (!snapshot.hasTracked && !tracked.keySet().containsAll(scans.keySet())) {
            if (tracked.isEmpty() ? debounce.acceptIfReady(SystemClock.elapsedRealtime()) : debounce.acceptWithinWindow(SystemClock.elapsedRealtime())) {
                trackScans(tracked, scans, decodeBitmap(bitmap), full);
                notifyResult(snapshot, frameGeneration, false);
            }
        }
        // isBetter's answer selects which tile layout createRegions returns.
        boolean better = FrameTracker.isBetter(tracked, bitmap.getWidth(), bitmap.getHeight());
        // Decode cropped tiles of the preview while time remains, publishing after each one.
        for (FrameTracker.Region tile : FrameTracker.createRegions(bitmap.getWidth(), bitmap.getHeight(), better)) {
            if (destroyed || frameGeneration != generation.get() || !debounce.acceptWithinWindow(SystemClock.elapsedRealtime())) return;
            Bitmap crop = Bitmap.createBitmap(bitmap, tile.x, tile.y, tile.width, tile.height);
            try {
                trackScans(tracked, scans, decodeBitmap(crop), tile); notifyResult(snapshot, frameGeneration, false);
            } finally { if (crop != bitmap) crop.recycle(); }
        }
    }

    /**
     * Rebuilds each tracked scan with its text, type and raw bytes but replaces the corners with
     * the track's axis-aligned rectangle.
     */
    private HmsScan[] toHmsScans(Map<String, FrameTracker.Track<HmsScan>> tracked) {
        HmsScan[] out = new HmsScan[tracked.size()]; int idx = 0;
        for (FrameTracker.Track<HmsScan> t : tracked.values()) {
            HmsScan src = t.value;
            // Clockwise from top-left: left 10, top 20, right 110, bottom 60 gives (10,20),
            // (110,20), (110,60), (10,60).
            Point[] poly = {new Point(t.left, t.top), new Point(t.right, t.top), new Point(t.right, t.bottom), new Point(t.left, t.bottom)};
            out[idx++] = new HmsScan(src.getOriginalValue(), src.getScanType(), src.getShowResult(), src.getScanTypeForm(), src.getOriginValueByte(), poly, null);
        }
        return out;
    }

    /**
     * Decodes the NV21 bytes in single-code mode and keeps the result only when the state check
     * passes, exactly one non-null scan came back and CameraUtils.isZoomAllowed accepts its value
     * and zoom; anything else gives an empty array.
     */
    private HmsScan[] decodeFrame(byte[] data, int width, int height) {
        HmsScanFrame frame = new HmsScanFrame(new YuvImage(data, ImageFormat.NV21, width, height, null));
        HmsScanResult result = ScanUtil.decode(appContext, frame, frameOptions);
        if (result == null || result.getState() != 4098) return new HmsScan[0];
        HmsScan[] multi = result.getHmsScans();
        if (multi == null || multi.length != 1 || multi[0] == null) return new HmsScan[0];
        return CameraUtils.isZoomAllowed(multi[0].getOriginalValue(), multi[0].getZoomValue()) ? multi : new HmsScan[0];
    }

    /**
     * A null bitmap or runtime failure gives an empty array rather than aborting the tile pass.
     */
    private HmsScan[] analyzeBitmap(Bitmap bitmap) {
        if (bitmap == null) return new HmsScan[0];
        try { decodeCount++; return sparseToArray(analyzer.analyseFrame(MLFrame.fromBitmap(bitmap))); }
        catch (RuntimeException ignored) { return new HmsScan[0]; }
    }

    /**
     * Copies values in the sparse array's key order; null or empty input gives an empty array.
     */
    private HmsScan[] sparseToArray(SparseArray<HmsScan> sparse) {
        if (sparse == null || sparse.size() == 0) return new HmsScan[0];
        HmsScan[] out = new HmsScan[sparse.size()];
        for (int i = 0; i < sparse.size(); i++) out[i] = sparse.valueAt(i);
        return out;
    }

    /**
     * Null results and runtime failures become an empty array.
     */
    private HmsScan[] decodeBitmap(Bitmap bitmap) {
        try {
            decodeCount++;
            HmsScanResult result = ScanUtil.decode(appContext, new HmsScanFrame(bitmap), multiFrameOptions);
            return result != null && result.getHmsScans() != null ? result.getHmsScans() : new HmsScan[0];
        } catch (RuntimeException ignored) { return new HmsScan[0]; }
    }

    /**
     * Idempotent. Pending main-thread callbacks are dropped at once; cleanup is posted to the
     * analyzer thread so it runs after steps already queued there, and quitSafely in finally stops
     * the thread even if releasing the analyzer throws.
     */
    void destroy() {
        if (destroyed) return;
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        analyzerHandler.post(() -> {
            resetTracking();
            try { analyzer.destory(); }
            catch (IOException ignored) {}
            finally { analyzerThread.quitSafely(); }
        });
    }

    boolean isBusy() { return busy.get(); }
}
