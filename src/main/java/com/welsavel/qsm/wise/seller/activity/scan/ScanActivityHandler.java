/*
 * Routes messages posted to the scan screen onto the main thread. One message restarts the preview
 * and another carries a decoded code inside an Intent. The result is sent to one of three places,
 * chosen from the static ScanActivity.isOverallSearch flag and the launching intent's extras, in
 * that order.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welsavel.qsm.wise.seller.R;

/**
 * Takes the scan screen's decoded codes on the main thread. The overall search queries the code,
 * a screen opened to add products (class or IsBusiContinuousScan extra) looks the product up by
 * its barcode, and any other caller gets the code back as SCAN_RESULT with RESULT_OK.
 */
public final class ScanActivityHandler extends Handler {

    /** Off while the overall-search tips cover the preview; the tips' "see" button turns it on. */
    public static boolean isCanFocuse = true;

    private final ScanActivity activity;

    public ScanActivityHandler(ScanActivity activity) {
        // Bound to the main looper, so messages sent from any thread are handled on the UI thread
        // where the activity's views may be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Restarts scanning on the same activity without recreating it.
        if (message.what == R.id.restart_preview) {
            activity.startCameraScanning();
        } else if (message.what == R.id.return_scan_result) {
            Intent intent = (Intent) message.obj;
            String code = intent.getStringExtra("SCAN_RESULT");
            // The overall-search flag is checked first, so it wins even when the intent also
            // carries the add-product extras.
            if (ScanActivity.isOverallSearch) {
                activity.barCode = code;
                activity.queryScanResult(code);
            } else if (activity.getIntent().hasExtra("class") || activity.getIntent().hasExtra("IsBusiContinuousScan")) {
                activity.barCode = code;
                activity.searchBarcode(code);
            } else {
                // The whole decoded Intent becomes the activity result, so the caller reads the
                // code from the same SCAN_RESULT extra.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
}
