package com.welsavel.qsm.wise.seller.activity.scan;

final class BarcodeText {

    /** Strips "{B" and "{C" markers from values starting with one; an empty result counts as invalid. */
    static String cleanText(String value) {
        if (value == null
                || value.length() == 0) {
            return null;
        }
        if (value.startsWith("{B")
                || value.startsWith("{C")) {
            // Once a value starts with a marker, every occurrence is removed, not just the prefix.
            // Example: "{C12{B34" becomes "1234".
            value = value.replaceAll("\\{B", "")
                    .replaceAll("\\{C", "");
        }
        return value.length() == 0 ? null : value;
    }

    /** Positions that hold a new non-empty code, in original order, duplicates skipped. */
    static java.util.List<Integer> validIndices(String[] byIndex) {
        java.util.List<Integer> keep = new java.util.ArrayList<>();
        if (byIndex == null
                || byIndex.length == 0) {
            return keep;
        }
        // Duplicates are judged on cleaned text, so "{B12" and "12" count as the same code.
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (int i = 0; i < byIndex.length; i++) {
            String cleaned = cleanText(byIndex[i]);
            if (cleaned != null && seen.add(cleaned)) {
                keep.add(i);
            }
        }
        return keep;
    }
}
