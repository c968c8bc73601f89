/*
 * Checks three scan rules apart from any camera or screen. First, when a code read twice is
 * released, with the times passed in by hand. Second, how a focus round ends, with a scheduler
 * that only records tasks. Third, which codes a result list keeps. Each test builds its own object
 * and drives it only through its public calls.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The rules the camera scan rests on: when a code counts as read, when focus rounds end, which codes are kept. */
public class ScanRulesTest {

    @Test
    public void aCodeIsTakenOnceAfterASecondSightingAndTheDelay() {
        ScanDuplicateFilter filter = new ScanDuplicateFilter();
        // The first sighting of "A" at time 0 asks for a 300 ms wait, so confirmation falls due at
        // 300.
        assertEquals(300, filter.checkDelay("A", 0));
        assertNull(filter.takeConfirmed(300));
        // A second sighting at 100 returns 200, the time left to 300. The delay counts from the
        // first sighting, not the latest.
        assertEquals(200, filter.checkDelay("A", 100));
        // At 299 the code is not yet due. At 300 it is taken, and a second take at 300 gets
        // nothing, so each code is released only once.
        assertNull(filter.takeConfirmed(299));
        assertEquals("A", filter.takeConfirmed(300));
        assertNull(filter.takeConfirmed(300));
        // a gap over 3 s starts the count again
        filter.checkDelay("B", 1000);
        filter.checkDelay("B", 4100);
        // Sightings at 1000 and 4100 are 3100 ms apart, so "B" counts as seen once and 4400
        // releases nothing.
        assertNull(filter.takeConfirmed(4400));
    }

    @Test
    public void aFocusRoundEndsOnceWhicheverOfTimeoutAndCompletionComesFirst() {
        List<Runnable> delayed = new ArrayList<>();
        List<Boolean> finished = new ArrayList<>();
        Runnable[] done = new Runnable[1];
        // The scheduler runs nothing by itself. Posted timeouts sit in the list until the test
        // runs them, and removal takes them out again.
        ScanDebouncer debouncer = new ScanDebouncer(new ScanDebouncer.Scheduler() {
            @Override public void postDelayed(Runnable task, long delayMillis) { delayed.add(task); }
            @Override public void remove(Runnable task) { delayed.remove(task); }
        }, new ScanDebouncer.Callback() {
            // Keeps the completion callback the debouncer hands over, so the test decides when the
            // work ends.
            @Override public void invoke(Runnable onComplete) { done[0] = onComplete; }
            @Override public void onFinished(boolean timedOut) { finished.add(timedOut); }
        });
        debouncer.start(false);
        debouncer.schedule();
        // Completion arrives before any timeout, so the round finishes with timedOut false.
        done[0].run();
        assertEquals(Collections.singletonList(false), finished);
        assertTrue("the timeout is withdrawn", delayed.isEmpty());

        debouncer.schedule();
        // The list was empty, so index 0 is the new round's timeout. Running it first ends the
        // round as timed out, and the late completion adds nothing to the list.
        delayed.get(0).run();
        done[0].run();
        assertEquals(Arrays.asList(false, true), finished);
    }

    @Test
    public void theFirstOfEachCodeFromTheShownFrameIsKept() {
        // Only merges for the bound frame object count, compared by identity, so a fresh Object
        // stands for another frame.
        ResultAccumulator<String> results = new ResultAccumulator<>();
        Object frame = new Object();
        results.bind(frame);
        // Returns true because new codes were added.
        assertTrue(results.merge(frame, map("{B12", "first", "34", "x"), false));
        // The list stays "first", "x", so the code "12" counts as already taken from the entry
        // keyed "{B12". The first value wins.
        assertFalse(results.merge(frame, map("12", "second"), false));
        assertFalse(results.merge(new Object(), map("56", "other frame"), false));
        // With the last argument true, nothing more is added, even from the bound frame.
        assertFalse(results.merge(frame, map("78", "after the choice"), true));
        assertEquals(Arrays.asList("first", "x"), results.values());
    }

    /**
     * Turns alternating key, value arguments into a map whose order is the order given, so
     * values() comes back in a fixed order. An odd count of arguments would run past the array's
     * end.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
