/*
 * Polls the RFID module's buffer on a background thread and hands each tag row to the current
 * BackResult. Callers must call setFlag(true) before startThread, because run returns at once
 * while the flag is false. setIfPostMsg turns reading on and off, and clearThread stops the thread
 * and drops it.
 */
package com.welsavel.qsm.wise.seller.rfid;

import com.uhf.base.UHFManager;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

/**
 * The one thread that takes the tags read by the application's RFID module (readTagFromBuffer) and
 * posts them to the BackResult while posting is on. Rows of three or multiples of three (SLR
 * module) are split into one row per tag. The thread runs while the flag is set.
 */
public class GetRFIDThread implements Runnable {

    private static final GetRFIDThread instance = new GetRFIDThread();

    private volatile BackResult backResult;
    private volatile boolean flag;
    private volatile boolean ifPostMsg;
    /**
     * Read and written only inside the synchronized startThread and clearThread.
     */
    private Thread thread;

    public static GetRFIDThread getInstance() {
        return instance;
    }

    public BackResult getBackResult() {
        return backResult;
    }

    public void setBackResult(BackResult backResult) {
        this.backResult = backResult;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setIfPostMsg(boolean ifPostMsg) {
        this.ifPostMsg = ifPostMsg;
    }

    public synchronized void startThread() {
        // Calling startThread while the thread is still alive does nothing, so one poller at most
        // reads the buffer.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this, "GetRFIDThread");
            thread.start();
        }
    }

    public synchronized void clearThread() {
        flag = false;
        if (thread != null) {
            // The interrupt ends a pending 50 ms sleep at once; otherwise the loop stops at its
            // next check of the cleared flag.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        while (flag) {
            // The module is looked up on every pass, so a null module just means no read this
            // round.
            UHFManager uhf = JoyinWiseApplication.getInstance().getUhfMangerImpl();
            String[] row = ifPostMsg && uhf != null ? uhf.readTagFromBuffer() : null;
            BackResult result = backResult;
            // With posting off, no module, no data or no receiver, the loop sleeps 50 ms instead
            // of spinning.
            if (row == null || result == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            } else if (row.length > 3 && row.length % 3 == 0) {
                for (int i = 0; i < row.length; i += 3) {
                    result.postResult(new String[]{row[i], row[i + 1], row[i + 2]});
                }
            } else if (row.length > 1) {
                result.postResult(row);
            }
        }
    }
}
