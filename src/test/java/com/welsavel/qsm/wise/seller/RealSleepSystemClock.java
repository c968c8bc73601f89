/*
 * Shadows SystemClock so that sleep depends on the thread. The main looper keeps the paused
 * clock's virtual time, while other threads really sleep. This lets a background loop pace itself
 * in wall time.
 */
package com.welsavel.qsm.wise.seller;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's clock, where SystemClock.sleep on a background thread takes real time as on a device
 * (the app's heartbeat thread sleeps between its page turns); on the main thread it advances the
 * host's clock as before.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // On the main thread, time advances instantly as the paused clock does, so the test never
        // blocks there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, so the sleeping thread's own loop can still see the
            // interrupt and end.
            Thread.currentThread().interrupt();
        }
    }
}
