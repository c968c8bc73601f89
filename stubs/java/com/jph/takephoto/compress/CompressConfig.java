// Stand-in for the TakePhoto library's CompressConfig: how a picked photo is compressed (largest file
// size in bytes, longest side in pixels, whether the uncompressed photo is kept).
package com.jph.takephoto.compress;

public class CompressConfig {
    public int maxSize;
    public int maxPixel;
    public boolean reserveRaw;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            config.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
