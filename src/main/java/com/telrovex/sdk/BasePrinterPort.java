/*
 * Contract for a printer connection: open it, move raw bytes each way, report its state, close it.
 */
package com.telrovex.sdk;

/**
 * 打印机端口
 */
public interface BasePrinterPort {
    boolean open();

    boolean open(String host, int port);

    void close();

    int write(byte[] buf);

    int read(byte[] buf);

    boolean isconnected();

    int connecttype();
}
