/*
 * Runs a barcode scanning loop for the H5 web screen. The constructor starts a decode thread and
 * the camera preview, then asks the camera to deliver one preview frame to that thread's handler.
 * A decode_failed reply at once requests the next frame. A decode_succeeded reply passes the
 * result to the host screen, and scanning waits for restart_preview. The state field lets
 * requestPreview start only one frame request at a time, and quitSynchronously ends the loop.
 */
package com.welsavel.qsm.wise.seller.camera.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.camera.camera.CameraManager;
import com.welsavel.qsm.wise.seller.camera.decode.H5WebActivityDecodeThread;

public class CaptureH5WebActivityHandler extends Handler
{

    private final H5WebActivity hostActivity;
    private final H5WebActivityDecodeThread decodeThread;
    private final CameraManager cameraManager;
    private DecodeState state;

    private enum DecodeState
    {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureH5WebActivityHandler(H5WebActivity hostActivity, CameraManager cameraManager, int decodeMode)
    {
        this.hostActivity = hostActivity;
        decodeThread = new H5WebActivityDecodeThread(hostActivity, decodeMode);
        decodeThread.start();
        // Starting in SUCCESS is what lets the requestPreview call below go through, and that call
        // moves the state to PREVIEW.
        state = DecodeState.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        requestPreview();
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message.what == R.id.restart_preview)
        {
            requestPreview();
        }
        else if (message.what == R.id.decode_succeeded)
        {
            state = DecodeState.SUCCESS;
            Bundle bundle = message.getData();
            hostActivity.handleDecode((Result) message.obj, bundle);
        }
        else if (message.what == R.id.decode_failed)
        {
            // We're decoding as fast as possible, so when one decode fails,
            // start another.
            state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
        else if (message.what == R.id.return_scan_result)
        {
            hostActivity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            hostActivity.finish();
        }
    }

    public void quitSynchronously()
    {
        state = DecodeState.DONE;
        cameraManager.stopPreview();
        // The preview is stopped first, then the decode thread is told to quit and given up to 500
        // ms to finish; an interrupt only ends the wait early.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try
        {
            // Wait at most half a second
            decodeThread.join(500L);
        }
        catch (InterruptedException e)
        {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        // Results the decode thread posted before quitting are dropped, so handleMessage does not
        // hand a late result to a closing screen.
        removeMessages(R.id.decode_failed);
    }

    private void requestPreview()
    {
        // Acts only from SUCCESS, so a restart_preview that arrives while a frame is already out
        // for decoding does nothing.
        if (state == DecodeState.SUCCESS)
        {
            state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

}
