/*
 * Runs a camera barcode scanner. It keeps the screen on, animates a scan line and maps an
 * on-screen crop frame into camera coordinates. The camera is opened only once both the activity
 * is resumed and its preview surface exists, so `onResume` and `surfaceCreated` both route through
 * `initCamera`, with `hasSurface` recording which of the two came last. `onPause` stops the decode
 * handler and closes the camera, and the next `onResume` builds a fresh `CameraManager`. Decoded
 * results reach `handleDecode`, which plays feedback and writes the text and crop size into the
 * supplied bundle.
 */
package com.welsavel.qsm.wise.seller.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.camera.camera.CameraManager;
import com.welsavel.qsm.wise.seller.camera.utils.BeepManager;
import com.welsavel.qsm.wise.seller.camera.utils.CaptureActivityHandler;
import com.welsavel.qsm.wise.seller.camera.utils.InactivityTimer;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 扫描界面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private final static String TAG = "CaptureActivity";

    private CaptureActivityHandler handler;
    private CameraManager cameraManager;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private SurfaceView preview = null;
    private RelativeLayout cropView;
    private RelativeLayout container;
    private ImageView scanLine;
    /**
     * Stays null until `initCamera` opens the camera and calls `updateCropRect`; `handleDecode`
     * reads its width and height.
     */
    private Rect cropRect = null;
    /**
     * True while the preview surface exists, so `onResume` can open the camera at once instead of
     * waiting for `surfaceCreated`.
     */
    private boolean hasSurface = false;
    private boolean lightOn = false;
    private Button lightButton;

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pay_capture);
        preview = (SurfaceView) findViewById(R.id.capture_preview);
        container = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        lightButton = (Button) findViewById(R.id.btn_light);
        lightButton.setOnClickListener(v -> toggleLight(v));
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        // Moves the scan line vertically from 11% to 89% of the parent's height, with no
        // horizontal movement.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.11f, Animation.RELATIVE_TO_PARENT, 0.89f);
        animation.setDuration(4500);
        // A repeat count of -1 loops forever, and REVERSE makes the line sweep back up rather than
        // jump to the top.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        scanLine.startAnimation(animation);
        scanSuccessPlayer = MediaPlayer.create(CaptureActivity.this, R.raw.scan_success);
    }

    /**
     * Flips the torch state and the button artwork together; it relies on `cameraManager`, which
     * is first created in `onResume`.
     */
    private void toggleLight(View v) {
        if (lightOn) {
            lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_close));
            lightOn = false;
            cameraManager.closeLight();
        } else {
            lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_open));
            lightOn = true;
            cameraManager.openLight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is built on each resume because `onPause` closes the previous one's
        // driver.
        cameraManager = new CameraManager(getApplication());
        // Clearing the handler makes `initCamera` create a new one bound to the new manager.
        handler = null;
        if (hasSurface) {
            initCamera(preview.getHolder());
        } else {
            preview.getHolder().addCallback(this);
        }

        inactivityTimer.onResume();
    }

    @Override
    public void onPause() {
        // The decode handler is stopped before `closeDriver` so no decode step runs against a
        // closed camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // Dropping the callback while no surface exists stops a later `surfaceCreated` from
        // opening the camera after the activity has paused.
        if (!hasSurface) {
            preview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        scanSuccessPlayer.release();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a second `surfaceCreated` from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next `onResume` wait for a new surface instead of using the
        // destroyed one.
        hasSurface = false;
    }

    private MediaPlayer scanSuccessPlayer = null;

    public void handleDecode(Result rawResult, Bundle bundle) {

        // Each backslash in the decoded text is doubled, for example a\b becomes a\\b.
        String resultText = rawResult.getText().replace("\\", "\\\\");
        scanSuccessPlayer.start();
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        // `cropRect` must already be set by `initCamera`, or these calls fail on null.
        bundle.putInt("width", cropRect.width());
        bundle.putInt("height", cropRect.height());
        bundle.putString("result", resultText);

    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An open camera means initialisation already ran for this resume, so it is not repeated.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);

            if (handler == null) {
                // decode mode: all supported code types
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }
            // The crop rectangle is computed only after `openDriver`, because it needs the camera
            // resolution.
            updateCropRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            showCameraErrorDialog();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    private void showCameraErrorDialog() {
        alert("获取相机权限失败，无法启动扫描", "确定", (dialog, which) -> onErrorDialogConfirm(dialog, which));
    }

    /**
     * The result code is 999, the same code used for a successful scan, but with an empty
     * SCAN_RESULT.
     */
    private void onErrorDialogConfirm(DialogInterface dialog, int which) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("SCAN_RESULT", "");
        setResult(999, resultIntent);
        finish();
    }

    public void restartPreviewAfterDelay(long delayMS) {
        // The delayed restart is skipped when the handler is null, as it is while the activity is
        // paused.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    public Rect getCropRect() {
        return cropRect;
    }

    private void updateCropRect() {
        // The resolution's x and y are swapped, so its y is used as the width of the portrait
        // view.
        int screenWidth = cameraManager.getCameraResolution().y;
        int screenHeight = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        cropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // The crop frame's window position includes the status bar, so its height is removed to
        // get a position relative to the container.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();

        // Container pixels are scaled to camera pixels with integer division. Example: camera
        // 1920x1080, container 720x1280, crop at (160,300) sized 400x400 gives x=240, y=450,
        // width=600 and height=600, so the rectangle is (240,450,840,1050).
        int x = cropLeft * screenWidth / containerWidth;
        int y = cropTop * screenHeight / containerHeight;

        int width = cropWidth * screenWidth / containerWidth;
        int height = cropHeight * screenHeight / containerHeight;

        cropRect = new Rect(x, y, width + x, height + y);
    }

    /*
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        try {
            // Reads the internal `status_bar_height` dimension id by reflection and resolves it to
            // pixels; any failure is printed and yields 0, leaving `cropTop` uncorrected.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
