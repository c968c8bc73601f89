/*
 * Confirms a barcode only after it has been seen at least twice within 3000 ms, and only once 300
 * ms have passed since its first sighting. checkDelay records each sighting and returns how long
 * to wait. takeConfirmed then hands the code out once and clears the state.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

final class ScanDuplicateFilter {
    private static final long DUPLICATE_COOLDOWN_MS = 3000;
    private static final long CONFIRM_DELAY_MS = 300;

    private String lastCode;
    private long lastSeenTime;
    private long blockUntil;
    private int repeatCount;

    long checkDelay(String barcode, long now) {
        // An empty or null reading clears any code in progress, so it can never be confirmed.
        if (barcode == null || barcode.length() == 0) {
            reset();
            return CONFIRM_DELAY_MS;
        }

        boolean shouldReset = !barcode.equals(lastCode)
                || now < lastSeenTime
                || now - lastSeenTime > DUPLICATE_COOLDOWN_MS;
        if (shouldReset) {
            // 新码或过期重复都重置，重新走确认延迟。
            lastCode = barcode;
            blockUntil = now + CONFIRM_DELAY_MS;
            repeatCount = 0;
        }
        // Capped at 2, so one repeat is enough. Example: sightings at 0 and 100 ms return 300 and
        // then 200.
        repeatCount = Math.min(2, repeatCount + 1);
        lastSeenTime = now;
        return Math.max(0, blockUntil - now);
    }

    String takeConfirmed(long now) {
        if (lastCode != null && (now < lastSeenTime || now - lastSeenTime > DUPLICATE_COOLDOWN_MS)) {
            reset();
        }
        // A stale code was dropped just above, so a call after the 3000 ms cooldown returns null.
        if (lastCode == null || repeatCount < 2 || now < blockUntil) {
            return null;
        }
        String barcode = lastCode;
        reset();
        return barcode;
    }

    void reset() {
        lastCode = null;
        lastSeenTime = 0;
        blockUntil = 0;
        repeatCount = 0;
    }
}
