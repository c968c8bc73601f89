/*
 * Every command answers at once on the calling thread, except inventory. Inventory runs on its own
 * thread and polls the reader's tag list every 100 ms. The loop ends on a null list, an interrupt,
 * or a newer inventory replacing the thread field. This stub ignores the mode, count, area,
 * password and baud rate arguments.
 */
package android.rmapi;

import android.rmapi.listener.CallbackListener;
import android.rmapi.listener.RFID_Callbacklistener;
import android.rmapi.listener.Read_Callbacklistener;

import java.util.List;

import standin.uhf.UhfReaderDevice;

/**
 * Stand-in for the RM module API (RmMoudleApi): a reader on a serial port, answering through
 * listeners. open() connects only when a reader is there (standin.uhf.UhfReaderDevice). Inventory
 * reports each tag in the field as "TID,EPC,RSSI" (no TID) every round until stopped, then
 * "盘点结束"; reads answer from the EPC bank of the tag the select mask names. The stand-in keeps no
 * module settings and its tags are read-only: those commands answer with a failure.
 */
public class RmMoudleApi {

    private String port;
    private boolean opened;
    private String mask = "";
    private int protoMask;
    private volatile Thread inventory;

    public void setPort(String port) {
        this.port = port;
    }

    public void setBaudRate(int baudRate) {
    }

    public void open() {
        opened = port != null && UhfReaderDevice.connected();
    }

    public void close() {
        stopInventory();
        opened = false;
    }

    private void refuse(CallbackListener cb, String what) {
        cb.callback(false, what);
    }

    public void GET_PROTO_MASK(CallbackListener cb) {
        cb.callback(opened, opened ? String.valueOf(protoMask) : "");
    }

    public void SET_PROTO_MASK(int mask, CallbackListener cb) {
        if (opened) {
            protoMask = mask;
        }
        cb.callback(opened, "");
    }

    public void HSURM_SELECTMASK(String data, int area, CallbackListener cb) {
        mask = data == null ? "" : data;
        cb.callback(opened, "");
    }

    public void IDATA_SET_SELECTMASK(String data, int area, CallbackListener cb) {
        HSURM_SELECTMASK(data, area, cb);
    }

    public void HSURM_INVENTORYISO_CONTINUE(int mode, int count, RFID_Callbacklistener cb) {
        startInventory(cb);
    }

    public void IDATA_INVENTORY_GB(int mode, int count, RFID_Callbacklistener cb) {
        startInventory(cb);
    }

    public void HSURM_STOP_INVENTORY() {
        stopInventory();
    }

    public void IDATA_STOP_INVENTORY_GB() {
        stopInventory();
    }

    private synchronized void startInventory(final RFID_Callbacklistener cb) {
        if (!opened) {
            cb.rfid_Callback(false, "");
            return;
        }
        stopInventory();
        inventory = new Thread(() -> {
            while (inventory == Thread.currentThread()) {
                List<String> tags = UhfReaderDevice.tags();
                if (tags == null) {
                    break;
                }
                for (String epc : tags) {
                    // The RSSI is a fixed -60 in this stub, whatever the tag's signal.
                    cb.rfid_Callback(true, "," + epc + ",-60");
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            cb.rfid_Callback(true, "盘点结束");
        });
        inventory.start();
    }

    private synchronized void stopInventory() {
        Thread t = inventory;
        inventory = null;
        UhfReaderDevice.stop(t);
    }

    public void HSURM_READ_TAG(String password, int membank, int startAddr, int lengthWord, Read_Callbacklistener cb) {
        // The read uses whatever mask the last select call set, even one set while the port was
        // closed; a closed port or a null answer gives false with an empty string.
        String data = opened ? UhfReaderDevice.read(mask, membank, startAddr, lengthWord) : null;
        cb.read_Callback(data != null, data == null ? "" : data);
    }

    public void IDATA_READ_GB_TAG(String password, int membank, int startAddr, int lengthWord, Read_Callbacklistener cb) {
        HSURM_READ_TAG(password, membank, startAddr, lengthWord, cb);
    }

    public void HSURM_WRITEISO_TAG(String password, int membank, int address, int length, String data, CallbackListener cb) {
        refuse(cb, "写入失败");
    }

    public void IDATA_WRITE_GB_TAG(String password, int membank, int length, int address, String data, CallbackListener cb) {
        refuse(cb, "写入失败");
    }

    public void HSURM_KILLISO_TAG(String killPwd, CallbackListener cb) {
        refuse(cb, "灭活失败");
    }

    public void IDATA_KILL_GB_TAG(String killPwd, CallbackListener cb) {
        refuse(cb, "灭活失败");
    }

    public void HSURM_LOCKISO_TAG(String password, int bank, int mode, CallbackListener cb) {
        refuse(cb, "锁定解锁失败");
    }

    public void IDATA_LOCK_GB_TAG(String password, int lockZone, int lockType, int lockMode, CallbackListener cb) {
        refuse(cb, "锁定解锁失败");
    }

    public void HSURM_Down_LoadFw(String fileName, String dir, CallbackListener cb) {
        refuse(cb, "升级失败");
    }

    public void HSURM_GET_INFO(CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_GETFREQUENCY_POINT(CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_SETFREQUENCY_POINT(int[] points, int max, int mode, CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_Multi_Get_Fre(CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_Multi_Set_Fre(int region, String start, int step, int count, CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_LOSSPOWER_TEST(int power, CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_TEMPERATURE_GET(CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_POWER_SCALE_GET_TEST(CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_POWER_SCALE_SET_TEST(int u, int dAnt, int dBand, int sAnt, int sBand, int sUpdate, CallbackListener cb) {
        refuse(cb, "");
    }

    public void IDATA_INVENTORY_MODEL_GET(CallbackListener cb) {
        refuse(cb, "");
    }

    public void IDATA_INVENTORY_MODEL_SET(int mode, CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_GET_DUTY_CYCLE(CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_SET_DUTY_CYCLE(int sleep, int rfSleep, boolean forever, CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_Get_ANT_PWR(CallbackListener cb) {
        refuse(cb, "");
    }

    public void HSURM_Set_ANT_PWR(int dbm, CallbackListener cb) {
        refuse(cb, "");
    }

    public void IDATA_GET_READ_MODE(CallbackListener cb) {
        refuse(cb, "");
    }

    public void IDATA_SET_READ_MODE(int mode, int p1, int p2, CallbackListener cb) {
        refuse(cb, "");
    }

    public void IDATA_GET_QUERY(int a, CallbackListener cb) {
        refuse(cb, "");
    }

    public void IDATA_SET_QUERY(int a, int b, int session, int d, CallbackListener cb) {
        refuse(cb, "");
    }
}
