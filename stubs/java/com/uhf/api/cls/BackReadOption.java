package com.uhf.api.cls;

/**
 * Stand-in for the SLR reader SDK's BackReadOption: how a background inventory runs.
 */
public class BackReadOption {
    public boolean IsFastRead;
    public short ReadDuration = 200;
    public int ReadInterval;
    public int FastReadDutyRation;
    public TagMetaFlags TMFlags = new TagMetaFlags();

    public static class TagMetaFlags {
        public boolean IsEmdData;
        public boolean IsRSSI;
    }
}
