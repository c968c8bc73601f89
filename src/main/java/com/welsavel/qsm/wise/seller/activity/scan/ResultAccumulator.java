/*
 * Collects decoded values across frames, keeping the first value for each cleaned key in insertion
 * order, and only from the source bound with bind().
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ResultAccumulator<T> {
    private final Map<String, T> results = new LinkedHashMap<>();
    private Object owner;

    void bind(Object owner) {
        clear();
        this.owner = owner;
    }

    List<T> values() {
        return new ArrayList<>(results.values());
    }

    /**
     * Rejects null scans, foreign sources and calls with changed set; skips keys that clean to
     * null, null values and duplicates, returning whether anything new was stored.
     */
    boolean merge(Object source, Map<String, T> scans, boolean changed) {
        if (source == null || source != owner || changed || scans == null) return false;
        boolean added = false;
        for (Map.Entry<String, T> entry : scans.entrySet()) {
            String key = BarcodeText.cleanText(entry.getKey());
            if (key == null || entry.getValue() == null || results.containsKey(key)) continue;
            results.put(key, entry.getValue());
            added = true;
        }
        return added;
    }

    void clear() {
        owner = null;
        results.clear();
    }
}
