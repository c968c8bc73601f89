/*
 * Declares the calls a UHF reader library answers: module power and firmware, radio power and
 * frequency, inventory timing and sessions, and reading, writing, locking and killing tags, with
 * separate GB variants. UHFManager implements it and hands out SLRLib, RMLib or MyLib by module
 * type.
 */
package com.uhf.base;

/**
 * Stand-in for the UHF SDK's UHFFunction: the calls every module library answers.
 */
public interface UHFFunction {
	String getLibVer();
	boolean powerOn();
	boolean powerOff();
	boolean updateFirmwareRm(String fileName, String version);
	boolean updateFirmware(String fileName, String version);
	String firmwareVerGet();
	String hardwareVerGet();
	int powerGet();
	boolean powerSet(int power);
	int frequencyModeGet();
	int frequencyModeGetNotFixedFreq();
	int[] frequenceRange_Get();
	String getModuleTemp();
	String getUHFModuleType();
	boolean frequencyModeSet(int feqMode);
	int frequenceRange_Set(int freqMode, int lenhtb, int[] htb, int countMode);
	int[] inventoryWaitTime_Get();
	boolean inventoryWaitTime_Set(int readDuration, int readInterval, boolean forceSet);
	boolean slrInventoryModeSet(int mode);
	int slrInventoryModelGet();
	int inventoryModelGet();
	boolean inventoryModelSet(int model, boolean flag);
	int readTagModeGet();
	boolean readTagModeSet(int mode, int power, int reserverd, int buf);
	boolean filterSet(int bank, int offset, int length, String data, int type);
	boolean filterSetGB(int type, String frilterId);
	int sessionModeGet();
	boolean sessionModeSet(int sessionParamVal);
	boolean startInventoryTag();
	boolean stopInventory();
	String[] readTagFromBuffer();
	String readTag(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData, int readTagArea, int readTagOffset, int readTagLen);
	boolean writeTag(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData, int writeTagArea, int writeTagOffset, int writeTagLen, String dataHex);
	String readGBTag(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData, int readTagArea, int readTagOffset, int readTagLen);
	boolean writeGBTag(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData, int writeTagArea, int writeTagOffset, int writeTagLen, String dataHex);
	boolean writeDataToEpc(String accessPwd, int address, int length, String newEpcId);
	boolean killTag(String accessPwd, int bank, int startAddr, int bitCnt, String filterData);
	boolean killGBTag(String killPwd, int bank, int startAddr, int bitCnt, String filterData);
	boolean lockMen(String accessPwd, int bank, int offset, int length, String filterData, int lockBank, int lockType);
	boolean lockGBTag(String accessPwd, int bank, int offset, int length, String filterData, int lockZone, int lockType, int lockMode);
	boolean unlockMen(String accessPwd, int bank, int offset, int length, String filterData, int lockBank, int lockType);
	boolean unlockGBTag(String accessPwd, int bank, int offset, int length, String filterData, int lockZone, int lockType, int lockMode);
	boolean setWriteMode(int writeMode);
	boolean setFasTidMode(int mode);
	int getRFIDProtocolStandard();
	boolean setRFIDProtocolStandard(int standard);
	int[] getPowerCompensationr();
	boolean setPowerCompensationr(int uControl, int dAntenna, int dBand, int sAntenna, int sBand, int sUpdate);
	boolean setTidRepetition(boolean repetition);
	int getLossPower(int powerLevel);
}
