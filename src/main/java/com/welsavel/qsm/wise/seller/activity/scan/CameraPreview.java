/*
 * Runs a back-facing legacy android.hardware.Camera preview into a TextureView and passes single
 * NV21 preview frames to a PreviewCallback. The camera opens only after both start() has been
 * called and the texture surface is available, in either order. It closes on stop(), on surface
 * destruction or on release(). Frames come from one-shot preview callbacks, so each onFrame
 * answers one requestFrame and the next frame needs another call. A ScanDebouncer, scheduled on a
 * main-looper Handler, runs focus passes on tap, after a zoom and when focus is refreshed. Zoom
 * changes are limited to one per second, and zoom returns to 0 once five seconds have passed since
 * the last change.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

final class CameraPreview implements TextureView.SurfaceTextureListener {

    private static final String TAG = CameraPreview.class.getSimpleName();
    private final Activity activity;
    private final TextureView textureView;
    /**
     * Drives focus passes through schedule(), start(...) and cancel(); its callback below does the
     * actual camera work.
     */
    private final ScanDebouncer focusController;
    private final PreviewCallback callback;
    /**
     * Bound to the main looper, so every delayed focus action posted by focusController runs on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    /**
     * Stays -1 when no back-facing camera was found; computeDisplayRotation then reads camera 0's
     * info.
     */
    private int cameraId = -1;
    private int previewWidth;
    private int previewHeight;
    private int displayOrientation;
    private boolean started;
    private boolean previewing;
    /**
     * Separate from started: pause() keeps the camera open but blocks frames, zoom and focus until
     * resume().
     */
    private boolean enabled = true;
    /**
     * Allows at most one armed one-shot callback; requestFrame is a no-op while this is true.
     */
    private boolean frameRequested;
    private boolean torchOn;
    /**
     * -1 means no zoom since the last reset; otherwise the elapsed-realtime millis of the last
     * zoom change, which both the one-second zoom limit and the five-second reset use.
     */
    private long lastZoomTime = -1L;
    /**
     * Limits onCameraError to one call per failure streak; a successful open sets it back to
     * false.
     */
    private boolean errorReported;
    /**
     * The focus mode read back from the camera after opening, which onFinished restores after each
     * focus pass.
     */
    private String focusMode;
    /**
     * True for auto, macro and both continuous modes; focus passes are only scheduled when this is
     * set.
     */
    private boolean continuousFocus;

    CameraPreview(Activity activity, TextureView textureView, PreviewCallback callback) {
        this.activity = activity;
        this.textureView = textureView;
        this.callback = callback;
        focusController = new ScanDebouncer(new ScanDebouncer.Scheduler() {
            @Override
            public void postDelayed(Runnable action, long delayMillis) {
                handler.postDelayed(action, delayMillis);
            }

            @Override
            public void remove(Runnable action) {
                handler.removeCallbacks(action);
            }
        }, new ScanDebouncer.Callback() {
            // Temporarily switches to FOCUS_MODE_AUTO when supported and starts autoFocus, whose
            // completion runs onFinish. If the camera is not ready, paused or has no usable focus
            // mode, onFinish runs at once, so every invoke ends in onFinish.
            @Override
            public void invoke(Runnable onFinish) {
                if (isReady()
                        && enabled
                        && continuousFocus) {

                    // Stops any pass already running before the parameters change.
                    camera.cancelAutoFocus();

                    Camera.Parameters params = camera.getParameters();
                    java.util.List<String> modes = params.getSupportedFocusModes();

                    if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        camera.setParameters(params);
                    }

                    camera.autoFocus((success, cam) -> onFinish.run());
                } else {
                    onFinish.run();
                }
            }

            @Override
            public void onFinished(boolean timedOut) {
                if (camera != null && continuousFocus) {
                    if (timedOut || !isAutoFocusMode()) {
                        camera.cancelAutoFocus();
                    }
                    Camera.Parameters params = camera.getParameters();
                    if (focusMode != null && !focusMode.equals(params.getFocusMode())) {
                        params.setFocusMode(focusMode);
                        camera.setParameters(params);
                    }
                }
            }
        });

        textureView.setSurfaceTextureListener(this);
        // A tap drops any zoom back to 0 and asks for a fresh focus pass.
        textureView.setOnClickListener(view -> {
            if (isReady()
                    && enabled) {
                resetZoom();
                if (continuousFocus) {
                    focusController.schedule();
                }
            }
        });
    }

    /**
     * Writes torch or off only when the camera lists that mode; it runs again after each open, so
     * the torch setting survives a reopen.
     */
    private void applyFlashMode() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            String mode = torchOn
                    ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF;
            java.util.List<String> supportedModes = params.getSupportedFlashModes();
            if (supportedModes != null &&
                    supportedModes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Returns the first back-facing camera index, or -1, in which case openCamera falls back to
     * Camera.open().
     */
    private int findBackCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }

    private boolean isAutoFocusMode() {
        return Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
    }

    /**
     * Both start() and onSurfaceTextureAvailable call this, so the guard lets the second of the
     * two actually open the camera, and only when none is open.
     */
    private void openCamera() {
        if (!started
                || camera != null
                || !textureView.isAvailable()) {
            return;
        }
        try {
            cameraId = findBackCamera();
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            Camera.Parameters params = camera.getParameters();

            // Kept so the fallback below can retry with the camera's own size if the chosen size
            // or focus mode is rejected.
            Camera.Size originalPreviewSize = params.getPreviewSize();
            Camera.Size bestPreviewSize =
                    choosePreviewSize(params.getSupportedPreviewSizes());

            previewWidth = bestPreviewSize.width;
            previewHeight = bestPreviewSize.height;
            params.setPreviewSize(previewWidth, previewHeight);
            params.setPreviewFormat(ImageFormat.NV21);
            applyContinuousFocus(params);

            try {
                camera.setParameters(params);
            } catch (RuntimeException ignored) {
                params = camera.getParameters();
                params.setPreviewSize(originalPreviewSize.width, originalPreviewSize.height);
                params.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(params);
            }

            // Read back because the values the camera actually kept drive the frame size, the
            // transform and the focus logic.
            params = camera.getParameters();
            previewWidth = params.getPreviewSize().width;
            previewHeight = params.getPreviewSize().height;
            focusMode = params.getFocusMode();
            continuousFocus = isAutoFocusMode()
                    || Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)
                    || Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(focusMode);
            displayOrientation = computeDisplayRotation(cameraId);
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            camera.startPreview();
            // Must be set before requestFrame and refreshFocus, which both check it through their
            // guards.
            previewing = true;
            errorReported = false;
            updateTransform();
            applyFlashMode();
            refreshFocus();
            requestFrame();
        } catch (IOException | RuntimeException error) {
            releaseCamera();
            reportError(error);
        }
    }

    /**
     * Clears focus, zoom and frame state even with no camera open. Callbacks are cleared before
     * stopPreview, and errors from stop and release are ignored, so camera always ends up null.
     */
    private void releaseCamera() {
        focusController.cancel();
        lastZoomTime = -1L;
        frameRequested = false;
        previewing = false;
        if (camera == null) {
            return;
        }
        try {
            camera.setOneShotPreviewCallback(null);
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException ignored) {
        }
        try {
            camera.release();
        } catch (RuntimeException ignored) {
        }
        camera = null;
        previewWidth = 0;
        previewHeight = 0;
        focusMode = null;
        continuousFocus = false;
    }

    /**
     * Also clears lastZoomTime, which stops the five-second reset check in requestFrame.
     */
    private void resetZoom() {
        lastZoomTime = -1L;
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported() && params.getZoom() != 0) {
                params.setZoom(0);
                camera.setParameters(params);
            }
        } catch (RuntimeException ignored) {
            // best effort
        }
    }

    private void refreshFocus() {
        if (isReady()
                && enabled
                && continuousFocus) {
            focusController.start(isAutoFocusMode());
        }
    }

    /**
     * Scales the view so the rotated preview fills it with center cropping. Example: view
     * 1080x2340, preview 1920x1080 at 90 degrees gives src 1080x1920 and scale max(1.0, 1.21875) =
     * 1.21875. The matrix is then x 1.21875, y 1.0 around the view center, so the sides are
     * cropped instead of the image being stretched.
     */
    private void updateTransform() {
        int viewW = textureView.getWidth();
        int viewH = textureView.getHeight();
        if (viewW <= 0
                || viewH <= 0
                || previewWidth <= 0
                || previewHeight <= 0) {
            return;
        }
        boolean swapped = displayOrientation == 90
                || displayOrientation == 270;
        float srcW = swapped ? previewHeight : previewWidth;
        float srcH = swapped ? previewWidth : previewHeight;
        float scale = Math.max(viewW / srcW, viewH / srcH);
        Matrix transform = new Matrix();
        transform.setScale((srcW * scale) / viewW, (srcH * scale) / viewH, viewW / 2f, viewH / 2f);
        textureView.setTransform(transform);
    }

    /**
     * Clearing started keeps a later onSurfaceTextureAvailable from reopening the camera.
     */
    void stop() {
        started = false;
        releaseCamera();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView it may release the SurfaceTexture itself.
        releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        updateTransform();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    boolean isReady() {
        return started
                && previewing
                && camera != null;
    }

    /**
     * Leaves the preview running; an already armed one-shot callback still fires but drops its
     * frame because enabled is false.
     */
    void pause() {
        enabled = false;
        focusController.cancel();
    }

    void requestFrame() {
        if (!started
                || !previewing
                || !enabled
                || frameRequested
                || camera == null) {
            return;
        }
        // Zoom returns to 0 once 5000 ms have passed since the last zoom change, checked only when
        // a frame is requested.
        if (CameraUtils.isTimeoutElapsed(lastZoomTime, SystemClock.elapsedRealtime())) {
            resetZoom();
        }
        try {
            // Set before arming, so a call that comes back in while arming cannot arm a second
            // callback.
            frameRequested = true;
            camera.setOneShotPreviewCallback((data, cam) -> {
                // A frame from a camera that was released or replaced is dropped without touching
                // frameRequested, which belongs to the current camera.
                if (camera != cam) {
                    return;
                }
                // Cleared before the state checks so that any later requestFrame can arm again,
                // even when this frame is dropped.
                frameRequested = false;
                if (!started
                        || !previewing
                        || !enabled
                        || camera != cam) {
                    return;
                }
                if (data == null) {
                    // no frame data; request another one
                    requestFrame();
                    return;
                }
                callback.onFrame(data, previewWidth, previewHeight, displayOrientation);
            });
        } catch (RuntimeException error) {
            frameRequested = false;
            reportError(error);
        }
    }

    /**
     * Zoom resets only when coming back from pause(); refreshFocus and requestFrame are no-ops
     * unless the camera is ready.
     */
    void resume() {
        boolean wasDisabled = !enabled;
        enabled = true;
        if (wasDisabled) {
            resetZoom();
        }
        refreshFocus();
        requestFrame();
    }

    void start() {
        started = true;
        openCamera();
    }

    /**
     * Maps display rotation to preview rotation. Back camera with sensor orientation 90: display 0
     * gives 90, display 90 gives 0. Front camera with orientation 270 and display 0 gives (360 -
     * 270) % 360 = 90, which accounts for the mirrored front preview.
     */
    private int computeDisplayRotation(int camId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(camId < 0 ? 0 : camId, cameraInfo);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
        }
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    /**
     * Stops the camera and detaches both listeners, so this instance gets no more surface or tap
     * events.
     */
    void release() {
        stop();
        textureView.setSurfaceTextureListener(null);
        textureView.setOnClickListener(null);
    }

    /**
     * Stored even when no camera is open, so the next openCamera applies it.
     */
    void setTorch(boolean on) {
        torchOn = on;
        applyFlashMode();
    }

    /**
     * Ignored within 1000 ms of the last zoom change; isZoomAllowed with a null code reduces to
     * requiring a finite ratio above 1. Example: ratios [100, 120, 150, 200], zoom 0, ratio 1.5
     * gives target 150, and findZoomIndex returns index 2. The change is stamped and followed by a
     * focus pass.
     */
    void zoomTo(double ratio) {
        long nowMs = SystemClock.elapsedRealtime();
        if (!isReady()
                || !enabled
                || !CameraUtils.isZoomAllowed(null, ratio)
                || (lastZoomTime >= 0L
                && nowMs - lastZoomTime < 1000L)) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (!params.isZoomSupported()) {
                return;
            }
            java.util.List<Integer> ratios = params.getZoomRatios();
            if (ratios == null
                    || ratios.isEmpty()) {
                return;
            }
            int newZoom = CameraUtils.findZoomIndex(ratios, params.getZoom(), ratio);
            if (params.getZoom() == newZoom) {
                return;
            }
            params.setZoom(newZoom);
            camera.setParameters(params);
            lastZoomTime = nowMs;
            if (continuousFocus) {
                focusController.schedule();
            }
        } catch (RuntimeException ignored) {
        }
    }

    void setPreviewVisibility(int visibility) {
        textureView.setVisibility(visibility);
    }

    /**
     * Picks the size with the lowest sizeScore; ties keep the earlier one. Example: 1920x1080
     * scores 0, 1280x720 scores about 0.56, and 2560x1440 scores about 100.78 because of the
     * oversize penalty. An empty or null list keeps the current preview size.
     */
    private Camera.Size choosePreviewSize(java.util.List<Camera.Size> supported) {
        if (supported == null || supported.isEmpty()) {
            return camera.getParameters().getPreviewSize();
        }
        Camera.Size best = supported.get(0);
        double bestScore = Double.MAX_VALUE;
        for (Camera.Size size : supported) {
            double score = CameraUtils.sizeScore(size.width, size.height);
            if (score < bestScore) {
                best = size;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Preference order: continuous-picture, then continuous-video, then auto; with none of these,
     * the camera's current mode stays.
     */
    private void applyContinuousFocus(Camera.Parameters params) {
        java.util.List<String> modes =
                params.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /**
     * Logs every error but calls onCameraError only for the first one since the last successful
     * open.
     */
    private void reportError(Throwable error) {
        Log.e(TAG, "扫码相机启动或取帧失败", error);
        if (!errorReported) {
            errorReported = true;
            callback.onCameraError();
        }
    }

    /**
     * onFrame receives NV21 bytes at the unrotated preview size, plus the display rotation in
     * degrees needed to turn them upright.
     */
    interface PreviewCallback {

        void onFrame(byte[] data, int previewWidth, int previewHeight, int displayOrientation);

        void onCameraError();
    }
}
