package com.uhf.api.cls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import standin.uhf.UhfReaderDevice;

/**
 * Stand-in for the SLR reader SDK's Reader: a reader on a serial port. InitReader_Notype connects
 * only when a reader is there (standin.uhf.UhfReaderDevice). Inventories report the tags in the
 * field (those the tag filter lets through) every round until stopped: StartReading and
 * AsyncStartReading_IT through the read listeners, AsyncStartReading into a queue for
 * AsyncGetNextTag, TagInventory_Raw once for GetNextTag. GetTagData reads the EPC bank. The stand-in
 * keeps only the tag filter and the session; its tags are read-only; other calls answer
 * MT_CMD_FAILED_ERR.
 */
public class Reader {

    public enum READER_ERR { MT_OK_ERR, MT_IO_ERR, MT_CMD_FAILED_ERR }

    public enum Mtr_Param {
        MTR_PARAM_READER_VERSION, MTR_PARAM_RF_ANTPOWER, MTR_PARAM_FREQUENCY_REGION,
        MTR_PARAM_FREQUENCY_HOPTABLE, MTR_PARAM_RF_TEMPERATURE, MTR_PARAM_TAG_EMBEDEDDATA,
        MTR_PARAM_TAG_FILTER, MTR_PARAM_POTL_GEN2_SESSION, MTR_PARAM_POTL_GEN2_WRITEMODE,
        MTR_PARAM_CUSTOM
    }

    public enum Region_Conf { RG_PRC, RG_PRC2, RG_NA, RG_EU3 }

    public enum IT_MODE { IT_MODE_CT, IT_MODE_E7CT }

    public enum Module_Type { MODULE_SLR }

    public enum Lock_Obj {
        LOCK_OBJECT_KILL_PASSWORD(1), LOCK_OBJECT_ACCESS_PASSWD(2), LOCK_OBJECT_BANK1(4),
        LOCK_OBJECT_BANK2(8), LOCK_OBJECT_BANK3(16);

        private final int v;

        Lock_Obj(int v) {
            this.v = v;
        }

        public int value() {
            return v;
        }
    }

    public enum Lock_Type {
        KILL_PASSWORD_UNLOCK(0), KILL_PASSWORD_LOCK(512), ACCESS_PASSWD_UNLOCK(0), ACCESS_PASSWD_LOCK(128),
        BANK1_UNLOCK(0), BANK1_LOCK(32), BANK2_UNLOCK(0), BANK2_LOCK(8), BANK3_UNLOCK(0), BANK3_LOCK(2);

        private final int v;

        Lock_Type(int v) {
            this.v = v;
        }

        public int value() {
            return v;
        }
    }

    public class ReaderVersion {
        public String softwareVer;
        public String hardwareVer;
    }

    public class AntPower {
        public int antid;
        public short readPower;
        public short writePower;
    }

    public class AntPowerConf {
        public int antcnt;
        public AntPower[] Powers = new AntPower[16];
    }

    public class HoptableData_ST {
        public int lenhtb;
        public int[] htb = new int[100];
    }

    public class HardwareDetails {
        public Module_Type module;
    }

    public class EmbededData_ST {
        public byte[] accesspwd;
        public int bank;
        public int startaddr;
        public int bytecnt;
    }

    public class TagFilter_ST {
        public int bank;
        public int startaddr;
        public int isInvert;
        public byte[] fdata;
        public int flen;
    }

    public class CustomParam_ST {
        public String ParamName;
        public byte[] ParamVal;
    }

    public class TAGINFO {
        public byte[] EpcId = new byte[0];
        public byte[] EmbededData = new byte[0];
        public short EmbededDatalen;
        public int RSSI;
    }

    private boolean opened;
    private String filter = "";
    private int session;
    private READER_ERR lastErr = READER_ERR.MT_OK_ERR;
    private final List<ReadListener> readListeners = new ArrayList<>();
    private final List<ReadExceptionListener> exceptionListeners = new ArrayList<>();
    private final ConcurrentLinkedQueue<TAGINFO> asyncTags = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<TAGINFO> rawTags = new ConcurrentLinkedQueue<>();
    private volatile Thread reading;

    private READER_ERR result(READER_ERR er) {
        lastErr = er;
        return er;
    }

    private READER_ERR ok() {
        return result(opened ? READER_ERR.MT_OK_ERR : READER_ERR.MT_IO_ERR);
    }

    public READER_ERR InitReader_Notype(String port, int antennaCount) {
        opened = port != null && UhfReaderDevice.connected();
        return ok();
    }

    public void CloseReader() {
        StopReading();
        opened = false;
    }

    public void addReadListener(ReadListener l) {
        readListeners.add(l);
    }

    public void addReadExceptionListener(ReadExceptionListener l) {
        exceptionListeners.add(l);
    }

    public void GetLastDetailError(ErrInfo info) {
        info.derrcode = lastErr.ordinal();
        info.errstr = lastErr.name();
    }

    public static READER_ERR FirmwareLoadFromSerialPort(String port, String file) {
        return READER_ERR.MT_CMD_FAILED_ERR;
    }

    public READER_ERR GetHardwareDetails(HardwareDetails hd) {
        hd.module = Module_Type.MODULE_SLR;
        return ok();
    }

    public READER_ERR ParamSet(Mtr_Param p, Object v) {
        if (!opened) {
            return ok();
        }
        if (p == Mtr_Param.MTR_PARAM_TAG_FILTER) {
            // Only the filter bytes are kept, as a hex prefix matched against each EPC; bank,
            // startaddr, isInvert and flen are ignored, whereas the real reader matches the data
            // at that bank and start address and can invert the match.
            filter = v == null ? "" : bytes_Hexstr(((TagFilter_ST) v).fdata);
        } else if (p == Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION) {
            session = ((int[]) v)[0];
        } else {
            return result(READER_ERR.MT_CMD_FAILED_ERR);
        }
        return ok();
    }

    public READER_ERR ParamGet(Mtr_Param p, Object v) {
        if (opened && p == Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION) {
            ((int[]) v)[0] = session;
            return ok();
        }
        return result(opened ? READER_ERR.MT_CMD_FAILED_ERR : READER_ERR.MT_IO_ERR);
    }

    /** One inventory round over the field, or null when the reader is gone. */
    private List<TAGINFO> round() {
        List<String> tags = opened ? UhfReaderDevice.tags() : null;
        if (tags == null) {
            return null;
        }
        List<TAGINFO> seen = new ArrayList<>();
        for (String epc : tags) {
            if (epc.startsWith(filter)) {
                TAGINFO t = new TAGINFO();
                t.EpcId = new byte[epc.length() / 2];
                Str2Hex(epc, epc.length(), t.EpcId);
                // A fixed RSSI for every tag, not the measured signal strength the real reader
                // reports; EmbededData is never filled.
                t.RSSI = -60;
                seen.add(t);
            }
        }
        return seen;
    }

    private synchronized READER_ERR startThread(final boolean toQueue) {
        if (!opened) {
            return ok();
        }
        StopReading();
        asyncTags.clear();
        reading = new Thread(() -> {
            while (reading == Thread.currentThread()) {
                List<TAGINFO> seen = round();
                if (seen == null) {
                    for (ReadExceptionListener l : exceptionListeners) {
                        l.tagReadException(this, READER_ERR.MT_IO_ERR);
                    }
                    return;
                }
                if (toQueue) {
                    asyncTags.addAll(seen);
                } else if (!seen.isEmpty()) {
                    for (ReadListener l : readListeners) {
                        l.tagRead(this, seen.toArray(new TAGINFO[0]));
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        reading.start();
        return ok();
    }

    /**
     * Antennas and every BackReadOption setting are ignored: rounds run every 100 ms with no
     * embedded data, whatever ReadDuration, ReadInterval or TMFlags say.
     */
    public READER_ERR StartReading(int[] ants, int antCount, BackReadOption opt) {
        return startThread(false);
    }

    public READER_ERR AsyncStartReading_IT(IT_MODE mode, int[] ants, int antCount, int option) {
        return startThread(false);
    }

    public READER_ERR AsyncStartReading(int[] ants, int antCount, int option) {
        return startThread(true);
    }

    public synchronized READER_ERR StopReading() {
        Thread t = reading;
        reading = null;
        UhfReaderDevice.stop(t);
        return ok();
    }

    public READER_ERR AsyncStopReading_IT() {
        return StopReading();
    }

    public READER_ERR AsyncStopReading() {
        return StopReading();
    }

    public READER_ERR AsyncGetTagCount(int[] cnt) {
        cnt[0] = asyncTags.size();
        return ok();
    }

    public READER_ERR AsyncGetNextTag(TAGINFO info) {
        return copy(asyncTags.poll(), info);
    }

    /**
     * Runs one round at once and ignores the antennas and timeout, where the real reader
     * inventories for up to timeout milliseconds.
     */
    public READER_ERR TagInventory_Raw(int[] ants, int antCount, short timeout, int[] cnt) {
        rawTags.clear();
        List<TAGINFO> seen = round();
        if (seen != null) {
            rawTags.addAll(seen);
        }
        cnt[0] = rawTags.size();
        return ok();
    }

    public READER_ERR GetNextTag(TAGINFO info) {
        return copy(rawTags.poll(), info);
    }

    private READER_ERR copy(TAGINFO from, TAGINFO to) {
        if (from == null) {
            return result(READER_ERR.MT_CMD_FAILED_ERR);
        }
        // Only EpcId and RSSI are copied; the target's embedded data fields keep whatever they
        // held, and EpcId shares the queued tag's array.
        to.EpcId = from.EpcId;
        to.RSSI = from.RSSI;
        return ok();
    }

    public READER_ERR GetTagData(int ant, char bank, int address, int wordCount, byte[] data, byte[] pwd, short timeout) {
        String words = opened ? UhfReaderDevice.read(filter, bank, address, wordCount) : null;
        if (words == null) {
            return result(opened ? READER_ERR.MT_CMD_FAILED_ERR : READER_ERR.MT_IO_ERR);
        }
        Str2Hex(words, words.length(), data);
        return ok();
    }

    public READER_ERR WriteTagData(int ant, char bank, int address, byte[] data, int len, byte[] pwd, short timeout) {
        return result(READER_ERR.MT_CMD_FAILED_ERR);
    }

    public READER_ERR WriteTagEpcEx(int ant, byte[] epc, int len, byte[] pwd, short timeout) {
        return result(READER_ERR.MT_CMD_FAILED_ERR);
    }

    public READER_ERR KillTag(int ant, byte[] pwd, short timeout) {
        return result(READER_ERR.MT_CMD_FAILED_ERR);
    }

    public READER_ERR LockTag(int ant, byte lockObj, short lockType, byte[] pwd, short timeout) {
        return result(READER_ERR.MT_CMD_FAILED_ERR);
    }

    public void Str2Hex(String hex, int len, byte[] out) {
        String h = hex.length() % 2 == 0 ? hex : hex + "0";
        for (int i = 0; i < len / 2 && i < out.length && 2 * i + 2 <= h.length(); i++) {
            out[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
    }

    public void Hex2Str(byte[] data, int len, char[] out) {
        String hex = bytes_Hexstr(data);
        hex.getChars(0, Math.min(len * 2, hex.length()), out, 0);
    }

    public static String bytes_Hexstr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
