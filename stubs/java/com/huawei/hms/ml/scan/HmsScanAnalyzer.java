// Stand-in for the Huawei HMS Scan Kit's HmsScanAnalyzer: finds every code of the chosen formats in a
// frame, through ScanUtil.decode (zxing) in multi mode.
package com.huawei.hms.ml.scan;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class HmsScanAnalyzer {
    private final Context context;
    private final HmsScanFrameOptions options;

    private HmsScanAnalyzer(Context context, int types) {
        this.context = context;
        options = new HmsScanFrameOptions.Creator().setHmsScanTypes(types).setMultiMode(true).setParseResult(true).create();
    }

    public static class Creator {
        private final Context context;
        private int types;

        public Creator(Context context) {
            this.context = context;
        }

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            types = type;
            for (int t : moreTypes) types |= t;
            return this;
        }

        public HmsScanAnalyzer create() {
            return new HmsScanAnalyzer(context, types);
        }
    }

    /** Keys are the codes' order of finding. */
    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        HmsScan[] scans = ScanUtil.decode(context, new HmsScanFrame(frame.getPreviewBitmap()), options).getHmsScans();
        SparseArray<HmsScan> out = new SparseArray<>();
        for (int i = 0; i < scans.length; i++) out.put(i, scans[i]);
        return out;
    }

    /** The zxing readers hold nothing to release. */
    public void destory() throws IOException {
    }
}
