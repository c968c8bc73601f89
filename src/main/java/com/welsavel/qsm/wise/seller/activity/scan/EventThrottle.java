/*
 * Lets events through at most once every 1000 ms after the last accepted one, and never when the
 * count is zero or less.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

final class EventThrottle {
    private long lastAcceptTime = -1;

    public boolean shouldAccept(int count, long now) {
        if (count <= 0) {
            return false;
        }
        if (lastAcceptTime >= 0 && now - lastAcceptTime < 1000) {
            return false;
        }
        lastAcceptTime = now;
        return true;
    }
}
