package realid.rfidlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.example.rfid.driver.Driver;
import cn.com.example.rfid.driver.RfidDriver;

import com.uhf.base.UHFManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyLib extends UHFManager {

    private Driver driver = new RfidDriver();

    public MyLib(Context context) {
        UHFManager.con = context.getApplicationContext();
    }

    public MyLib() {
    }

    private boolean initRfid(String portName, int baudrate){

        return 1000 == driver.initRFID(portName,baudrate);
    }

    private boolean closePort(){
        return 0 ==  driver.Close_Com();
    }

 @Override
    public boolean filterSet(int bank, int offset, int length, String data, int type) {
        return 1 == driver.Set_Filter_Data(bank,offset,length,data,type);
    }
    @Override
    public String firmwareVerGet() {
        String ver = driver.readUM7fwOnce();
        if ("-1000".equals(ver) || "-1020".equals(ver)) return "";
        else return formatVersion(ver);
    }
    @Override
    public int [] frequenceRange_Get() {
        String fr = driver.GetFreqTable();
        if(TextUtils.isEmpty(fr)) {
            return null;
        }
        int index = fr.indexOf("=");
        int indexEnd = fr.indexOf("}");
        String result = fr.substring(indexEnd+1);
        if (fr.substring(index+1,indexEnd-1).equals("0")){
            return null;
        }else {
            String array[] = result.split(",");
            int res[] = new int[array.length];
            for (int i = 0;i<array.length;i++){
                res[i] = Integer.valueOf(array[i]);
            }
            return res;
        }
    }
    @Override
    public int frequenceRange_Set(int i, int i1, int[] ints, int i2) {
        return driver.SetFreqTable(i,i1,ints);
    }
    @Override
    public int frequencyModeGet() {
        String fr = driver.GetFreqTable();
        int index = fr.indexOf("}");
        try {
            int res = Integer.valueOf(fr.substring(index+1));
            if (res == 3){
                return res+1;
            }
        } catch (NumberFormatException e) {
            // not a single value, so not the fixed frequency mode
        }
        return frequencyModeGetNotFixedFreq();
    }
    @Override
    public int frequencyModeGetNotFixedFreq() {
        String fr = driver.getRegion();
        if ("-1000".equals(fr) || "-1020".equals(fr)) return -1;
        if(fr.length() < 4) return -1;
        switch (Integer.parseInt(fr.substring(2,4),16)){
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 255:
                return 5;
            case 8:
                return 3;
            default:return -1;
        }
    }
    @Override
    public boolean frequencyModeSet(int feqMode) {
        switch (feqMode){
            case 0:
                feqMode = 1;
                break;
            case 1:
                feqMode = 2;
                break;
            case 2:
                feqMode = 4;
                break;
            case 3:
                feqMode = 8;
                break;
            case 4:
                feqMode=22;
                break;
            case 5:
                feqMode=255;
                break;
            default:break;
        }
        return 1 == driver.SetRegion(feqMode);
    }
    @Override
    public String getLibVer() {
        return "1.4.02";
    }
    @Override
    public String getModuleTemp() {
        float temp =  driver.Get_Temp();
        if (temp == -1000 || temp == -1020) return null;
        else return String.valueOf(temp);
    }
    @Override
    public String getUHFModuleType() {
        return null;
    }
    @Override
    public String hardwareVerGet() {
        String ver = driver.readUM7hwOnce();
        if ("-1000".equals(ver) || "-1020".equals(ver)) return "";
        else return formatVersion(ver);
    }
    @Override
    public int inventoryModelGet() {
        int ret = driver.Inventory_Model_Get();
        if (ret == -1000 || ret == -1020) return -1;
        return ret;
    }
    @Override
    public boolean inventoryModelSet(int model, boolean flag) {
        return driver.Inventory_Model_Set(model,flag);
    }

    @Override
    public int[] inventoryWaitTime_Get() {
        String ret = driver.ScanWaitTime_Get();
        if (ret == null || "-1000".equals(ret) || "-1020".equals(ret)) {
            return null;
        }
        ret = ret.substring(2);
        int start = Integer.parseInt(ret.substring(0,2),16)*256 + Integer.parseInt(ret.substring(2,4),16);
        int interval = Integer.parseInt(ret.substring(4,6),16)*256 + Integer.parseInt(ret.substring(6,8),16);
        return new int[]{start,interval};
    }

    @Override
    public boolean inventoryWaitTime_Set(int readDuration, int readInterval, boolean forceSet) {
        return driver.ScanWaitTime_Set(readDuration,readInterval,forceSet);
    }
    @Override
    public boolean killTag(String accessPwd, int bank, int startAddr, int bitCnt, String filterData) {
        return driver.Kill_Tag(accessPwd,bank,startAddr,bitCnt,filterData) == 0;
    }
    @Override
    public boolean lockMen(String accessPwd, int bank, int offset, int length, String filterData, int lockBank, int lockType) {
        return driver.Lock_Tag_Data(accessPwd,bank,offset,length,filterData,lockBank,lockType) == 0;
    }
    @Override
    public boolean lockGBTag(String accessPwd, int bank, int offset, int length, String filterData, int lockZone, int lockType, int lockMode) {
        return false;
    }

    @Override
    public int powerGet() {
        String ret = driver.GetTxPower();
        if ("-1000".equals(ret) || "-1020".equals(ret)) return -1;
        return Integer.valueOf(ret.split(":")[1].split(",")[0]);
    }
    @Override
    public boolean powerOff() {
        seenTids.clear();
        epcFirstSeen.clear();
        tidFirstSeen.clear();
        return super.powerOff() && closePort();
    }
    @Override
    public boolean powerOn() {
        boolean con = super.powerOn();
        boolean init = initRfid(b.getSerialPortName(), 115200);
        seenTids.clear();
        epcFirstSeen.clear();
        tidFirstSeen.clear();
        fastTidMode = "0";
        tidRepetition = false;
        Log.e("UHFSDK","init = "+init+" flag = "+ con + " portName = "+ b.getSerialPortName());
        return con&&init;
    }
    @Override
    public boolean powerSet(int power) {
        return driver.SetTxPower(power,power,1,1) == 1;
    }

    @Override
    public boolean slrInventoryModeSet(int mode) {
        return false;
    }

    @Override
    public String readGBTag(String password, int bank, int address, int count, String dataNo, int saBank, int saAddr, int size) {
        return null;
    }

    @Override
    public int slrInventoryModelGet() {
        return -1;
    }

    @Override
    public boolean setWriteMode(int mode) {
        return false;
    }

    @Override
    public boolean killGBTag(String killPwd, int bank, int startAddr, int bitCnt, String filterData) {
        return false;
    }

    @Override
    public boolean setPowerCompensationr(int uControl, int dAntenna, int dBand, int sAntenna, int sBand, int sUpdate) {
        return false;
    }

    @Override
    public int[] getPowerCompensationr() {
        return new int[0];
    }

    @Override
    public int getLossPower(int powerLevel) {
        return 0;
    }

    @Override
    public boolean filterSetGB(int type, String frilterId) {
        return false;
    }

    private Map<String, Integer> seenTids = new HashMap<>();

    private Map<String, String> epcFirstSeen = new HashMap<>();
    private Map<String, String> tidFirstSeen = new HashMap<>();

    private boolean tidRepetition = false;

    private String fastTidMode = "0";
    @Override
    public String readTag(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData, int readTagArea, int readTagOffset, int readTagLen) {
        return driver.Read_Data_Tag(accessPwd,filterArea,filterOffset,filterLen,filterData,readTagArea,readTagOffset,readTagLen);
    }

    @Override
    public String[] readTagFromBuffer() {


        String buffer = driver.GetBufData();



        if (TextUtils.isEmpty(buffer) || buffer.equals("-1000")) return null;

        if (buffer.substring(0, 5).equals("Temp:")) {
            return null;
        }

        String[] result = new String[5];


        String epc_tid = buffer.substring(4);

        int len = Integer.parseInt(buffer.substring(0, 2), 16) / 8 * 4;
        /* TID */
        if (len > epc_tid.length() - 6 || len > epc_tid.length()) return null;
        result[0] = epc_tid.substring(len, epc_tid.length() - 6);

        /* EPC */
        result[1] = epc_tid.substring(0, len);

        Log.e("UHFSDK",  "buf.len = "+ buffer.length() +" epc = "+result[1] + "text ="+epc_tid);

        /* RSSI */
        result[2] = epc_tid.substring(epc_tid.length() - 6, epc_tid.length() - 2);


        if (TextUtils.isEmpty(result[0])) {
            String tmp = epcFirstSeen.get(result[1]);
            if (tmp == null) {
                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                tmp = formatter.format(currentTime);
                epcFirstSeen.put(result[1], tmp);
                result[3] = tmp;
            } else result[3] = tmp;
        } else {
            String tmp = tidFirstSeen.get(result[0]);
            if (tmp == null) {

                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                tmp = formatter.format(currentTime);
                tidFirstSeen.put(result[0], tmp);
                result[3] = tmp;
            } else result[3] = tmp;
        }

        result[4] = fastTidMode;

        if (!tidRepetition || TextUtils.isEmpty(result[0]) ) return result;
        else {
            Integer count = seenTids.get(result[0]);
            if (count == null) {
                seenTids.put(result[0], 1);
                return result;
            } else {
                return null;
            }
        }
    }
    @Override
    public int readTagModeGet() {
        return Integer.valueOf(driver.Read_Tag_Mode_Get());
    }
    @Override
    public boolean readTagModeSet(int freq, int num, int antenna, int time) {
        return driver.Read_Tag_Mode_Set(freq, num,antenna,time);
    }
    @Override
    public boolean setRFIDProtocolStandard(int standard) {
        return false;
    }

    @Override
    public int getRFIDProtocolStandard() {
        return 0;
    }

    @Override
    public int sessionModeGet() {
        String tmp = driver.GetGen2Para();
        if (tmp.equals("-1000") || tmp.equals("-1020")) return -1;
        return (Integer.parseInt(tmp.substring(6,7),16)& '\u0003');
    }
    @Override
    public boolean sessionModeSet(int sessionParamVal) {
        if (sessionParamVal<0 || sessionParamVal>3 ) {
            return false;
        }
        int[] data = new int[10];
        String tmp = driver.GetGen2Para();
        if (tmp.length() < 16) return false;
        for (int j=0;j<8;j++)
            data[j] = Integer.parseInt(tmp.substring(j*2,(j+1)*2),16);
        data[3] &= 207;
        data[3] += sessionParamVal << 4;
        int res = driver.SetGen2Para(1,data);
        if(-1000 == res||res==0)
            return false;
        return true;
    }
    @Override
    public boolean setFasTidMode(int mode) {
        fastTidMode = String.valueOf(mode);
        return 1 == driver.SetFastIDStatus(mode);
    }
    @Override
    public boolean setTidRepetition(boolean repetition) {
        tidRepetition = repetition;
        return true;
    }
    @Override
    public boolean startInventoryTag() {
        return 1020 == driver.readMore(0);
    }
    @Override
    public boolean stopInventory() {
        driver.stopRead();
        return true;
    }
    @Override
    public boolean unlockGBTag(String accessPwd, int bank, int offset, int length, String filterData, int lockZone, int lockType, int lockMode) {
        return false;
    }
    @Override
    public boolean unlockMen(String accessPwd, int bank, int offset, int length, String filterData, int lockBank, int lockType) {
        return driver.unLock_Tag_Data(accessPwd,bank,offset,length,filterData,lockBank,lockType) == 0;
    }
    @Override
    public boolean updateFirmware(String fileName, String version) {
        return driver.Down_LoadFw(fileName,version) == 1;
    }
    @Override
    public boolean updateFirmwareRm(String fileName, String version) {
        return false;
    }

    @Override
    public boolean writeGBTag(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData, int writeTagArea, int writeTagOffset, int writeTagLen, String dataHex) {
        return false;
    }
    public boolean write1KData(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData, int writeTagArea, int writeTagOffset, int writeTagLen, String dataHex) {
        return driver.Write_Data_Tag(accessPwd,filterArea,filterOffset,filterLen,filterData,writeTagArea,writeTagOffset,writeTagLen,dataHex) == 0;
    }
    @Override
    public boolean writeDataToEpc(String accessPwd, int address, int length, String newEpcId) {
        return driver.Write_Data_Tag(accessPwd,RESERVED,0,0,"",EPC,address,length,newEpcId) == 0;
    }
    @Override
    public boolean writeTag(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData, int writeTagArea, int writeTagOffset, int writeTagLen, String dataHex) {
        return driver.Write_Data_Tag(accessPwd,filterArea,filterOffset,filterLen,filterData,writeTagArea,writeTagOffset,writeTagLen,dataHex) == 0;
    }
    private String formatVersion(String ret){
        StringBuilder version = new StringBuilder();
        int start = 0;
        for (int i=0;i<3;i++){
            int tmp = Integer.parseInt(ret.substring(start,start+2),16);
            start += 2;
            version.append(i < 2 ? tmp+".":tmp);
        }
        return version.toString();
    }

    public final int RESERVED = 0;
    public final int EPC = 1;
    public final int TID = 2;
    public final int USR = 3;
}
