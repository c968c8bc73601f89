/*
 * A Handler on the main looper paired with a private decode thread. The constructor picks the
 * zxing formats, starts the thread and the preview, and asks for the first frame. CameraManager
 * posts that frame to decodeHandler, where decode runs and posts decode_succeeded or decode_failed
 * back here. handleMessage then either passes the result to the activity or asks for the next
 * frame. waiting keeps at most one frame request outstanding, and done, set by quitSynchronously,
 * stops new requests.
 */
package com.welsavel.qsm.wise.seller.camera.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.camera.activity.CaptureActivity;
import com.welsavel.qsm.wise.seller.camera.camera.CameraManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the capture screen's decode loop: asks the camera for one preview frame at a time, decodes
 * it with zxing on its own thread (turned to portrait and cut to the activity's crop rect) and
 * gives a found code to CaptureActivity.handleDecode; a frame without one asks for the next.
 * decodeMode bits: 256 product barcodes, 512 QR codes (768 both).
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread = new HandlerThread("capture-decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * waiting and done are touched only by requestFrame, handleMessage and quitSynchronously,
     * never by decode on the decode thread.
     */
    private boolean waiting;
    private boolean done;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        List<BarcodeFormat> formats = new ArrayList<>();
        // Bit 256 adds the one-dimensional product formats and bit 512 adds QR. Mode 768 decodes
        // both, while 256 alone never reports a QR code.
        if ((decodeMode & 256) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
        }
        if ((decodeMode & 512) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // The hints are set once here, so decodeWithState reuses the same configured readers for
        // every frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        decodeThread.start();
        // Frames sent to decodeHandler run decode on the decode thread, which keeps zxing work off
        // the main looper.
        decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
        // The preview has to be running before the first request, because requestPreviewFrame arms
        // nothing while it is stopped.
        cameraManager.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        // The request is skipped while a frame is already on its way or after quitSynchronously,
        // so requests never pile up.
        if (!done && !waiting) {
            waiting = true;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    /** On the decode thread: the NV21 frame in message.obj is arg1 x arg2 in sensor orientation. */
    private boolean decode(Message message) {
        byte[] data = (byte[]) message.obj;
        int width = message.arg1;
        int height = message.arg2;
        // Copies only the first width*height bytes (the NV21 luma plane) and rotates them 90
        // degrees clockwise, so sensor pixel (x, y) lands at row x, column height-1-y. With width
        // 4 and height 2, pixel (0,0) goes to index 1 and pixel (3,1) to index 6; the result is
        // height wide and width tall.
        byte[] portrait = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                portrait[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        // The crop rect is copied because Rect.intersect modifies the rect it is called on, and
        // the activity's own rect has to stay unchanged.
        Rect crop = activity.getCropRect() == null ? null : new Rect(activity.getCropRect());
        // intersect clips the copy to the rotated frame. A missing crop, or one lying wholly
        // outside the frame, falls back to the full frame.
        if (crop == null || !crop.intersect(0, 0, height, width)) {
            crop = new Rect(0, 0, height, width);
        }
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    portrait, height, width, crop.left, crop.top, crop.width(), crop.height(), false))));
        } catch (ReaderException ignored) {
        } finally {
            // A ReaderException only means this frame held no code. reset clears the reader's
            // state after every attempt, whether or not a code was found.
            reader.reset();
        }
        if (result != null) {
            Message success = obtainMessage(R.id.decode_succeeded, result);
            // The activity receives an empty Bundle alongside the Result.
            success.setData(new Bundle());
            success.sendToTarget();
        } else {
            sendEmptyMessage(R.id.decode_failed);
        }
        return true;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            // No new frame is requested after a success; scanning resumes only when a
            // restart_preview message arrives.
            waiting = false;
            activity.handleDecode((Result) message.obj, message.getData());
        } else if (message.what == R.id.decode_failed) {
            waiting = false;
            // A failed frame immediately asks for the next one, so decoding runs frame after frame
            // until a code is found.
            requestFrame();
        } else if (message.what == R.id.restart_preview) {
            requestFrame();
        }
    }

    public void quitSynchronously() {
        // done is set first, so no message handled afterwards can arm another frame.
        done = true;
        cameraManager.stopPreview();
        // quitSafely lets an already queued decode finish, and join then waits up to 500 ms for
        // the thread to end.
        decodeThread.quitSafely();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results posted just before the thread ended are dropped, so none reach the activity
        // after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
