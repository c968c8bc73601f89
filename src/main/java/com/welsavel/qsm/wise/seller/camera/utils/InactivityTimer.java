/*
 * Keeps at most one delayed activity.finish posted on the main looper. onActivity replaces it with
 * a fresh five-minute delay, onPause and shutdown remove it, and onResume starts a full new count
 * rather than resuming the old one.
 */
package com.welsavel.qsm.wise.seller.camera.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a decode, so an idle camera does not run on.
 * The count runs only while the screen is resumed.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(Activity activity) {
        finisher = activity::finish;
    }

    public void onActivity() {
        // Removing before posting keeps only one finish pending, so each call pushes the deadline
        // out by a full five minutes.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void onPause() {
        handler.removeCallbacks(finisher);
    }

    /**
     * Same removal as onPause, used at teardown so an already posted finish cannot fire later.
     */
    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
