/*
 * Keeps which scanner object owns the current result and whether that result has been shown, and
 * turns each decode outcome into IGNORE, SHOW, APPEND or RETRY.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

final class ResultHolder {

    private Object owner;
    private int rotation;
    private boolean shown;

    /**
     * Taking ownership resets the shown flag, so the new owner's first decode is shown again.
     */
    void setOwner(Object scanner, int rotation) {
        clear();
        owner = scanner;
        this.rotation = rotation;
    }

    int getRotation() {
        return rotation;
    }

    boolean isPending() {
        return owner != null && !shown;
    }

    boolean isOwner(Object scanner) {
        return scanner != null
                && scanner == owner;
    }

    /** Only the owner's first decode is shown; later ones count toward append. */
    ScanResult onResult(Object scanner, int decodedCount, boolean canRetry) {
        if (!isOwner(scanner)) {
            return ScanResult.IGNORE;
        }
        if (shown) {
            return ScanResult.APPEND;
        }
        if (decodedCount > 0) {
            shown = true;
            return ScanResult.SHOW;
        }
        // A retry gives up ownership, so setOwner must be called again before any further results
        // count.
        if (canRetry) {
            clear();
            return ScanResult.RETRY;
        }
        return ScanResult.IGNORE;
    }

    void clear() {
        owner = null;
        rotation = 0;
        shown = false;
    }

    enum ScanResult {
        IGNORE,
        SHOW,
        APPEND,
        RETRY
    }
}
