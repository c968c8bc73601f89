package com.uhf.api.cls;

/**
 * Stand-in for the SLR reader SDK's ReadExceptionListener: an error during a background inventory.
 */
public interface ReadExceptionListener {
    void tagReadException(Reader r, Reader.READER_ERR er);
}
