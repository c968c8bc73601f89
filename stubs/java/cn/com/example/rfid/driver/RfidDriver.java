package cn.com.example.rfid.driver;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import standin.uhf.UhfReaderDevice;

/**
 * Stand-in for the UM reader driver (RfidDriver): a reader on a serial port. initRFID connects only
 * when a reader is there (standin.uhf.UhfReaderDevice). readMore reads the field every round until
 * stopRead, buffering one record per tag seen: PC + EPC + TID (none) + RSSI (4 hex) + antenna
 * (2 hex), which GetBufData hands out. Reads answer from the EPC bank. The stand-in keeps no module
 * settings and its tags are read-only: those calls answer with a failure.
 */
public class RfidDriver implements Driver {

    private static final String NO_ANSWER = "-1000";

    private boolean opened;
    private String filter = "";
    private final ConcurrentLinkedQueue<String> buffer = new ConcurrentLinkedQueue<>();
    private volatile Thread reading;

    @Override
    public int initRFID(String portName, int baudRate) {
        // baudRate is ignored and the port name is only checked for null, whereas the driver opens
        // that port at that rate.
        opened = portName != null && UhfReaderDevice.connected();
        return opened ? 1000 : -1020;
    }

    @Override
    public int Close_Com() {
        stopRead();
        opened = false;
        return 0;
    }

    @Override
    public synchronized int readMore(int mode) {
        if (!opened) {
            return -1020;
        }
        stopRead();
        buffer.clear();
        reading = new Thread(() -> {
            while (reading == Thread.currentThread()) {
                List<String> tags = UhfReaderDevice.tags();
                if (tags == null) {
                    return;
                }
                for (String epc : tags) {
                    if (epc.startsWith(filter)) {
                        buffer.add(UhfReaderDevice.pc(epc) + epc + "FFC4" + "01");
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
        return 1020;
    }

    @Override
    public synchronized void stopRead() {
        Thread t = reading;
        reading = null;
        UhfReaderDevice.stop(t);
    }

    @Override
    public String GetBufData() {
        if (!opened) {
            return NO_ANSWER;
        }
        String record = buffer.poll();
        return record == null ? "" : record;
    }

    @Override
    public String Read_Data_Tag(String pwd, int filterBank, int filterStart, int filterLen, String filterData, int bank, int start, int len) {
        // pwd and the filter bank, start and length are ignored, and filterData alone picks the
        // tag.
        return opened ? UhfReaderDevice.read(filterData, bank, start, len) : null;
    }

    @Override
    public int Set_Filter_Data(int bank, int start, int len, String data, int save) {
        // bank, start, len and save are ignored, and the filter is only a prefix match on the EPC,
        // whereas the driver filters on the given bank and range.
        if (!opened) {
            return -1020;
        }
        filter = data == null ? "" : data.toUpperCase();
        return 1;
    }

    @Override
    public int Write_Data_Tag(String pwd, int filterBank, int filterStart, int filterLen, String filterData, int bank, int start, int len, String data) {
        return -1;
    }

    @Override
    public int Kill_Tag(String pwd, int filterBank, int filterStart, int filterLen, String filterData) {
        return -1;
    }

    @Override
    public int Lock_Tag_Data(String pwd, int filterBank, int filterStart, int filterLen, String filterData, int bank, int lockType) {
        return -1;
    }

    @Override
    public int unLock_Tag_Data(String pwd, int filterBank, int filterStart, int filterLen, String filterData, int bank, int lockType) {
        return -1;
    }

    @Override
    public String readUM7fwOnce() {
        return NO_ANSWER;
    }

    @Override
    public String readUM7hwOnce() {
        return NO_ANSWER;
    }

    @Override
    public String GetFreqTable() {
        return "";
    }

    @Override
    public int SetFreqTable(int min, int max, int[] points) {
        return 0;
    }

    @Override
    public String getRegion() {
        return NO_ANSWER;
    }

    @Override
    public int SetRegion(int region) {
        return 0;
    }

    @Override
    public float Get_Temp() {
        return -1000;
    }

    @Override
    public int Inventory_Model_Get() {
        return -1000;
    }

    @Override
    public boolean Inventory_Model_Set(int mode, boolean tidRepetition) {
        return false;
    }

    @Override
    public String ScanWaitTime_Get() {
        return NO_ANSWER;
    }

    @Override
    public boolean ScanWaitTime_Set(int work, int wait, boolean forever) {
        return false;
    }

    @Override
    public String GetTxPower() {
        return NO_ANSWER;
    }

    @Override
    public int SetTxPower(int readPower, int writePower, int antenna, int save) {
        return 0;
    }

    @Override
    public String Read_Tag_Mode_Get() {
        return NO_ANSWER;
    }

    @Override
    public boolean Read_Tag_Mode_Set(int mode, int num, int antenna, int time) {
        return false;
    }

    @Override
    public String GetGen2Para() {
        return NO_ANSWER;
    }

    @Override
    public int SetGen2Para(int save, int[] data) {
        return -1000;
    }

    @Override
    public int SetFastIDStatus(int status) {
        return 0;
    }

    @Override
    public int Down_LoadFw(String dir, String fileName) {
        return 0;
    }
}
