/*
 * Owns the one camera handle used by the scan screen. openDriver opens the default camera once and
 * binds it to the surface. startPreview and stopPreview toggle the preview, guarded by the
 * previewing flag. requestPreviewFrame arms a one-shot callback that posts a single frame to a
 * handler, and closeDriver stops the preview before releasing the camera. Every method that
 * touches the camera is synchronized on the manager; getCameraResolution is the only
 * unsynchronized accessor.
 */
package com.welsavel.qsm.wise.seller.camera.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera on a SurfaceHolder in portrait, runs its preview, hands single preview
 * frames (NV21, camera resolution as arg1 x arg2) to a decode handler and switches the torch.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    /**
     * This is the preview size in sensor orientation, width by height (for example 1920 x 1080).
     * openDriver sets it, and it is null until then.
     */
    private Point cameraResolution;
    /**
     * True between startPreview and stopPreview, so repeated calls neither restart nor double-stop
     * the preview.
     */
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second call reuses the already open camera and only rebinds the surface and re-reads
        // the preview size.
        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open() returns null when the device has no back-facing camera; that case
            // becomes an IOException.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        // This rotates only the on-screen preview for portrait. Frame bytes stay in sensor
        // orientation, and CaptureActivityHandler rotates them itself.
        theCamera.setDisplayOrientation(90);
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Stopping first also clears any armed one-shot callback. After release the field is
            // nulled, so isOpen returns false and the other methods become no-ops.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback keeps a frame requested earlier from being delivered
            // after the preview ends.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler as message {@code what}. */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            // Each call arms exactly one frame, posted as message what with arg1 and arg2 set to
            // the resolution and obj set to the byte array. Nothing is armed while the preview is
            // stopped.
            camera.setOneShotPreviewCallback((data, cam) ->
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget());
        }
    }

    public void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private synchronized void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // getSupportedFlashModes returns null on devices without a flash. A mode the camera
        // doesn't list is silently skipped.
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            params.setFlashMode(mode);
            camera.setParameters(params);
        }
    }
}
