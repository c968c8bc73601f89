/*
 * search cancels any running scan, then starts a background thread that finds the first site-local
 * IPv4 address, keeps its first three octets and submits a connect attempt for hosts 1 to 254 to a
 * 32-thread pool. Each host that accepts a TCP connection on port 9100 is reported through onFound
 * from a pool thread, so callbacks can arrive concurrently and in any order. The pool field links
 * search and cancel: a scan reports onFinish only if no later search or cancel has replaced its
 * pool.
 */
package com.dorvinix.printerlib.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds Wi-Fi printers: every address of this device's local /24 network is tried on the raw
 * printing port 9100, and each one that accepts is reported.
 */
public class WifiPrinterIPUtil {
    private static final int PRINTER_PORT = 9100;
    private static WifiPrinterIPUtil instance;
    private ExecutorService pool;

    public interface RefleshHandler {
        void onFound(String ip);

        void onFinish();
    }

    public static synchronized WifiPrinterIPUtil getInstance() {
        if (instance == null) {
            instance = new WifiPrinterIPUtil();
        }
        return instance;
    }

    private static String localPrefix() throws Exception {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address && a.isSiteLocalAddress()) {
                    String ip = a.getHostAddress();
                    // Keeps everything up to and including the last dot, so "a.b.c.d" gives
                    // "a.b.c." and the scan always covers a /24 range whatever the real netmask.
                    return ip.substring(0, ip.lastIndexOf('.') + 1);
                }
            }
        }
        // Null when no site-local IPv4 address exists; the scan loop then submits nothing and
        // finishes right away.
        return null;
    }

    /**
     * timeout is the time in ms each address gets to accept.
     */
    public synchronized void search(final int timeout, final RefleshHandler handler) {
        cancel();
        final ExecutorService p = pool = Executors.newFixedThreadPool(32);
        new Thread(() -> {
            try {
                String prefix = localPrefix();
                for (int i = 1; prefix != null && i < 255; i++) {
                    final String ip = prefix + i;
                    p.execute(() -> {
                        try (Socket s = new Socket()) {
                            // try-with-resources closes each probe socket at once, and refused or
                            // timed-out hosts are skipped without a report.
                            s.connect(new InetSocketAddress(ip, PRINTER_PORT), timeout);
                            handler.onFound(ip);
                        } catch (Exception ignored) {
                        }
                    });
                }
                p.shutdown();
                // 254 attempts over 32 threads take at most 8 rounds of timeout each, so 16
                // timeouts plus a second leaves margin; e.g. timeout 200 waits at most 4.2 s.
                p.awaitTermination(timeout * 16L + 1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                DebugLog.info("WifiPrinterIPUtil", e.toString());
            }
            // A cancelled search reports no finish.
            if (pool == p) handler.onFinish();
        }).start();
    }

    public synchronized void cancel() {
        if (pool != null) {
            // shutdownNow interrupts running attempts and drops queued ones, and clearing pool
            // keeps the scan thread from calling onFinish.
            pool.shutdownNow();
            pool = null;
        }
    }
}
