/*
 * Encodes outgoing printer packets and decodes incoming replies and status bytes. buildPackage and
 * buildPackageWithType produce the same frame: a 0x1A marker, a type byte, a one-byte package
 * number, a two-byte little-endian length, the content, then a little-endian CRC32 of everything
 * before it. parseReceivePackage checks a reply's trailing CRC32 and its package number before
 * reading its result and status bytes. parseStatus splits a single status byte into flags. All
 * methods are static and keep no state.
 */
package com.dorvinix.printerlib;

import java.util.List;
import java.util.zip.CRC32;

import com.dorvinix.printerlib.util.DebugLog;

public class PackageCodec {
    /**
     * Each of the eight bits sets one flag, bit 0 lowest; for example 0x81 sets only
     * isPaperDeplenish (bit 0) and isPrinting (bit 7). Shifting the masked bit down to position 0
     * makes each comparison with 0x01 true exactly when that bit is set.
     */
    public static PrinterStatusInfo parseStatus(byte status) {
        PrinterStatusInfo info = new PrinterStatusInfo();
        // 0bit
        info.isPaperDeplenish = ((status & 0x01) == 0x01);
        // 1bit
        info.isOverHeat = (((status & 0x02) >> 1) == 0x01);
        // 2bit
        info.isCoverOpen = (((status & 0x04) >> 2) == 0x01);
        // 3bit
        info.isKnifeError = (((status & 0x08) >> 3) == 0x01);
        // 4bit
        info.isRecBufferError = (((status & 0x10) >> 4) == 0x01);
        // 5bit
        info.isFinshTaskFlag = (((status & 0x20) >> 5) == 0x01);
        // 6bit
        info.isHadPrinterError = (((status & 0x40) >> 6) == 0x01);
        // 7bit
        info.isPrinting = (((status & 0x80) >> 7) == 0x01);

        return info;
    }

    /**
     * Returns false when either argument is null instead of throwing; otherwise List.contains
     * decides, so matching follows ReceivePackageInfo's equals.
     */
    public static boolean containsPackage(List<ReceivePackageInfo> packages,
                                          ReceivePackageInfo rp) {
        boolean result = false;

        if (packages != null && rp != null) {
            result = packages.contains(rp);
        }

        return result;
    }

    public static byte[] buildPackage(byte[] content, int packageNo) {
        // The frame is nine bytes longer than the content: five header bytes plus four CRC bytes.
        byte[] result = new byte[content.length + 9];
        // The length field counts content plus CRC, everything after the header; for 3 content
        // bytes the array is 12 long, so len is 7 and is written as 0x07, 0x00.
        int len = result.length - 5;
        // 0x1A
        result[0] = 0x1A;
        result[1] = 0x17;
        // package_no
        result[2] = (byte) packageNo;
        // pkg_size
        result[3] = (byte) (len & 0x00FF);
        // Only 16 bits are stored, so len values of 65536 or more lose their upper bits.
        result[4] = (byte) ((len >> 8) & 0x00FF);

        System.arraycopy(content, 0, result, 5, content.length);

        // check data
        long crc32 = -1;
        CRC32 crc32Ob = new CRC32();
        try {
            // The CRC covers the header and the content, that is, every byte except the four it is
            // about to fill.
            crc32Ob.update(result, 0, result.length - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        crc32 = crc32Ob.getValue();
        DebugLog.debug("addHeadMessage", "-------------- 包序号：" + packageNo);
        DebugLog.debug("addHeadMessage", "-------------- crc：" + crc32);
        // The CRC is stored low byte first, which is the order parseReceivePackage reassembles it
        // in.
        result[5 + content.length] = (byte) (crc32 & 0x000000FF);
        result[5 + content.length + 1] = (byte) ((crc32 >> 8) & 0x000000FF);
        result[5 + content.length + 2] = (byte) ((crc32 >> 16) & 0x000000FF);
        result[5 + content.length + 3] = (byte) ((crc32 >> 24) & 0x000000FF);

        return result;
    }

    /**
     * Builds the same frame as buildPackage, except that byte 1 carries the low eight bits of pdt
     * instead of the fixed 0x17.
     */
    public static byte[] buildPackageWithType(byte[] content, int packageNo, int pdt) {
        byte[] result = new byte[content.length + 9];
        int len = result.length - 5;
        // 0x1A
        result[0] = 0x1A;
        result[1] = (byte)pdt;
        // package_no
        result[2] = (byte) packageNo;
        // pkg_size
        result[3] = (byte) (len & 0x00FF);
        result[4] = (byte) ((len >> 8) & 0x00FF);

        System.arraycopy(content, 0, result, 5, content.length);

        // check data
        long crc32 = -1;
        CRC32 crc32Ob = new CRC32();
        try {
            crc32Ob.update(result, 0, result.length - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        crc32 = crc32Ob.getValue();
        DebugLog.debug("addHeadMessage", "-------------- 包序号：" + packageNo);
        DebugLog.debug("addHeadMessage", "-------------- crc：" + crc32);
        result[5 + content.length] = (byte) (crc32 & 0x000000FF);
        result[5 + content.length + 1] = (byte) ((crc32 >> 8) & 0x000000FF);
        result[5 + content.length + 2] = (byte) ((crc32 >> 16) & 0x000000FF);
        result[5 + content.length + 3] = (byte) ((crc32 >> 24) & 0x000000FF);

        return result;
    }

    /**
     * Returns null when the CRC does not match or the package number is wrong, otherwise a filled
     * ReceivePackageInfo. Bytes 5 and 6 are read once both checks pass, so the feed needs at least
     * seven bytes. With fewer than four bytes the CRC indexing throws.
     */
    public static ReceivePackageInfo parseReceivePackage(byte[] feed,
                                                         int currPkgNo) {
        ReceivePackageInfo result = null;

        int feedLen = feed.length;

        // 1. check crc value
        long crc32 = -1;
        CRC32 crc32Ob = new CRC32();
        try {
            crc32Ob.update(feed, 0, feedLen - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        crc32 = crc32Ob.getValue();

        // crc is stored in the last four bytes, low byte first
        long check = (((long) (feed[feedLen - 4] & 0x00FF)) + (((long) (feed[feedLen - 3] & 0x00FF)) << 8)
                + (((long) (feed[feedLen - 2] & 0x00FF)) << 16) + (((long) (feed[feedLen - 1] & 0x00FF)) << 24));
        if (crc32 != check) {
            return result;
        }
        // 2. check packet number, 0xFF matches any
        if ((feed[2] & 0x00FF) != currPkgNo && feed[2] != (byte) 0xFF) {
            return result;
        }

        result = new ReceivePackageInfo();
        // 3. state flag
        result.packageType = 0x19;
        // Only bits 0 to 6 of byte 6 are read; bit 7 is ignored.
        result.isConnect = ((feed[6] & 0x01) == 0x01);
        result.isMoneyBoxOpen = (((feed[6] & 0x02) >> 1) == 0x01);
        result.isCoverOpen = (((feed[6] & 0x04) >> 2) == 0x01);
        result.isPaperDeplenish = (((feed[6] & 0x08) >> 3) == 0x01);
        result.isPaperDeplenishLater = (((feed[6] & 0x10) >> 4) == 0x01);
        result.isKnifeError = (((feed[6] & 0x20) >> 5) == 0x01);
        result.isOtherError = (((feed[6] & 0x40) >> 6) == 0x01);

        // byte 5 holds the result code
        switch (feed[5]) {
            case 0x00:
                result.result = 0x11;

                // Seven header bytes (indices 0 to 6) plus four CRC bytes make eleven, so only a
                // longer feed has content; a 15-byte feed yields 4 content bytes, taken from
                // indices 7 to 10.
                if (feedLen <= 11) {
                    // no content
                } else {
                    byte[] content = new byte[feedLen - 4 - 7];
                    for (int i = 7; i < feedLen - 4; ++i) {
                        content[i - 7] = feed[i];
                    }
                    result.contentData = content;
                    result.packageType = 0x20;
                }
                break;
            case 0x01:
                result.result = 0x12;
                break;
            case 0x02:
                result.result = 0x13;
                break;
            case 0x03:
                result.result = 0x14;
                break;
            case 0x04:
                result.result = 0x15;
                break;
            case 0x05:
                result.result = 0x16;
                break;
            default:
                break;
        }

        // The received CRC bytes are kept in wire order, low byte first.
        result.CRC = new byte[4];
        result.CRC[0] = feed[feedLen - 4];
        result.CRC[1] = feed[feedLen - 3];
        result.CRC[2] = feed[feedLen - 2];
        result.CRC[3] = feed[feedLen - 1];

        return result;
    }
}
