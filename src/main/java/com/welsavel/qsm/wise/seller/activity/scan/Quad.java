/*
 * Models a barcode outline as a convex quadrilateral in frame coordinates and tests whether two
 * outlines mostly overlap. fromCorners shifts four detected corners into frame space, orders them
 * by angle around their centroid and checks convexity. It falls back to the detection's bounding
 * rectangle when the corners are missing, out of bounds or not convex. intersects clips one quad
 * against the other edge by edge and compares the clipped area with the smaller quad's area,
 * computed by the shoelace formula.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

final class Quad {

    /**
     * Four vertices in one winding order, from the angular sort or the fallback rectangle.
     */
    private final double[][] points;
    /**
     * Unsigned area, cached for the overlap ratio in intersects.
     */
    private final double area;

    private Quad(double[][] sortedPoints) {
        this.points = sortedPoints;
        area = Math.abs(polygonArea(java.util.Arrays.asList(sortedPoints)));
    }

    /**
     * Reads x,y pairs. Example: [10,20, 50,20, 50,60, 10,60] gives [10,20,50,60]; an odd or
     * too-short array, or zero width or height, gives null.
     */
    static int[] boundingBox(int[] corners) {
        if (corners == null
                || corners.length < 4
                || corners.length % 2 != 0) {
            return null;
        }
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < corners.length; i += 2) {
            left = Math.min(left, corners[i]);
            top = Math.min(top, corners[i + 1]);
            right = Math.max(right, corners[i]);
            bottom = Math.max(bottom, corners[i + 1]);
        }
        if (right <= left || bottom <= top) {
            return null;
        }
        return new int[]{left, top, right, bottom};
    }

    /**
     * The first four arguments are the detection box in region-local coordinates; each corner must
     * lie inside it, edges included. The offsets move points into frame space.
     */
    static Quad fromCorners(int regionLeft, int regionTop, int regionRight, int regionBottom, int offsetX, int offsetY, int[] corners) {
        double[][] absPts = new double[4][2];
        boolean valid = corners != null
                && corners.length == 8;
        if (valid) {
            for (int cornerIdx = 0; cornerIdx < 4; cornerIdx++) {
                int x = corners[cornerIdx * 2];
                int y = corners[cornerIdx * 2 + 1];
                valid &= x >= regionLeft
                        && x <= regionRight
                        && y >= regionTop
                        && y <= regionBottom;
                absPts[cornerIdx][0] = x + offsetX;
                absPts[cornerIdx][1] = y + offsetY;
            }
            double px = (absPts[0][0] + absPts[1][0] + absPts[2][0] + absPts[3][0]) / 4.0;
            double py = (absPts[0][1] + absPts[1][1] + absPts[2][1] + absPts[3][1]) / 4.0;
            // Sorting by angle around the centroid puts the four points into a consistent winding
            // order before the convexity check.
            java.util.Arrays.sort(
                    absPts,
                    (lhs, rhs) -> Double.compare(
                            Math.atan2(lhs[1] - py, lhs[0] - px),
                            Math.atan2(rhs[1] - py, rhs[0] - px)
                    )
            );
            valid &= isConvex(absPts);
        }
        // The fallback rectangle lists top-left, top-right, bottom-right, bottom-left, which is
        // the same ascending-angle order the sort produces with y pointing down.
        if (!valid) {
            absPts = new double[4][];
            absPts[0] = new double[]{regionLeft + offsetX, regionTop + offsetY};
            absPts[1] = new double[]{regionRight + offsetX, regionTop + offsetY};
            absPts[2] = new double[]{regionRight + offsetX, regionBottom + offsetY};
            absPts[3] = new double[]{regionLeft + offsetX, regionBottom + offsetY};
        }
        return new Quad(absPts);
    }

    /**
     * Clips this quad's polygon against each edge of other. The orientation factor makes points
     * inside other non-negative whichever way other winds.
     */
    boolean intersects(Quad other) {
        java.util.List<double[]> subjectPts = new java.util.ArrayList<>(java.util.Arrays.asList(points));
        double orientation = polygonArea(java.util.Arrays.asList(other.points)) > 0 ? 1.0 : -1.0;
        int edge = 0;
        while (edge < 4 && !subjectPts.isEmpty()) {
            double[] edgeA = other.points[edge++];
            double[] edgeB = other.points[edge % 4];
            java.util.List<double[]> nextPts = new java.util.ArrayList<>();
            double[] currentPt = subjectPts.get(subjectPts.size() - 1);
            double currentOrientation = cross(edgeA, edgeB, currentPt) * orientation;
            for (double[] nextPt : subjectPts) {
                double nextOrientation = cross(edgeA, edgeB, nextPt) * orientation;
                if ((nextOrientation >= 0) != (currentOrientation >= 0)) {
                    // Fraction along the current-to-next segment where it crosses the edge line;
                    // the crossing point is added before the inside point.
                    double ratio = currentOrientation / (currentOrientation - nextOrientation);
                    nextPts.add(
                            new double[]{
                                    currentPt[0] + (nextPt[0] - currentPt[0]) * ratio,
                                    currentPt[1] + (nextPt[1] - currentPt[1]) * ratio
                            }
                    );
                }
                if (nextOrientation >= 0) {
                    nextPts.add(nextPt);
                }
                currentPt = nextPt;
                currentOrientation = nextOrientation;
            }
            subjectPts = nextPts;
        }
        // True when the overlap covers at least 75% of the smaller area. Example: two 10x10
        // squares offset by 2 overlap 80 >= 75, so true; offset by 3 gives 70, so false. A quad
        // with zero area never intersects.
        double minArea = Math.min(area, other.area);
        return minArea > 0 && Math.abs(polygonArea(subjectPts)) >= 0.75 * minArea;
    }

    /**
     * Any collinear triple or any change in turn direction makes the corner order invalid.
     */
    private static boolean isConvex(double[][] pts) {
        double prevCross = 0;
        for (int i = 0; i < 4; i++) {
            double cross = cross(pts[i], pts[(i + 1) % 4], pts[(i + 2) % 4]);
            if (cross == 0) {
                return false;
            }
            if (prevCross != 0 && (cross > 0) != (prevCross > 0)) {
                return false;
            }
            prevCross = cross;
        }
        return true;
    }

    /**
     * z-component of (b - a) x (c - a); its sign shows which side of line ab the point c is on.
     */
    private static double cross(double[] a, double[] b, double[] c) {
        return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
    }

    /**
     * Signed shoelace area; fewer than three points give 0, so a fully clipped-away polygon has no
     * overlap.
     */
    private static double polygonArea(java.util.List<double[]> pts) {
        double sum = 0;
        if (pts.size() < 3) {
            return 0;
        }
        for (int i = 0; i < pts.size(); i++) {
            double[] cur = pts.get(i);
            double[] next = pts.get((i + 1) % pts.size());
            sum += cur[0] * next[1] - next[0] * cur[1];
        }
        return sum / 2.0;
    }
}
