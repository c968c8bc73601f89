/*
 * Runs a callback-driven job with a 1500 ms timeout and, in repeat mode, reruns it 2000 ms after
 * each finish. A token advances on every schedule, finish and cancel, so whichever of completion
 * or timeout comes first wins and stale calls are ignored.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

final class ScanDebouncer {
    interface Scheduler {
        void postDelayed(Runnable task, long delayMillis);
        void remove(Runnable task);
    }

    interface Callback {
        void invoke(Runnable onComplete);
        void onFinished(boolean timedOut);
    }

    private final Scheduler scheduler;
    private final Callback callback;
    private final Runnable timeoutTask = this::schedule;

    private boolean active;
    private boolean keepAlive;
    private long token;
    private Runnable pending;

    ScanDebouncer(Scheduler scheduler, Callback callback) {
        this.scheduler = scheduler;
        this.callback = callback;
    }

    private void clearPending() {
        scheduler.remove(timeoutTask);
        if (pending != null) {
            scheduler.remove(pending);
            pending = null;
        }
    }

    /**
     * Ignored while active; without repeat nothing runs until schedule() is called.
     */
    void start(boolean repeat) {
        if (active) return;
        keepAlive = repeat;
        active = true;
        if (repeat) schedule();
    }

    void cancel() {
        active = false;
        token++;
        clearPending();
        try { callback.onFinished(true); }
        catch (RuntimeException ignored) {}
    }

    void schedule() {
        if (!active) return;
        clearPending();
        long runToken = ++token;
        pending = () -> run(runToken, true);
        scheduler.postDelayed(pending, 1500);
        // A throwing invoke is finished at once as a timeout.
        try { callback.invoke(() -> run(runToken, false)); }
        catch (RuntimeException e) { run(runToken, true); }
    }

    /**
     * Example: completion at 400 ms reports false, removes the pending timeout, and with keepAlive
     * the next run starts at 2400 ms.
     */
    private void run(long runToken, boolean timedOut) {
        if (!active || runToken != token) return;
        token++;
        clearPending();
        try { callback.onFinished(timedOut); }
        catch (RuntimeException ignored) {}
        if (keepAlive) scheduler.postDelayed(timeoutTask, 2000);
    }
}
