package com.uhf.api.cls;

/**
 * Stand-in for the SLR reader SDK's ErrInfo: the reader's last detailed error.
 */
public class ErrInfo {
    public int derrcode;
    public String errstr;
}
