/*
 * Declares the driver's calls only; all behaviour comes from the class that implements it.
 */
package cn.com.example.rfid.driver;

/**
 * Stand-in for the UM reader driver interface (Driver). Error answers are -1000 (no answer) and
 * -1020 (port not open), as numbers or as text.
 */
public interface Driver {
    int initRFID(String portName, int baudRate);
    int Close_Com();
    int readMore(int mode);
    void stopRead();
    String GetBufData();
    String Read_Data_Tag(String pwd, int filterBank, int filterStart, int filterLen, String filterData, int bank, int start, int len);
    int Write_Data_Tag(String pwd, int filterBank, int filterStart, int filterLen, String filterData, int bank, int start, int len, String data);
    int Set_Filter_Data(int bank, int start, int len, String data, int save);
    int Kill_Tag(String pwd, int filterBank, int filterStart, int filterLen, String filterData);
    int Lock_Tag_Data(String pwd, int filterBank, int filterStart, int filterLen, String filterData, int bank, int lockType);
    int unLock_Tag_Data(String pwd, int filterBank, int filterStart, int filterLen, String filterData, int bank, int lockType);
    String readUM7fwOnce();
    String readUM7hwOnce();
    String GetFreqTable();
    int SetFreqTable(int min, int max, int[] points);
    String getRegion();
    int SetRegion(int region);
    float Get_Temp();
    int Inventory_Model_Get();
    boolean Inventory_Model_Set(int mode, boolean tidRepetition);
    String ScanWaitTime_Get();
    boolean ScanWaitTime_Set(int work, int wait, boolean forever);
    String GetTxPower();
    int SetTxPower(int readPower, int writePower, int antenna, int save);
    String Read_Tag_Mode_Get();
    boolean Read_Tag_Mode_Set(int mode, int num, int antenna, int time);
    String GetGen2Para();
    int SetGen2Para(int save, int[] data);
    int SetFastIDStatus(int status);
    int Down_LoadFw(String dir, String fileName);
}
