/*
 * Holds the fields parsed from one printer reply, with no parsing or checks of its own.
 */
package com.dorvinix.printerlib;

import java.util.Arrays;

/**
 * A reply package from the printer (see PackageCodec.parseReceivePackage). Two replies are the
 * same package when type, result and CRC match.
 */
public class ReceivePackageInfo {
    public int packageType;
    public int result;
    public boolean isConnect;
    public boolean isMoneyBoxOpen;
    public boolean isCoverOpen;
    public boolean isPaperDeplenish;
    public boolean isPaperDeplenishLater;
    public boolean isKnifeError;
    public boolean isOtherError;
    public byte[] contentData;
    public byte[] CRC;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReceivePackageInfo)) return false;
        ReceivePackageInfo p = (ReceivePackageInfo) o;
        // Arrays.equals compares the CRC contents, and two null CRC arrays count as equal, so
        // replies that differ only in flags or contentData are equal.
        return packageType == p.packageType && result == p.result && Arrays.equals(CRC, p.CRC);
    }

    @Override
    public int hashCode() {
        // Mixes exactly the three fields equals compares, so equal packages always hash alike; a
        // null CRC contributes 0.
        return 31 * (31 * packageType + result) + Arrays.hashCode(CRC);
    }
}
