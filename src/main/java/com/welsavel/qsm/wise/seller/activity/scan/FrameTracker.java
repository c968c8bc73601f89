/*
 * Holds scan-session state and static helpers for decoding several barcodes in one frame.
 * createRegions cuts a frame into overlapping bands to decode one at a time, and addIfNew maps
 * each band-local hit into frame coordinates, keeping it only when both its text and its outline
 * are new. The resulting track map feeds isBetter, which compares the total width and height the
 * tracks span. The instance state covers repeats: isNewDetection confirms a single code on its
 * second sighting within three seconds, updateSeen remembers the last multi-code set, and reset
 * clears both.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

final class FrameTracker {

    /**
     * Code, time and confirmation flag of the previous isNewDetection call.
     */
    private String lastCode;
    private long lastTime;
    private boolean confirmed;

    /**
     * Codes from the last frame that held more than one code.
     */
    private final java.util.Set<String> seenCodes = new java.util.LinkedHashSet<>();

    /**
     * Insertion order is kept, so tracks iterate in the order they were added.
     */
    static <T> java.util.Map<String, Track<T>> newTrackMap() {
        return new java.util.LinkedHashMap<>();
    }

    /** Remembers frames with several codes; a single code passes only if it was in the remembered set. */
    boolean updateSeen(java.util.Set<String> frameCodes) {
        if (frameCodes.size() > 1) {
            seenCodes.clear();
            seenCodes.addAll(frameCodes);
            return true;
        }
        for (String code : frameCodes) {
            if (seenCodes.contains(code)) {
                return true;
            }
        }
        // An empty frame returns false but keeps the remembered set; a single unknown code clears
        // it.
        if (!frameCodes.isEmpty()) {
            seenCodes.clear();
        }
        return false;
    }

    /**
     * Reports a code once, on its second sighting within 3000 ms. Example: "A" at 0 gives false,
     * "A" at 1000 gives true, "A" at 2000 gives false (already confirmed). "A" at 6000 breaks the
     * chain and gives false, and "A" at 6500 gives true again. A clock that went backwards counts
     * as not repeated.
     */
    boolean isNewDetection(String code, long now) {
        if (code == null
                || code.length() == 0) {
            return false;
        }
        boolean repeated = code.equals(lastCode)
                && now >= lastTime
                && now - lastTime <= 3_000;
        boolean newCode = repeated && !confirmed;
        lastCode = code;
        lastTime = now;
        confirmed = repeated;
        return newCode;
    }

    void reset() {
        lastCode = null;
        lastTime = 0;
        confirmed = false;
        seenCodes.clear();
    }

    /** Three 60% bands along the chosen axis, then three along the other one. */
    static java.util.List<Region> createRegions(int width, int height, boolean horizontal) {
        java.util.List<Region> regions = new java.util.ArrayList<>();
        // Frames under 8 pixels on either side give no regions.
        if (width < 8
                || height < 8) {
            return regions;
        }
        addRegions(regions, width, height, horizontal);
        addRegions(regions, width, height, !horizontal);
        return regions;
    }

    /** True when the tracks span more height than width; on a tie, when the frame is not taller than wide. */
    static <T> boolean isBetter(
            java.util.Map<String, Track<T>> currentTracks,
            int currentWidth,
            int currentHeight
    ) {
        // Summed as long so many large tracks cannot overflow.
        long widthSpan = 0;
        long heightSpan = 0;
        for (Track<T> track : currentTracks.values()) {
            widthSpan += track.right - track.left;
            heightSpan += track.bottom - track.top;
        }
        return widthSpan == heightSpan
                ? currentWidth >= currentHeight
                : heightSpan > widthSpan;
    }

    /**
     * Band length is 3/5 of the axis, rounded up. Example: length 1000 gives band 600 at offsets
     * 0, 400 and 200, covering the start, the end and then the middle.
     */
    private static void addRegions(java.util.List<Region> regions, int width, int height, boolean horizontal) {
        int actualLength = horizontal ? width : height;
        int bandLength = (actualLength * 3
                + 4)
                / 5;
        int[] offsetOrder = new int[]{0, 2, 1};
        for (int orderIdx = 0; orderIdx < offsetOrder.length; orderIdx++) {
            int offset = (actualLength - bandLength)
                    * offsetOrder[orderIdx]
                    / 2;
            regions.add(
                    horizontal
                            ? new Region(offset, 0, bandLength, height)
                            : new Region(0, offset, width, bandLength)
            );
        }
    }

    /**
     * The coordinates are local to region and must fit inside it. Empty text, a repeated text or
     * an outline overlapping an existing track (per Quad.intersects) is dropped. The stored box is
     * shifted by the region origin into frame coordinates.
     */
    static <T> void addIfNew(
            java.util.Map<String, Track<T>> tracks,
            String rawValue,
            T detected,
            int left,
            int top,
            int right,
            int bottom,
            Region region,
            int[] fourPoints
    ) {
        String value = BarcodeText.cleanText(rawValue);
        if (value == null
                || detected == null
                || region == null
                || right <= left
                || bottom <= top
                || left < 0
                || top < 0
                || right > region.width
                || bottom > region.height
                || tracks.containsKey(value)) {
            return;
        }
        Quad quad = Quad.fromCorners(
                left,
                top,
                right,
                bottom,
                region.x,
                region.y,
                fourPoints
        );
        for (Track<T> track : tracks.values()) {
            if (quad.intersects(track.shape)) {
                return;
            }
        }
        tracks.put(
                value,
                new Track<>(
                        detected,
                        left + region.x,
                        top + region.y,
                        right + region.x,
                        bottom + region.y,
                        quad
                )
        );
    }

    /** Accepts at most two times counted from a start time. */
    static final class Debouncer {
        /**
         * count is shared by both accept methods, so together they never accept more than two
         * times.
         */
        private final long startTime;
        private boolean fired;
        private int count;

        Debouncer(long now) {
            startTime = now;
        }

        /** Accepts while less than 150 ms have passed since the start time. */
        boolean acceptWithinWindow(long now) {
            if (count < 2
                    && now >= startTime
                    && now - startTime < 150) {
                count++;
                return true;
            }
            return false;
        }

        /**
         * Accepts at most once; it fails if two window accepts have already used the count.
         */
        boolean acceptIfReady(long now) {
            if (!fired && count < 2 && now >= startTime) {
                fired = true;
                count++;
                return true;
            }
            return false;
        }
    }

    /**
     * A detection with its frame-space box, and the outline that addIfNew uses for its overlap
     * test.
     */
    static final class Track<T> {
        final T value;
        final int left;
        final int top;
        final int right;
        final int bottom;
        private final Quad shape;

        Track(T value, int left, int top, int right, int bottom, Quad shape) {
            this.value = value;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.shape = shape;
        }
    }

    /**
     * A crop rectangle in frame coordinates; detections inside it are measured from x and y.
     */
    static final class Region {
        final int x;
        final int y;
        final int width;
        final int height;

        Region(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
