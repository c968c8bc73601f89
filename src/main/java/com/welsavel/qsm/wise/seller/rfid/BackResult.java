/*
 * Callback that GetRFIDThread calls on its own thread, once per tag row.
 */
package com.welsavel.qsm.wise.seller.rfid;

/**
 * Receives the tags the RFID module reads: one row of the module's buffer, text[1] being the EPC.
 */
public interface BackResult {
    void postResult(String[] text);
}
