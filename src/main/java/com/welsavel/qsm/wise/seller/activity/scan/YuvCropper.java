/*
 * Center-crops an NV21 frame so that, once turned by the given rotation, it matches the output
 * aspect ratio; pixels are neither scaled nor rotated. cropScaled checks the input and finds the
 * centered visible rectangle in rotated view coordinates. mapCropRect maps that rectangle back to
 * source coordinates, the clamp helpers snap its edges to even values, and cropYuvBytes copies the
 * luma rows and then the interleaved chroma rows.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

final class YuvCropper {

    /**
     * Example: a 640x480 source with rotation 90 and 300x300 output gives a 480x640 view and keeps
     * view rows 80 to 560. That maps to source x 80 to 560 and y 0 to 480, so the result is a
     * 480x480 crop at (80, 0).
     */
    static CropResult cropScaled(byte[] sourceData,
                                 int sourceWidth,
                                 int sourceHeight,
                                 int rotation,
                                 int outputWidth,
                                 int outputHeight) {
        if (!isValidYuv(sourceData, sourceWidth, sourceHeight)
                || outputWidth <= 0
                || outputHeight <= 0) {
            return null;
        }

        int normalizedRotation = normalizeRotation(rotation);
        // Quarter turns swap width and height, so the aspect comparison uses the rotated size.
        boolean swapDimensions = normalizedRotation == 90 || normalizedRotation == 270;
        double displayWidth = swapDimensions ? sourceHeight : sourceWidth;
        double displayHeight = swapDimensions ? sourceWidth : sourceHeight;
        double displayAspect = displayWidth / displayHeight;
        double outputAspect = (double) outputWidth / outputHeight;

        // 按输出比例在旋转后的画面中居中裁切。
        double visibleLeft = 0;
        double visibleTop = 0;
        double visibleRight = displayWidth;
        double visibleBottom = displayHeight;
        // A wider view keeps the full height and trims both sides equally. A taller view keeps the
        // full width and trims top and bottom. Equal aspects keep the whole frame.
        if (displayAspect > outputAspect) {
            double keepWidth = displayHeight * outputAspect;
            visibleLeft = (displayWidth - keepWidth) / 2;
            visibleRight = visibleLeft + keepWidth;
        } else if (displayAspect < outputAspect) {
            double keepHeight = displayWidth / outputAspect;
            visibleTop = (displayHeight - keepHeight) / 2;
            visibleBottom = visibleTop + keepHeight;
        }

        double[] mapped = mapCropRect(
                normalizedRotation,
                sourceWidth,
                sourceHeight,
                visibleLeft,
                visibleTop,
                visibleRight,
                visibleBottom);

        // Edges are snapped to even values because each chroma sample covers a 2x2 pixel block.
        // The minimums of left+2 and top+2 keep the crop at least 2x2.
        int cropLeft = clampEvenFloor(mapped[0], 0, sourceWidth - 2);
        int cropTop = clampEvenFloor(mapped[1], 0, sourceHeight - 2);
        int cropRight = clampEvenCeil(mapped[2], cropLeft + 2, sourceWidth);
        int cropBottom = clampEvenCeil(mapped[3], cropTop + 2, sourceHeight);
        int cropWidth = cropRight - cropLeft;
        int cropHeight = cropBottom - cropTop;

        // A crop covering the whole frame returns the caller's array itself rather than a copy.
        if (cropLeft == 0 && cropTop == 0
                && cropWidth == sourceWidth && cropHeight == sourceHeight) {
            return new CropResult(sourceData, sourceWidth, sourceHeight);
        }

        return new CropResult(
                cropYuvBytes(sourceData, sourceWidth, sourceHeight,
                        cropLeft, cropTop, cropWidth, cropHeight),
                cropWidth,
                cropHeight);
    }

    private static byte[] cropYuvBytes(byte[] source,
                                       int sourceWidth,
                                       int sourceHeight,
                                       int cropLeft,
                                       int cropTop,
                                       int cropWidth,
                                       int cropHeight) {
        int lumaSize = cropWidth * cropHeight;
        // The Y plane plus half as many bytes again for chroma, 1.5 bytes per pixel.
        byte[] output = new byte[lumaSize / 2 + lumaSize];
        int output_offset = 0;

        // Y 分量每像素一字节，逐行复制裁切区域。
        int sourceOffset = cropTop * sourceWidth + cropLeft;
        for (int row = 0; row < cropHeight; row++) {
            System.arraycopy(source, sourceOffset, output, output_offset, cropWidth);
            output_offset += cropWidth;
            sourceOffset += sourceWidth;
        }

        // 交错的色度分量紧随 Y 平面之后，每两行像素共用一行。
        int uvRowLength = cropWidth;
        // Chroma rows are sourceWidth bytes long, start right after the Y plane and cover two
        // pixel rows each. Because cropLeft is even, the copy starts on an interleaved pair, and
        // cropWidth bytes hold cropWidth/2 pairs.
        int uvSourceOffset = sourceWidth * sourceHeight + (cropTop / 2) * sourceWidth + cropLeft;
        for (int row = 0; row < cropHeight / 2; row++) {
            System.arraycopy(source, uvSourceOffset, output, output_offset, uvRowLength);
            output_offset += uvRowLength;
            uvSourceOffset += sourceWidth;
        }

        return output;
    }

    private static boolean isValidYuv(byte[] source, int width, int height) {
        if (source == null
                || width <= 0
                || height <= 0
                || (width & 1) != 0
                || (height & 1) != 0) {
            return false;
        }

        // Computed in long so large dimensions cannot overflow before the comparison.
        long required = (long) width * (long) height * 3 / 2;
        return required <= Integer.MAX_VALUE && source.length >= required;
    }

    private static int clampEvenFloor(double value, int min, int max) {
        // Clearing the low bit rounds down to even: 81.4 becomes 81 and then 80.
        int result = (int) Math.floor(value) & ~1;
        return Math.max(min, Math.min(result, max));
    }

    private static int clampEvenCeil(double value, int min, int max) {
        // Adding 1 before clearing the low bit rounds up to even: 558.2 becomes 560, and 560 stays
        // 560.
        int result = (((int) Math.ceil(value)) + 1) & ~1;
        return Math.max(min, Math.min(result, max));
    }

    /**
     * Folds any angle into 0 to 359, so -90 becomes 270 and 450 becomes 90. Anything that is not a
     * quarter turn becomes 0.
     */
    private static int normalizeRotation(int value) {
        int normalized = value % 360;
        if (normalized < 0) {
            normalized += 360;
        }
        if (normalized == 90 || normalized == 180 || normalized == 270) {
            return normalized;
        }
        return 0;
    }

    // 将旋转后的裁切框逆映射回原始 NV21 坐标。
    private static double[] mapCropRect(int rotation,
                                        int sourceWidth,
                                        int sourceHeight,
                                        double left,
                                        double top,
                                        double right,
                                        double bottom) {
        switch (rotation) {
            case 90:
                // View point (x, y) comes from source point (y, sourceHeight - x), so the view's
                // right edge becomes the source's top edge.
                return new double[]{top, sourceHeight - right, bottom, sourceHeight - left};
            case 180:
                return new double[]{
                        sourceWidth - right,
                        sourceHeight - bottom,
                        sourceWidth - left,
                        sourceHeight - top
                };
            case 270:
                // View point (x, y) comes from source point (sourceWidth - y, x).
                return new double[]{sourceWidth - bottom, left, sourceWidth - top, right};
            default:
                return new double[]{left, top, right, bottom};
        }
    }

    /**
     * Holds the cropped NV21 bytes with their width and height, both of which are even.
     */
    static final class CropResult {
        private final byte[] data;
        private final int width;
        private final int height;

        private CropResult(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        byte[] getData() {
            return data;
        }

        int getHeight() {
            return height;
        }

        int getWidth() {
            return width;
        }
    }
}
