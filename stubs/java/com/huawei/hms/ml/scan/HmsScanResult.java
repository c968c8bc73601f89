// Stand-in for the Huawei HMS Scan Kit's HmsScanResult: the codes ScanUtil.decode found and its state
// (0 found, 4096 nothing detected).
package com.huawei.hms.ml.scan;

public class HmsScanResult {
    private final int state;
    private final HmsScan[] hmsScans;

    public HmsScanResult(int state, HmsScan[] hmsScans) {
        this.state = state;
        this.hmsScans = hmsScans;
    }

    public int getState() { return state; }

    public HmsScan[] getHmsScans() { return hmsScans; }
}
