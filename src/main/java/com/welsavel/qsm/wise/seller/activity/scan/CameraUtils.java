package com.welsavel.qsm.wise.seller.activity.scan;

final class CameraUtils {

    /** Lower score = closer to the 16:9 full-HD target; oversized choices get a large penalty. */
    static double sizeScore(int width, int height) {
        if (width <= 0 || height <= 0) {
            return Double.MAX_VALUE;
        }
        // Area is computed as a long. Examples: 1920x1080 scores 0. 1280x720 scores 0 +
        // 1,152,000/2,073,600 ≈ 0.56. 1440x1080 scores ≈ 4.44 + 0.25 = 4.69. 2560x1440 scores ≈
        // 0.78 + 100.
        long area = (long) width * height;
        double aspect = (double) Math.max(width, height) / Math.min(width, height);
        return Math.abs(aspect - (16.0 / 9.0)) * 10.0
                + Math.abs(area - 2_073_600L) / 2_073_600.0
                + (area > 2_073_600L ? 100.0 : 0.0);
    }

    /** True when the string is null or empty and the ratio is a finite value above 1. */
    static boolean isZoomAllowed(String codeValue, double ratio) {
        return (codeValue == null || codeValue.isEmpty())
                && ratio > 1
                && !Double.isNaN(ratio)
                && !Double.isInfinite(ratio);
    }

    /** First zoom-table index reaching the target ratio, else the last one that still raises the zoom up to 200. */
    static int findZoomIndex(java.util.List<Integer> zoomRatios, int currentZoom, double ratio) {
        if (zoomRatios == null
                || currentZoom < 0
                || currentZoom >= zoomRatios.size()
                || Double.isNaN(ratio)
                || Double.isInfinite(ratio)
                || ratio <= 1) {
            return currentZoom;
        }
        Integer current = zoomRatios.get(currentZoom);
        // Ratios are in hundredths, so 200 means 2x. At or past 2x the index stays put.
        if (current == null || current <= 0 || current >= 200) {
            return currentZoom;
        }
        // Example: ratios [100,150,200,300], current 0, ratio 1.8 give target 180. Index 1 (150)
        // is taken, then index 2 (200) reaches the target, so the result is 2. Ratio 5 also gives
        // 2 because 300 is skipped.
        double target = Math.min(200.0, ratio * 100.0);
        int best = currentZoom;
        if (target <= current) {
            return best;
        }
        for (int zoomIndex = currentZoom + 1; zoomIndex < zoomRatios.size(); zoomIndex++) {
            Integer zoomRatio = zoomRatios.get(zoomIndex);
            if (zoomRatio == null || zoomRatio <= current) {
                continue;
            }
            if (zoomRatio > 200) {
                continue;
            }
            best = zoomIndex;
            if (zoomRatio >= target) {
                break;
            }
        }
        return best;
    }

    static boolean isTimeoutElapsed(long startMillis, long nowMillis) {
        // A negative start means no zoom is pending.
        return startMillis >= 0 && nowMillis - startMillis >= 5_000;
    }
}
