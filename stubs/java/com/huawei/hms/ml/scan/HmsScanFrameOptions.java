// Stand-in for the Huawei HMS Scan Kit's HmsScanFrameOptions: which formats to look for (bit mask, 0
// for all), photoMode (a slower, harder search), multiMode (every code in the frame) and parseResult
// (a display text and form per code).
package com.huawei.hms.ml.scan;

public class HmsScanFrameOptions {
    public int scanTypes;
    public boolean photoMode;
    public boolean multiMode;
    public boolean parseResult;

    public static class Creator {
        private final HmsScanFrameOptions options = new HmsScanFrameOptions();

        public Creator setHmsScanTypes(int types) { options.scanTypes = types; return this; }

        public Creator setPhotoMode(boolean on) { options.photoMode = on; return this; }

        public Creator setMultiMode(boolean on) { options.multiMode = on; return this; }

        public Creator setParseResult(boolean on) { options.parseResult = on; return this; }

        public HmsScanFrameOptions create() { return options; }
    }
}
