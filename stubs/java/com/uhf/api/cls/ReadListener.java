package com.uhf.api.cls;

/**
 * Stand-in for the SLR reader SDK's ReadListener: tags seen by a background inventory.
 */
public interface ReadListener {
    void tagRead(Reader r, Reader.TAGINFO[] info);
}
