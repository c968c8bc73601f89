/*
 * Drives a UHF RFID reader module through RmMoudleApi, turning its asynchronous, text-reporting
 * callbacks into blocking calls that return a value. Each request stores a command code in
 * pendingCommand and issues the module call with the shared callback. It then either sleeps a
 * fixed 100 or 200 ms or spins until operationState turns non-negative, and finally reads and
 * resets the result field the callback filled in. The callback routes each reply by the current
 * pendingCommand, so only one request can be in flight at a time and the code must be set before
 * the module call. Tag read, write, lock and kill steps first set a select mask through filterSet,
 * while continuous inventory streams tag lines into a locked buffer that readTagFromBuffer drains
 * one entry at a time.
 */
package rm.rfidlib;

import android.content.Context;
import android.os.SystemClock;
import android.rmapi.RmMoudleApi;
import android.rmapi.listener.CallbackListener;
import android.rmapi.listener.RFID_Callbacklistener;
import android.rmapi.listener.Read_Callbacklistener;
import android.util.Log;

import com.uhf.base.UHFFunction;
import com.uhf.base.UHFManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements UHFFunction on top of UHFManager; powerOn and powerOff wrap the superclass calls with
 * opening and closing the module handle that every other method talks to.
 */
public class RMLib extends UHFManager implements UHFFunction{

    /**
     * Single module handle shared by all calls; powerOn sets its port and baud rate before opening
     * it.
     */
    private RmMoudleApi moduleApi = new RmMoudleApi();

    //operation command in process
    private int pendingCommand = -1;

    //RFID protocol mask
    private int protocolMask = 0;

    //buffer lock
    Lock bufferLock = new ReentrantLock();

    //EPC,TID and USR area
    public final int RESERVED = 0;
    /**
     * Caller-facing area codes 0 to 3. killTag, lockMen, unlockMen and writeTag remap them to
     * other values before filterSet, while readTag maps each to itself.
     */
    public final int EPC = 1;
    public final int TID = 2;
    public final int USR = 3;

    /**
     * Set by callback case 4 from the select-mask reply; filterSet reads and clears it, so it
     * stays false if no reply arrives within the 100 ms wait.
     */
    private boolean filterOk = false;

    /**
     * Queries the protocol mask first so the mask call matches the module: a stored mask of 0 uses
     * the ISO select call, any other value the GB one. offset, length and mode are not sent. If
     * the query gets no reply within 100 ms, rfidProtocol stays -1 and the previous protocolMask
     * is kept.
     */
    @Override
    public boolean filterSet(int area, int offset, int length, String data, int mode) {
        //get protocol mask
        pendingCommand = 21;
        moduleApi.GET_PROTO_MASK(callback);
        SystemClock.sleep(100);
        if(rfidProtocol >= 0){
            protocolMask = rfidProtocol;
        }
        // Reset to -1 so the next query can tell a fresh reply from a stale value.
        rfidProtocol = -1;

        // Must be set before the mask call so that callback case 4 records the reply in filterOk.
        pendingCommand = 4;
        if(protocolMask == 0) {
            //set mask on ISO protocol
            moduleApi.HSURM_SELECTMASK(data, area, callback);
        }else{
            //set mask on GB protocol
            moduleApi.IDATA_SET_SELECTMASK(data, area, callback);
        }
        // Fixed wait for the reply; a reply arriving later is routed by whatever command is
        // pending at that moment.
        SystemClock.sleep(100);

        // Read-and-clear, so the next call starts from false.
        boolean result = filterOk;
        filterOk = false;
        return result;
    }

    /**
     * Always uses the GB select call; the protocol query result is thrown away here, so
     * protocolMask is left unchanged.
     */
    @Override
    public boolean filterSetGB(int area, String data) {
        //get RFID protocol mask
        pendingCommand = 21;
        moduleApi.GET_PROTO_MASK(callback);
        SystemClock.sleep(100);
        rfidProtocol = -1;

        pendingCommand = 4;
        //setting mask
        moduleApi.IDATA_SET_SELECTMASK(data, area, callback);
        SystemClock.sleep(100);

        boolean result = filterOk;
        filterOk = false;
        return result;
    }

    /**
     * Filled by callback case 9 from the text after the first colon of the second comma-separated
     * field; for example a reply "a:1,b:2" yields "2".
     */
    private String firmwareVer;

    @Override
    public String firmwareVerGet() {
        // Code 9 makes the shared info reply parse as firmware; hardwareVerGet sends the same
        // module call with code 8.
        pendingCommand = 9;
        moduleApi.HSURM_GET_INFO(callback);
        SystemClock.sleep(100);

        String result = firmwareVer;
        firmwareVer = null;
        return result;
    }

    //frequency points
    private int[] frequencyPoints;

    /**
     * Returns the integers case 11 parsed from the comma-separated reply, for example "920,921"
     * gives [920, 921]; a reply without a comma, a failed reply or no reply gives null.
     */
    @Override
    public int[] frequenceRange_Get() {
        pendingCommand = 11;
        moduleApi.HSURM_GETFREQUENCY_POINT(callback);
        SystemClock.sleep(200);

        int[] value = frequencyPoints;
        Log.e("UHFSDK", "frequenceRange_Set: " + value);

        frequencyPoints = null;

        return value;
    }

    /**
     * Set by case 12 to 1 on success and 0 on failure; frequenceRange_Set returns it and clears it
     * back to 0.
     */
    private int frequencyRangeResult;

    /**
     * Sorts freqPoints in place, so the caller's array is reordered, and a null array throws
     * NullPointerException. minMhz is not sent. Caller modes 0, 1, 2 and 3 become module codes 5,
     * 0, 4 and 1, the same codes frequencyModeSet passes for those modes; any other mode value is
     * passed unchanged.
     */
    @Override
    public int frequenceRange_Set(int minMhz, int maxMhz, int[] freqPoints, int mode) {
        pendingCommand = 12;
        Arrays.sort(freqPoints);

        switch(mode){
            case 0:
                mode = 5;
                break;
            case 1:
                mode = 0;
                break;
            case 2:
                mode = 4;
                break;
            case 3:
                mode = 1;
                break;
        }

        Log.e("UHFSDK", "frequenceRange_Set: " + Arrays.toString(freqPoints));

        moduleApi.HSURM_SETFREQUENCY_POINT(freqPoints, maxMhz, mode, callback);
        SystemClock.sleep(100);

        int result = frequencyRangeResult;
        Log.e("UHFSDK", "frequenceRange_Set: " + result);
        frequencyRangeResult = 0;

        return result;
    }

    /**
     * Filled by case 3 from the region text in the reply: CHINA-1 gives 0, CHINA-2 gives 1, ETSI
     * 2, FCC 3 and the custom marker 4, matching the mode numbers frequencyModeSet accepts; -1
     * means no usable reply.
     */
    private int frequencyMode = -1;

    /**
     * Sets the pending code but sends nothing and returns 0; frequencyModeGetNotFixedFreq is the
     * variant that queries the module.
     */
    @Override
    public int frequencyModeGet() {
        pendingCommand = 3;
        return 0;
    }

    @Override
    public int frequencyModeGetNotFixedFreq() {
        pendingCommand = 3;
        moduleApi.HSURM_Multi_Get_Fre(callback);
        SystemClock.sleep(100);

        int result = frequencyMode;
        frequencyMode = -1;
        return result;
    }

    /**
     * Set by case 2 only when the reply carries its marker text.
     */
    private boolean frequencyModeSetOk = false;

    /**
     * Each mode sends a module code, a frequency string and two further numbers. A mode outside 0
     * to 3 sends nothing, so after the wait the flag is still false and the call returns false.
     */
    @Override
    public boolean frequencyModeSet(int mode) {
        pendingCommand = 2;

        if(mode == 0){
            moduleApi.HSURM_Multi_Set_Fre(5, "840.125", 250, 20, callback);
        }else if(mode == 1){
            //China II
            moduleApi.HSURM_Multi_Set_Fre(0, "920.125", 250, 20, callback);
        }else if(mode == 2){
            //ETSI
            moduleApi.HSURM_Multi_Set_Fre(4, "865.700", 600, 4, callback);
        }else if(mode == 3){
            //FCC
            moduleApi.HSURM_Multi_Set_Fre(1, "902.750", 500, 50, callback);
        }
        SystemClock.sleep(100);

        boolean result = frequencyModeSetOk;
        frequencyModeSetOk = false;
        return result;
    }

    /**
     * Integer parsed from the whole reply text by case 15, or 0 on failure; a non-numeric reply
     * makes Integer.valueOf throw inside the callback.
     */
    private int lossPower;
    @Override
    public int getLossPower(int powerLevel) {
        pendingCommand = 15;
        moduleApi.HSURM_LOSSPOWER_TEST(powerLevel, callback);
        SystemClock.sleep(200);

        int value = lossPower;
        lossPower = 0;

        return value;
    }

    /**
     * Text after the colon of the temperature reply, set by case 18; null when the reply lacks the
     * marker or fails.
     */
    private String moduleTemp;
    @Override
    public String getModuleTemp() {
        pendingCommand = 18;
        moduleApi.HSURM_TEMPERATURE_GET(callback);
        SystemClock.sleep(200);

        String temp = moduleTemp;
        moduleTemp = null;

        return temp;
    }

    //power scale value
    private int[] powerScaleValues;

    /**
     * Case 16 needs at least six comma-separated integers and fills exactly six; fewer fields
     * throw ArrayIndexOutOfBoundsException in the callback. Returns null when the reply fails or
     * has no comma.
     */
    @Override
    public int[] getPowerCompensationr() {
        pendingCommand = 16;
        moduleApi.HSURM_POWER_SCALE_GET_TEST(callback);
        SystemClock.sleep(200);

        int[] value = powerScaleValues;
        powerScaleValues = null;

        return value;
    }

    @Override
    public String getUHFModuleType() {
        return null;
    }

    /**
     * -1 means no reply yet; case 21 stores the whole reply text parsed as an int. filterSet and
     * startInventoryTag copy a non-negative value into protocolMask.
     */
    private int rfidProtocol = -1;
    @Override
    public int getRFIDProtocolStandard() {
        pendingCommand = 21;
        moduleApi.GET_PROTO_MASK(callback);
        SystemClock.sleep(100);

        int protocol = rfidProtocol;
        rfidProtocol = -1;
        return protocol;
    }

    /**
     * Parsed like firmwareVer but from the first field, so "a:1,b:2" yields "1".
     */
    private String hardwareVer;

    @Override
    public String hardwareVerGet() {
        pendingCommand = 8;
        moduleApi.HSURM_GET_INFO(callback);
        SystemClock.sleep(100);

        String result = hardwareVer;
        hardwareVer = null;
        return result;
    }

    /**
     * Shared by cases 19 and 24; inventoryModelGet, readTagModeGet and sessionModeGet each read it
     * and reset it to -1. Case 19 takes the number after the colon, case 24 the third
     * comma-separated field.
     */
    private int inventoryMode = -1;

    @Override
    public int inventoryModelGet() {
        pendingCommand = 19;
        moduleApi.IDATA_INVENTORY_MODEL_GET(callback);
        SystemClock.sleep(200);

        int mode = inventoryMode;
        inventoryMode = -1;
        return mode;
    }

    /**
     * Set by cases 20 and 23, so inventoryModelSet, readTagModeSet and sessionModeSet all report
     * through this one flag.
     */
    private boolean readModeOk = false;

    /**
     * tidRepetition is not sent to the module.
     */
    @Override
    public boolean inventoryModelSet(int mode, boolean tidRepetition) {
        pendingCommand = 20;
        moduleApi.IDATA_INVENTORY_MODEL_SET(mode, callback);
        SystemClock.sleep(100);

        boolean result = readModeOk;
        readModeOk = false;

        return result;
    }

    /**
     * Two integers from the first two comma-separated fields of the case 14 reply, for example
     * "100,200" gives [100, 200]; null on failure or when there is no comma.
     */
    private int[] dutyCycle = new int[2];

    @Override
    public int[] inventoryWaitTime_Get() {
        pendingCommand = 14;
        moduleApi.HSURM_GET_DUTY_CYCLE(callback);
        SystemClock.sleep(100);

        int[] result = dutyCycle;
        // Nulled after each read, so the next call returns null unless a fresh reply rebuilds the
        // array.
        dutyCycle = null;

        return result;
    }

    /**
     * Only a reply containing case 13's marker text updates this flag.
     */
    private boolean waitTimeSetOk;

    /**
     * Both times are capped at 5000 before sending, so 6000 becomes 5000; negative values pass
     * through unchanged.
     */
    @Override
    public boolean inventoryWaitTime_Set(int sleep, int rf_sleep, boolean is_forever) {
        pendingCommand = 13;

        if(sleep > 5000){
            sleep = 5000;
        }

        if(rf_sleep > 5000){
            rf_sleep = 5000;
        }

        moduleApi.HSURM_SET_DUTY_CYCLE(sleep, rf_sleep, is_forever, callback);
        SystemClock.sleep(100);

        boolean result = waitTimeSetOk;
        waitTimeSetOk = false;

        return result;
    }

    /**
     * Sets a select mask from maskCode first and returns false without touching the tag if that
     * fails; offset and length are not used. It then spins in 2 ms steps until case 7 sees its
     * marker and sets operationState, with no upper bound on the wait, so a missing reply blocks
     * the calling thread.
     */
    @Override
    public boolean killGBTag(String killPwd, int area, int offset, int length, String maskCode) {
        //操作前先进行过滤
        if(!this.filterSet(area, 0, 0, maskCode, 0)){
            return false;
        }
        SystemClock.sleep(100);
        //销毁操作
        pendingCommand = 7;
        // Cleared before the call so the wait loop ends only on this operation's reply.
        operationState = -1;
        writeOk = false;

        moduleApi.IDATA_KILL_GB_TAG(killPwd, callback);

        while(operationState < 0){
            SystemClock.sleep(2);
        }
        operationState = -1;

        boolean result = killOk;
        killOk = false;

        return result;
    }

    /**
     * Remaps area codes 0 to 3 to 4 to 7, and that remapped value goes straight into filterSet as
     * the select area.
     */
    @Override
    public boolean killTag(String killPwd, int area, int offset, int length, String maskCode) {
        switch(area){
            case RESERVED:
                area = 4;
                break;
            case EPC:
                area = 5;
                break;
            case TID:
                area = 6;
                break;
            case USR:
                area = 7;
                break;
        }

        if(!this.filterSet(area, 0, 0, maskCode, 0)){
            return false;
        }
        SystemClock.sleep(100);

        pendingCommand = 7;
        operationState = -1;
        writeOk = false;

        moduleApi.HSURM_KILLISO_TAG(killPwd, callback);
        while(operationState < 0){
            SystemClock.sleep(2);
        }
        operationState = -1;

        boolean result = killOk;
        killOk = false;

        return result;
    }

    /**
     * Passes area to filterSet unmapped and sends lockZone, lockType and lockMode to the GB lock
     * call, with case 5 filling lockOk. Unlike lockMen it leaves the mask in place afterwards.
     */
    @Override
    public boolean lockGBTag(String password, int area, int offset, int length, String maskCode, int lockZone, int lockType, int lockMode) {
        if(!this.filterSet(area, 0, 0, maskCode, 0)){
            return false;
        }
        SystemClock.sleep(100);

        operationState = -1;
        pendingCommand = 5;
        lockOk = false;

        moduleApi.IDATA_LOCK_GB_TAG(password, lockZone, lockType, lockMode, callback);
        while(operationState < 0){
            SystemClock.sleep(2);
        }
        operationState = -1;

        boolean result = lockOk;
        lockOk = false;

        return result;
    }

    /**
     * Maps area codes 0 to 3 to 8 to 11 for the mask, then locks bank with a fixed third argument
     * of 2; lockType is not used. unlockMen sends the same module call with 0 in that position.
     */
    @Override
    public boolean lockMen(String password, int area, int offset, int length, String maskCode, int bank, int lockType) {
        switch(area){
            case RESERVED:
                area = 8;
                break;
            case EPC:
                area = 9;
                break;
            case TID:
                area = 10;
                break;
            case USR:
                area = 11;
                break;
        }

        if(!this.filterSet(area, 0, 0, maskCode, 0)){
            return false;
        }
        SystemClock.sleep(100);

        operationState = -1;
        pendingCommand = 5;
        lockOk = false;

        moduleApi.HSURM_LOCKISO_TAG(password, bank, 2, callback);
        while(operationState < 0){
            SystemClock.sleep(2);
        }
        operationState = -1;

        boolean result = lockOk;
        lockOk = false;

        // Resets the mask with area 0 and empty data once the lock finishes; the result of that
        // reset is ignored.
        this.filterSet(0, 0 ,0 ,"", 0);

        return result;
    }

    /**
     * Returns false without contacting the module.
     */
    @Override
    public boolean unlockGBTag(String password, int area, int offset, int length, String maskCode, int lockZone, int lockType, int lockMode) {
        return false;
    }

    @Override
    public boolean unlockMen(String password, int area, int offset, int length, String maskCode, int bank, int lockType) {
        switch(area){
            case RESERVED:
                area = 8;
                break;
            case EPC:
                area = 9;
                break;
            case TID:
                area = 10;
                break;
            case USR:
                area = 11;
                break;
        }

        if(!this.filterSet(area, 0, 0, maskCode, 0)){
            return false;
        }
        SystemClock.sleep(50);

        operationState = -1;
        pendingCommand = 5;
        lockOk = false;

        moduleApi.HSURM_LOCKISO_TAG(password, bank, 0, callback);
        while(operationState < 0){
            SystemClock.sleep(2);
        }
        operationState = -1;

        boolean result = lockOk;
        lockOk = false;

        this.filterSet(0, 0 ,0 ,"", 0);

        return result;
    }

    /**
     * Case 0 parses the integer after the colon of a successful reply carrying its marker, so a
     * reply like "x:27" gives 27; with no such reply within 100 ms this returns -1.
     */
    @Override
    public int powerGet() {
        pendingCommand = 0;
        moduleApi.HSURM_Get_ANT_PWR(callback);
        SystemClock.sleep(100);

        int result = antennaPower;
        antennaPower = -1;
        return result;
    }

    /**
     * Calls the superclass first, then closes the module handle, and returns true whatever either
     * step did.
     */
    @Override
    public boolean powerOff() {
        super.powerOff();
        moduleApi.close();
        return true;
    }

    /**
     * The port name comes from PortConfig and the rate is fixed at 115200, both set before open.
     * The returned status is the superclass result only.
     */
    @Override
    public boolean powerOn() {
        boolean status = super.powerOn();
        moduleApi.setPort(PortConfig.getSerialPortName());
        moduleApi.setBaudRate(115200);
        moduleApi.open();
        return status;
    }

    /**
     * dbm is passed through unchecked; case 1 sets powerSetOk only when the reply carries its
     * marker.
     */
    @Override
    public boolean powerSet(int dbm) {
        pendingCommand = 1;
        moduleApi.HSURM_Set_ANT_PWR(dbm, callback);
        SystemClock.sleep(100);

        boolean result = powerSetOk;
        powerSetOk = false;

        return result;
    }

    /**
     * Written by readCallback, a separate listener, so reads do not depend on pendingCommand; null
     * means a failed read.
     */
    private String readTagData;

    /**
     * Does not set pendingCommand; the wait ends when readCallback sets operationState, on success
     * and failure alike. Returns null if the mask step fails.
     */
    @Override
    public String readGBTag(String password, int area, int offset, int length, String maskCode, int membank, int startAddr, int lengthWord) {
        if(!this.filterSet(area, 0, 0, maskCode, 0)){
            return null;
        }
        SystemClock.sleep(100);

        operationState = -1;

        readTagData = null;
        moduleApi.IDATA_READ_GB_TAG(password, membank, startAddr, lengthWord, readCallback);

        while(operationState < 0){
            SystemClock.sleep(2);
        }
        operationState = -1;

        String value = readTagData;
        readTagData = null;

        return value;
    }

    /**
     * The area switch maps each code to itself, so area reaches filterSet unchanged. After the
     * read the mask is cleared with an empty filter.
     */
    @Override
    public String readTag(String password, int area, int offset, int length, String maskCode, int membank, int startAddr, int lengthWord) {
        Log.e("UHFSDK", "readTag: " + area);

        switch(area){
            case RESERVED:
                area = 0;
                break;
            case EPC:
                area = 1;
                break;
            case TID:
                area = 2;
                break;
            case USR:
                area = 3;
                break;
        }

        if(!this.filterSet(area, 0, 0, maskCode, 0)){
            return null;
        }
        SystemClock.sleep(50);

        operationState = -1;

        readTagData = null;
        moduleApi.HSURM_READ_TAG(password, membank, startAddr, lengthWord, readCallback);

        while(operationState < 0){
            SystemClock.sleep(2);
        }
        operationState = -1;

        String value = readTagData;
        readTagData = null;

        this.filterSet(0, 0 ,0 ,"", 0);

        return value;
    }

    /**
     * Each entry is one raw line from inventoryCallback; readTagFromBuffer splits it on commas
     * into the returned fields.
     */
    private ArrayList<String> tagBuffer = new ArrayList<>();

    /**
     * Returns null when empty; otherwise it removes and returns the oldest entry, so tags come out
     * in arrival order. bufferLock guards the get and remove against the inventory callback adding
     * entries.
     */
    @Override
    public String[] readTagFromBuffer() {
        if(tagBuffer.size() == 0){
            return null;
        }
        bufferLock.lock();
        String[] value = tagBuffer.get(0).split(",");
        tagBuffer.remove(0);
        bufferLock.unlock();

        return value;
    }

    /**
     * Reuses code 19 and inventoryMode, so the reply is parsed the same way as in
     * inventoryModelGet.
     */
    @Override
    public int readTagModeGet() {
        pendingCommand = 19;
        moduleApi.IDATA_GET_READ_MODE(callback);
        SystemClock.sleep(100);

        int result = inventoryMode;
        inventoryMode = -1;
        return result;
    }

    /**
     * param3 is not sent to the module.
     */
    @Override
    public boolean readTagModeSet(int mode, int param1, int param2, int param3) {
        pendingCommand = 20;
        moduleApi.IDATA_SET_READ_MODE(mode, param1, param2, callback);
        SystemClock.sleep(200);

        boolean result = readModeOk;
        readModeOk = false;
        return result;
    }

    @Override
    public boolean slrInventoryModeSet(int tidRepetition) {
        return false;
    }

    @Override
    public int slrInventoryModelGet() {
        return 0;
    }

    @Override
    public boolean setFasTidMode(int exearea) {
        return false;
    }

    @Override
    public boolean setTidRepetition(boolean repetition) {
        return false;
    }

    @Override
    public boolean setWriteMode(int power) {
        return false;
    }

    /**
     * Case 24 takes the third comma-separated field of the query reply, for example "0,0,1,0"
     * gives 1; a reply with fewer than three fields throws in the callback.
     */
    @Override
    public int sessionModeGet() {
        pendingCommand = 24;
        moduleApi.IDATA_GET_QUERY(0, callback);
        SystemClock.sleep(200);

        int result = inventoryMode;
        inventoryMode = -1;
        return result;
    }

    /**
     * mode is sent as the third argument with zeros elsewhere; the result comes back through
     * readModeOk via case 23.
     */
    @Override
    public boolean sessionModeSet(int mode) {
        pendingCommand = 23;
        moduleApi.IDATA_SET_QUERY(0, 0, mode, 0, callback);
        SystemClock.sleep(100);

        boolean result = readModeOk;
        readModeOk = false;
        return result;
    }

    /**
     * Set by case 17 from the reply status alone, with no marker check.
     */
    private boolean powerCompensationOk = false;
    @Override
    public boolean setPowerCompensationr(int uControl, int dAntenna, int dBand, int sAntenna, int sBand, int sUpdae) {
        pendingCommand = 17;
        moduleApi.HSURM_POWER_SCALE_SET_TEST(uControl, dAntenna, dBand, sAntenna, sBand, sUpdae, callback);
        SystemClock.sleep(200);

        boolean result = powerCompensationOk;
        powerCompensationOk = false;
        return result;
    }

    private boolean protocolSetOk;

    /**
     * Updates protocolMask before the reply arrives, so stopInventory uses the new value even if
     * the module rejects it; filterSet and startInventoryTag query the mask again anyway.
     */
    @Override
    public boolean setRFIDProtocolStandard(int standard) {
        pendingCommand = 22;
        protocolMask = standard;
        moduleApi.SET_PROTO_MASK(standard, callback);
        SystemClock.sleep(100);

        boolean result = protocolSetOk;
        protocolSetOk = false;
        return result;
    }

    /**
     * Empties the buffer under the lock, re-reads the protocol mask and starts continuous
     * inventory with the ISO or GB call. It returns true right away, and tags arrive later through
     * inventoryCallback.
     */
    @Override
    public boolean startInventoryTag() {
        bufferLock.lock();
        tagBuffer.clear();
        bufferLock.unlock();

        pendingCommand = 21;
        moduleApi.GET_PROTO_MASK(callback);
        SystemClock.sleep(200);
        if(rfidProtocol >= 0){
            protocolMask = rfidProtocol;
        }
        rfidProtocol = -1;

        if(protocolMask == 0) {
            moduleApi.HSURM_INVENTORYISO_CONTINUE(2, 0, inventoryCallback);
        }else{
            moduleApi.IDATA_INVENTORY_GB(0, 0, inventoryCallback);
        }

        return true;
    }

    /**
     * Chooses the stop call from the current protocolMask, waits 100 ms and returns true without
     * checking any reply.
     */
    @Override
    public boolean stopInventory() {
        if(protocolMask == 0) {
            moduleApi.HSURM_STOP_INVENTORY();
        }else{
            moduleApi.IDATA_STOP_INVENTORY_GB();
        }
        SystemClock.sleep(100);
        return true;
    }

    /**
     * -1 means no power reply arrived.
     */
    private int antennaPower = -1;

    /**
     * Routes every reply of the shared listener by pendingCommand rather than by its content, so a
     * late reply from an earlier command is applied to whichever command is pending now. Several
     * cases also require a marker substring before parsing, while cases 4, 17, 20, 22 and 23
     * simply store b.
     */
    CallbackListener callback = new CallbackListener() {
        @Override
        public void callback(boolean b, String s) {
            switch ((pendingCommand)) {
                case 0:
                    if (s.contains("功率") && b) {
                        String[] sub = s.split(":");
                        antennaPower = Integer.parseInt(sub[1]);
                    }
                    break;
                case 1:
                    if (s.contains("设置天线")) {
                        powerSetOk = b;
                    }
                    break;
                case 2:
                    if (s.contains("设置射频工作频率")) {
                        frequencyModeSetOk = b;
                    }
                    break;
                case 3:
                    // Later checks overwrite earlier ones, so if several region names appear, the
                    // last match in this order wins.
                    if (s.contains("地域索引") && b) {
                        if (s.contains("CHINA-2")){
                            frequencyMode = 1;
                        }
                        if (s.contains("CHINA-1")){
                            frequencyMode = 0;
                        }
                        if (s.contains("FCC")){
                            frequencyMode = 3;
                        }
                        if (s.contains("ETSI")){
                            frequencyMode = 2;
                        }
                        if (s.contains("自定义")){
                            frequencyMode = 4;
                        }
                    }
                    break;
                case 4:
                    filterOk = b;
                    break;
                case 5:
                    // operationState is set only when the marker is present, so any other reply
                    // during the wait leaves the loop spinning.
                    if(s.contains("锁定解锁")){
                        lockOk = b;
                        operationState = 1;
                    }
                    break;
                case 6:
                    if(s.contains("写入")){
                        writeOk = b;
                        operationState = 1;
                    }
                    break;
                case 7:
                    if(s.contains("灭活")){
                        killOk = b;
                        operationState = 1;
                    }
                    break;
                case 8:
                    if(b){
                        if(s.contains(",")){
                            String[] sub = s.split(",");
                            if(sub[0].contains(":")){
                                String[] sub2 = sub[0].split(":");
                                hardwareVer = sub2[1];
                            }else{
                                hardwareVer = null;
                            }
                        }else{
                            hardwareVer = null;
                        }
                    }else{
                        hardwareVer = null;
                    }
                    break;
                case 9:
                    if(b){
                        if(s.contains(",")){
                            String[] sub = s.split(",");
                            if(sub[1].contains(":")){
                                String[] sub2 = sub[1].split(":");
                                firmwareVer = sub2[1];
                            }else{
                                firmwareVer = null;
                            }
                        }else{
                            firmwareVer = null;
                        }
                    }else{
                        firmwareVer = null;
                    }
                    break;
                case 10:
                    // A failed reply or the failure marker both end the wait with upgradeOk false;
                    // any other progress reply leaves upgradeState at -1.
                    if (!b || s.contains("升级失败")) {
                        upgradeOk = false;
                        upgradeState = 1;
                    } else if (s.contains("升级成功")) {
                        upgradeOk = true;
                        upgradeState = 1;
                    }
                    break;
                case 11:
                    if(b){
                        if(s.contains(",")){
                            String[] sub = s.split(",");
                            // One element per comma-separated field; a non-integer field throws
                            // NumberFormatException.
                            frequencyPoints = new int[sub.length];
                            for(int i = 0; i < sub.length; i++){
                                frequencyPoints[i] = Integer.parseInt(sub[i]);
                            }
                        }else{
                            frequencyPoints = null;
                        }
                    }else{
                        frequencyPoints = null;
                    }
                    break;
                case 12:
                    if(b){
                        frequencyRangeResult = 1;
                    }else{
                        frequencyRangeResult = 0;
                    }
                    break;
                case 13:
                    if(s.contains("占空比")){
                        waitTimeSetOk = b;
                    }
                    break;
                case 14:
                    Log.e("UHFSDK", "callback: " + s);
                    if(b){
                        if(s.contains(",")){
                            dutyCycle = new int[2];

                            String[] sub = s.split(",");
                            dutyCycle[0] = Integer.valueOf(sub[0]);
                            dutyCycle[1] = Integer.valueOf(sub[1]);
                        }else{
                            dutyCycle = null;
                        }
                    }else{
                        dutyCycle = null;
                    }
                    break;
                case 15:
                    if(b){
                        lossPower = Integer.valueOf(s);
                    }else{
                        lossPower = 0;
                    }
                    break;
                case 16:
                    if(b){
                        if(s.contains(",")){
                            powerScaleValues = new int[6];

                            String[] sub = s.split(",");
                            Log.e("UHFSDK", "callback: " + Arrays.toString(sub));
                            powerScaleValues[0] = Integer.valueOf(sub[0]);
                            powerScaleValues[1] = Integer.valueOf(sub[1]);
                            powerScaleValues[2] = Integer.valueOf(sub[2]);
                            powerScaleValues[3] = Integer.valueOf(sub[3]);
                            powerScaleValues[4] = Integer.valueOf(sub[4]);
                            powerScaleValues[5] = Integer.valueOf(sub[5]);
                        }else{
                            powerScaleValues = null;
                        }
                    }else{
                        powerScaleValues = null;
                    }
                    break;
                case 17:
                    powerCompensationOk = b;
                    break;
                case 18:
                    if(b){
                        if(s.contains("获取温度:")){
                            String[] sub = s.split(":");
                            moduleTemp = sub[1];
                        }else{
                            moduleTemp = null;
                        }
                    }else{
                        moduleTemp = null;
                    }
                    break;
                case 19:
                    if(b){
                        if(s.contains("盘点模式:")){
                            String[] subValue = s.split(":");
                            inventoryMode = Integer.parseInt(subValue[1]);
                        }else{
                            inventoryMode = -1;
                        }
                    }else{
                        inventoryMode = -1;
                    }
                    break;
                case 20:
                    readModeOk = b;
                    break;
                case 21:
                    if(b){
                        // The whole reply must be a plain integer; any other text throws
                        // NumberFormatException.
                        rfidProtocol = Integer.parseInt(s);
                    }
                    break;
                case 22:
                    protocolSetOk = b;
                    break;
                case 23:
                    readModeOk = b;
                    break;
                case 24:
                    if(b) {
                        String[] subValue = s.split(",");
                        inventoryMode = Integer.parseInt(subValue[2]);
                    }
            }
        }
    };

    private boolean powerSetOk = false;
    private boolean writeOk = false;
    private boolean killOk = false;
    private boolean lockOk = false;

    /**
     * -1 while a tag read, write, lock or kill is waiting; set to 1 by the matching callback
     * branch or by readCallback. Each operation resets it to -1 before and after its wait.
     */
    private int operationState = -1;

    /**
     * Sets operationState on both outcomes, so a read wait ends once any read reply comes back; on
     * failure readTagData is null.
     */
    Read_Callbacklistener readCallback = new Read_Callbacklistener() {
        @Override
        public void read_Callback(Boolean result, String data) {
            if(result){
                readTagData = data;
                operationState = 1;
            }else{
                readTagData = null;
                operationState = 1;
            }
        }
    };

    /**
     * Stores the application context in UHFManager's static field, so each construction with a
     * context overwrites the one stored before.
     */
    public RMLib(Context context){
        UHFManager.con = context.getApplicationContext();
    }

    public RMLib(){
    }


    /**
     * -1 while an upgrade is running; case 10 sets it to 1 once a final result is known.
     */
    private int upgradeState = -1;
    private boolean upgradeOk = false;

    @Override
    public String getLibVer() {
        return null;
    }

    /**
     * Adds each successful line except those containing the fixed end marker text; failed
     * callbacks are dropped.
     */
    RFID_Callbacklistener inventoryCallback = new RFID_Callbacklistener() {
        @Override
        public void rfid_Callback(boolean b, String s) {
            if(b) {
                if(!s.contains("盘点结束")) {
                    bufferLock.lock();
                    tagBuffer.add(s);
                    bufferLock.unlock();
                }
            }
        }
    };

    @Override
    public boolean updateFirmware(String firmwareFileDir, String fileName) {
        return false;
    }

    @Override
    public boolean updateFirmwareRm(String firmwareFileDir, String fileName) {
        // Polls every 100 ms until case 10 sees a failed reply or either marker.
        pendingCommand = 10;
        moduleApi.HSURM_Down_LoadFw(fileName, firmwareFileDir, callback);
        while(upgradeState < 0){
            SystemClock.sleep(100);
        }
        // Reset so the next upgrade waits again.
        upgradeState = -1;

        boolean result = upgradeOk;
        upgradeOk = false;
        return result;
    }

    /**
     * Sets the mask with area 0 and data "0" instead of a caller value, then writes to the EPC
     * bank, value 1, at address with length and data, and clears the mask afterwards.
     */
    @Override
    public boolean writeDataToEpc(String password, int address, int length, String data) {

        if(!this.filterSet(0, 0, 0, "0", 0)){
            return false;
        }
        SystemClock.sleep(50);

        operationState = -1;
        writeOk = false;

        pendingCommand = 6;
        moduleApi.HSURM_WRITEISO_TAG(password, EPC, address, length, data, callback);

        while(operationState < 0){
            SystemClock.sleep(2);
        }

        boolean result = writeOk;
        writeOk = false;
        operationState = -1;

        this.filterSet(0, 0 ,0 ,"", 0);
        return result;
    }

    /**
     * Polls in 1 ms steps instead of 2, and offset and length are not used. Unlike writeTag it
     * leaves the mask in place after writing.
     */
    @Override
    public boolean writeGBTag(String password, int area, int offset, int length, String maskCode, int membank, int lengthWord, int address, String data) {
        if(!this.filterSet(area, 0, 0, maskCode, 0)){
            return false;
        }
        SystemClock.sleep(100);

        operationState = -1;
        writeOk = false;

        pendingCommand = 6;
        moduleApi.IDATA_WRITE_GB_TAG(password, membank, lengthWord, address, data, callback);
        while(operationState < 0){
            SystemClock.sleep(1);
        }

        boolean result = writeOk;
        Log.e("UHFSDK", "writeTag: " + writeOk);
        writeOk = false;
        operationState = -1;

        return result;
    }

    /**
     * Maps area codes 0 to 3 to 12 to 15 for the mask; offsetBit and filterLen are not used.
     * Membank, offsetWord, blockWord and data go to the ISO write call, and the mask is cleared
     * afterwards.
     */
    @Override
    public boolean writeTag(String password, int area, int offsetBit, int filterLen, String filterData, int Membank, int offsetWord, int blockWord, String data) {
        switch (area) {
            case RESERVED:
                area = 12;
                break;
            case EPC:
                area = 13;
                break;
            case TID:
                area = 14;
                break;
            case USR:
                area = 15;
                break;
        }

        if(!this.filterSet(area, 0, 0, filterData, 0)){
            return false;
        }
        SystemClock.sleep(50);

        operationState = -1;
        writeOk = false;

        pendingCommand = 6;
        moduleApi.HSURM_WRITEISO_TAG(password, Membank, offsetWord, blockWord, data, callback);
        while(operationState < 0){
            SystemClock.sleep(1);
        }

        boolean result = writeOk;
        Log.e("UHFSDK", "writeTag: " + writeOk);
        writeOk = false;
        operationState = -1;

        this.filterSet(0, 0 ,0 ,"", 0);
        return result;
    }
}
