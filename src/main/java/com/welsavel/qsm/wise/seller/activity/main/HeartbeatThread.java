/*
 * Runs a heartbeat loop that posts to the fragment's handler on a fixed period; interrupting the
 * thread ends the loop.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.SystemClock;

class HeartbeatThread extends Thread {

    final ERPMainFragment fragment;

    HeartbeatThread(ERPMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 心跳
        while (true) {
            // Posts message 198 every 5 × 1000 ms until the thread is interrupted.
            SystemClock.sleep(5 * 1000);
            // SystemClock.sleep does not throw on interrupt, so the flag is checked after each
            // sleep, and the loop stops within one period.
            if (isInterrupted()) {
                return;
            }
            fragment.handler.sendEmptyMessage(198);
        }
    }
}
