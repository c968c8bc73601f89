/*
 * Adapts a UHF RFID reader driven through com.uhf.api.cls.Reader to the UHFManager interface.
 * powerOn powers the module and opens the reader on the serial port from PortConfig, and most
 * getters and setters then pass through ParamGet or ParamSet. Inventory runs in one of six modes
 * chosen before startInventoryTag. Tags reach the shared tagBuffer, guarded by bufferLock, either
 * from readListener callbacks or from a polling thread in modes 3 and 4, and readTagFromBuffer
 * takes them out again. The read, write, kill and lock calls that take a filter install it first
 * and clear it after the reader call returns.
 */
package slr.rfidlib;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.uhf.api.cls.BackReadOption;
import com.uhf.api.cls.ErrInfo;
import com.uhf.api.cls.ReadExceptionListener;
import com.uhf.api.cls.ReadListener;
import com.uhf.api.cls.Reader;
import com.uhf.base.UHFManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One Reader object is created per instance and reused across powerOff, powerOn and
 * updateFirmware; the inventory fields below keep their values between runs.
 */
public class SLRLib extends UHFManager {
	/**
	 * Bank codes 0 to 3. lockMen and unlockMen compare lockBank against these, with 4 as one
	 * further selector.
	 */
	public final int RESERVED;
	public final int EPC;
	public final int TID;
	public final int USR;

	/**
	 * Created once in each constructor. powerOff closes it but keeps the reference, so a later
	 * powerOn reinitialises the same object.
	 */
	private Reader reader;
	/**
	 * Passed to InitReader_Notype and sets how many antennas powerSet configures; nothing shown
	 * changes it from 1.
	 */
	private int antennaCount;
	/**
	 * The single antenna id used for inventory and for every single-tag operation.
	 */
	private int antenna;
	/**
	 * Cast to short for each reader call, so values above 32767 would wrap.
	 */
	private int timeout;
	/**
	 * 0 buffers plain EPC lines; 1 and 2 make the reader embed 12 bytes of bank 2 or bank 3 (see
	 * readTagModeSet); 3 is accepted but clears embedded data like 0.
	 */
	private int readTagMode;
	/**
	 * Selects the start and stop path in startInventoryTag and stopInventory; slrInventoryModeSet
	 * limits it to 0 to 5, default 2.
	 */
	private int inventoryMode;
	/**
	 * Used only as the divisor of the duty ratio readInterval / readDuration, and as ReadDuration
	 * in mode 0.
	 */
	private int readDuration;
	private int readInterval;
	/**
	 * Lines "embedded,epc,rssi" shared between the listener or polling thread and
	 * readTagFromBuffer. Every writer removes the oldest entry when the size is above 5000 before
	 * adding, so the list peaks at 5001: 5001 becomes 5000, then 5001 again.
	 */
	ArrayList<String> tagBuffer;
	Lock bufferLock;
	/**
	 * High byte 0x82 with a duty-ratio code in the low byte, built in startInventoryTag and passed
	 * to the async start calls.
	 */
	private int asyncReadConfig;
	/**
	 * Loop condition for the polling threads of modes 3 and 4; stopInventory clears it to end
	 * them.
	 */
	private boolean reading;

	/**
	 * Keeps only the application context in the static UHFManager.con, so an Activity passed here
	 * is not retained.
	 */
	public SLRLib(Context context) {
		RESERVED = 0;
		EPC = 1;
		TID = 2;
		USR = 3;
		reader = new Reader();
		antennaCount = 1;
		antenna = 1;
		timeout = 1000;
		readTagMode = 0;
		inventoryMode = 2;
		readDuration = 200;
		readInterval = 0;
		tagBuffer = new ArrayList<String>();
		bufferLock = new ReentrantLock();
		asyncReadConfig = 0;
		reading = false;

		UHFManager.con = context.getApplicationContext();
	}

	/**
	 * Same defaults as the other constructor, but leaves UHFManager.con as it is.
	 */
	public SLRLib() {
		RESERVED = 0;
		EPC = 1;
		TID = 2;
		USR = 3;
		reader = new Reader();
		antennaCount = 1;
		antenna = 1;
		timeout = 1000;
		readTagMode = 0;
		inventoryMode = 2;
		readDuration = 200;
		readInterval = 0;
		tagBuffer = new ArrayList<String>();
		bufferLock = new ReentrantLock();
		asyncReadConfig = 0;
		reading = false;
	}

	@Override
	public String getLibVer() {
		return "r4.8.10.0";
	}

	@Override
	public boolean powerOn() {
		boolean ret = super.powerOn();
		SystemClock.sleep(800);
		Reader.READER_ERR er = reader.InitReader_Notype(PortConfig.getSerialPortName(), antennaCount);
		if (er == Reader.READER_ERR.MT_OK_ERR) {
			reader.addReadListener(readListener);
			reader.addReadExceptionListener(readExceptionListener);
		}
		boolean init = er == Reader.READER_ERR.MT_OK_ERR;

		if (!init) {
			SystemClock.sleep(1000);
			er = reader.InitReader_Notype(PortConfig.getSerialPortName(), antennaCount);
			if (er == Reader.READER_ERR.MT_OK_ERR) {
				reader.addReadListener(readListener);
				reader.addReadExceptionListener(readExceptionListener);
			}
			init = er == Reader.READER_ERR.MT_OK_ERR;
		}

		Log.e("UHFSDK", "er = " + er + "  init = " + init  + " flag = " + ret + " portName = " + PortConfig.getSerialPortName());
		return ret && init;
	}

	@Override
	public boolean powerOff() {
		// Reports success whatever the superclass call or CloseReader do.
		super.powerOff();
		if (reader != null) {
			reader.CloseReader();
		}
		return true;
	}

	@Override
	public boolean updateFirmwareRm(String fileName, String version) {
		return false;
	}

	@Override
	public boolean updateFirmware(String fileName, String version) {
		Reader.READER_ERR er = Reader.READER_ERR.MT_OK_ERR;
		if (reader != null) {
			reader.CloseReader();
		}
		er = Reader.FirmwareLoadFromSerialPort(PortConfig.getSerialPortName(), fileName);
		if (er != Reader.READER_ERR.MT_OK_ERR) {
			return false;
		}
		return reader.InitReader_Notype(PortConfig.getSerialPortName(), antennaCount) == Reader.READER_ERR.MT_OK_ERR;
	}

	@Override
	public String firmwareVerGet() {
		Reader.ReaderVersion ver = reader.new ReaderVersion();
		if (reader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_VERSION, ver) == Reader.READER_ERR.MT_OK_ERR) {
			return ver.softwareVer;
		} else {
			return "";
		}
	}

	@Override
	public String hardwareVerGet() {
		Reader.ReaderVersion ver = reader.new ReaderVersion();
		if (reader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_VERSION, ver) == Reader.READER_ERR.MT_OK_ERR) {
			return ver.hardwareVer;
		} else {
			return "";
		}
	}

	@Override
	public int powerGet() {
		Reader.AntPowerConf confg = reader.new AntPowerConf();
		if (reader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, confg) == Reader.READER_ERR.MT_OK_ERR) {
			return confg.Powers[0].readPower / 100;
		} else {
			return 0;
		}
	}

	@Override
	public boolean powerSet(int power) {
		if (power < 5) {
			power = 5;
		}
		if (power > 33) {
			return false;
		}
		Reader.AntPowerConf pwrConf = reader.new AntPowerConf();
		pwrConf.antcnt = antennaCount;
		int[] readPower = new int[pwrConf.antcnt];
		int[] writePower = new int[pwrConf.antcnt];

		for (int i = 0; i < pwrConf.antcnt; i++) {
			pwrConf.Powers[i] = reader.new AntPower();
			pwrConf.Powers[i].antid = i + 1;
			pwrConf.Powers[i].writePower = (short) (power * 100);
			pwrConf.Powers[i].readPower = (short) (power * 100);
			readPower[i] = (short) (power * 100);
			writePower[i] = (short) (power * 100);
		}
		if (reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, pwrConf) == Reader.READER_ERR.MT_OK_ERR) {
			return true;
		}
		return false;
	}

	@Override
	public int frequencyModeGet() {
		Reader.Region_Conf[] rcfg = new Reader.Region_Conf[1];
		if (reader.ParamGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, rcfg) == Reader.READER_ERR.MT_OK_ERR) {
			switch (rcfg[0]) {
			case RG_PRC:
				return 1;
			case RG_NA:
				return 3;
			case RG_EU3:
				return 2;
			}
		} else {
			return -1;
		}
		return 0;
	}

	@Override
	public int frequencyModeGetNotFixedFreq() {
		return frequencyModeGet();
	}

	@Override
	public int[] frequenceRange_Get() {
		Reader.HoptableData_ST ht = reader.new HoptableData_ST();
		if (reader.ParamGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, ht) == Reader.READER_ERR.MT_OK_ERR) {
			int[] freq = ht.htb;
			HashSet<Integer> set = new HashSet<Integer>();
			for (int f : freq) {
				if (f != 0) {
					set.add(f);
				}
			}
			int i = 0;
			int[] freqRet = new int[set.size()];
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				int f = (int) iterator.next();
				freqRet[i] = f;
				i++;
			}
			return freqRet;
		} else {
			return null;
		}
	}

	@Override
	public String getModuleTemp() {
		int[] temp = new int[]{0};
		if (reader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_TEMPERATURE, temp) == Reader.READER_ERR.MT_OK_ERR) {
			return String.valueOf(temp[0]);
		} else {
			return null;
		}
	}

	@Override
	public String getUHFModuleType() {
		Reader.HardwareDetails hd = reader.new HardwareDetails();
		if (reader.GetHardwareDetails(hd) == Reader.READER_ERR.MT_OK_ERR) {
			if (hd.module == null) {
				return null;
			} else {
				if (hd.module.name() != null) {
					return hd.module.name();
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public boolean frequencyModeSet(int feqMode) {
		Reader.Region_Conf rcfg;
		switch (feqMode) {
		case 0:
			rcfg = Reader.Region_Conf.RG_PRC2;
			break;
		case 1:
			rcfg = Reader.Region_Conf.RG_PRC;
			break;
		case 3:
			rcfg = Reader.Region_Conf.RG_NA;
			break;
		case 2:
			rcfg = Reader.Region_Conf.RG_EU3;
			break;
		default:
			return false;
		}
		return reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, rcfg) == Reader.READER_ERR.MT_OK_ERR;
	}

	@Override
	public int frequenceRange_Set(int freqMode, int lenhtb, int[] htb, int countMode) {
		Reader.HoptableData_ST ht = reader.new HoptableData_ST();
		ht.lenhtb = lenhtb;
		ht.htb = htb;
		return (reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, ht) == Reader.READER_ERR.MT_OK_ERR) ? 1 : 0;
	}

	@Override
	public int[] inventoryWaitTime_Get() {
		return new int[]{readDuration, readInterval} ;
	}

	@Override
	public boolean inventoryWaitTime_Set(int readDuration, int readInterval, boolean forceSet) {
		this.readDuration = readDuration;
		this.readInterval = readInterval;
		return true;
	}

	@Override
	public boolean slrInventoryModeSet(int mode) {
		if (mode >= 0 && mode <= 5) {
			inventoryMode = mode;
			return true;
		}
		return false;
	}

	@Override
	public int slrInventoryModelGet() {
		return inventoryMode;
	}

	@Override
	public int inventoryModelGet() {
		return -1;
	}

	@Override
	public boolean inventoryModelSet(int model, boolean flag) {
		return false;
	}

	@Override
	public int readTagModeGet() {
		return readTagMode;
	}

	@Override
	public boolean readTagModeSet(int mode, int power, int reserverd, int buf) {
		if (mode >= 0 && mode <= 3) {
			readTagMode = mode;
			Reader.EmbededData_ST st = reader.new EmbededData_ST();
			if (mode == 1) {
				st.accesspwd = null;
				st.bank = 2;
				st.startaddr = 0;
				st.bytecnt = 12;
			} else if (mode == 2) {
				st.accesspwd = null;
				st.bank = 3;
				st.startaddr = 0;
				st.bytecnt = 12;
			} else {
				st = null;
			}
			reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA, st);
			return true;
		}
		return false;
	}

	@Override
	public boolean filterSet(int bank, int offset, int length, String data, int type) {
		if (length != 0 && data != null && !data.isEmpty()) {
			if (data.trim().length() * 4 != length) {
				return false;
			} else {
				Reader.TagFilter_ST f = reader.new TagFilter_ST();
				f.bank = bank;
				f.startaddr = offset;
				f.isInvert = 0;
				int strLen = data.length();
				if (strLen == 1 || strLen % 2 == 1) {
					strLen += 1;
				}
				f.fdata = new byte[strLen/2];
				reader.Str2Hex(data, strLen, f.fdata);
				f.flen = length;
				return reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER, f) == Reader.READER_ERR.MT_OK_ERR;
			}
		} else {
			reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER, null);
			return true;
		}
	}

	@Override
	public boolean filterSetGB(int type, String frilterId) {
		return false;
	}

	@Override
	public int sessionModeGet() {
		int[] session = new int[]{-1};
		if (reader.ParamGet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION, session) != Reader.READER_ERR.MT_OK_ERR) {
			return -1;
		} else {
			return session[0];
		}
	}

	@Override
	public boolean sessionModeSet(int sessionParamVal) {
		if (sessionParamVal < 0 || sessionParamVal >= 4) {
			return false;
		} else {
			return reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION, new int[]{sessionParamVal}) == Reader.READER_ERR.MT_OK_ERR;
		}
	}

	@Override
	public boolean startInventoryTag() {
		bufferLock.lock();
		tagBuffer.clear();
		bufferLock.unlock();
		int[] ant = new int[]{antenna};
		BackReadOption opt = new BackReadOption();
		Reader.READER_ERR er = Reader.READER_ERR.MT_OK_ERR;
		// Session 0 and plain reading with the stored duration and interval.
		if (inventoryMode == 0) {
			sessionModeSet(0);
			opt.IsFastRead = false;
			opt.ReadDuration = (short) readDuration;
			opt.ReadInterval = readInterval;
			er = reader.StartReading(ant, 1, opt);
		} else if (inventoryMode == 1) {
			sessionModeSet(1);
			opt.IsFastRead = true;
			// The ratio is bucketed in steps of 0.05 into codes 0x00 to 0x0a: duration 200 with
			// interval 30 gives 0.15 and code 0x03. If both are 0 the ratio is NaN, no branch
			// matches and FastReadDutyRation keeps its default.
			double dutyRatio = readInterval * 1.0 / readDuration;
			opt.TMFlags.IsEmdData = true;
			opt.TMFlags.IsRSSI = true;
			if (dutyRatio < 0.05) {
				opt.FastReadDutyRation = 0x00;
			} else if (dutyRatio >= 0.05 && dutyRatio < 0.1) {
				opt.FastReadDutyRation = 0x01;
			} else if (dutyRatio >= 0.1 && dutyRatio < 0.15) {
				opt.FastReadDutyRation = 0x02;
			} else if (dutyRatio >= 0.15 && dutyRatio < 0.2) {
				opt.FastReadDutyRation = 0x03;
			} else if (dutyRatio >= 0.2 && dutyRatio < 0.25) {
				opt.FastReadDutyRation = 0x04;
			} else if (dutyRatio >= 0.25 && dutyRatio < 0.3) {
				opt.FastReadDutyRation = 0x05;
			} else if (dutyRatio >= 0.3 && dutyRatio < 0.35) {
				opt.FastReadDutyRation = 0x06;
			} else if (dutyRatio >= 0.35 && dutyRatio < 0.4) {
				opt.FastReadDutyRation = 0x07;
			} else if (dutyRatio >= 0.4 && dutyRatio < 0.45) {
				opt.FastReadDutyRation = 0x08;
			} else if (dutyRatio >= 0.45 && dutyRatio < 0.5) {
				opt.FastReadDutyRation = 0x09;
			} else if (dutyRatio >= 0.5) {
				opt.FastReadDutyRation = 0x0a;
			}
			er = reader.StartReading(ant, 1, opt);
		} else if (inventoryMode == 2 || inventoryMode == 5) {
			// Same 0.05 buckets OR'ed into 0x8200, except that a ratio of 0.5 or more gives
			// 0x8210. With NaN no branch matches and asyncReadConfig keeps the value from the
			// previous start.
			double dutyRatio = readInterval * 1.0 / readDuration;
			if (dutyRatio < 0.05) {
				asyncReadConfig = 0x8200 | 0x00;
			} else if (dutyRatio >= 0.05 && dutyRatio < 0.1) {
				asyncReadConfig = 0x8200 | 0x01;
			} else if (dutyRatio >= 0.1 && dutyRatio < 0.15) {
				asyncReadConfig = 0x8200 | 0x02;
			} else if (dutyRatio >= 0.15 && dutyRatio < 0.2) {
				asyncReadConfig = 0x8200 | 0x03;
			} else if (dutyRatio >= 0.2 && dutyRatio < 0.25) {
				asyncReadConfig = 0x8200 | 0x04;
			} else if (dutyRatio >= 0.25 && dutyRatio < 0.3) {
				asyncReadConfig = 0x8200 | 0x05;
			} else if (dutyRatio >= 0.3 && dutyRatio < 0.35) {
				asyncReadConfig = 0x8200 | 0x06;
			} else if (dutyRatio >= 0.35 && dutyRatio < 0.4) {
				asyncReadConfig = 0x8200 | 0x07;
			} else if (dutyRatio >= 0.4 && dutyRatio < 0.45) {
				asyncReadConfig = 0x8200 | 0x08;
			} else if (dutyRatio >= 0.45 && dutyRatio < 0.5) {
				asyncReadConfig = 0x8200 | 0x09;
			} else if (dutyRatio >= 0.5) {
				asyncReadConfig = 0x8200 | 0x10;
			}

			sessionModeSet(1);
			if (inventoryMode == 2) {
				er = reader.AsyncStartReading_IT(Reader.IT_MODE.IT_MODE_CT, ant, 1, asyncReadConfig);
			} else {
				er = reader.AsyncStartReading_IT(Reader.IT_MODE.IT_MODE_E7CT, ant, 1, asyncReadConfig);
			}
		} else if (inventoryMode == 3) {
			// Sets the custom reader parameter "Reader/Ex10fastmode" to a 22-byte value with first
			// byte 0x01; stopInventory sends the same value with first byte 0x00.
			Reader.CustomParam_ST cSt = reader.new CustomParam_ST();
			cSt.ParamName = "Reader/Ex10fastmode";
			byte[] bt = new byte[22];
			bt[0] = 0x01;
			bt[1] = 20;
			for (int i = 0; i < 20; i++) {
				bt[2 + i] = 0x00;
			}
			cSt.ParamVal = bt;

			reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, cSt);

			double dutyRatio = readInterval * 1.0 / readDuration;
			byte dutyRatioLeng = 0;
			if (dutyRatio < 0.05) {
				dutyRatioLeng = 0x00;
			} else if (dutyRatio >= 0.05 && dutyRatio < 0.1) {
				dutyRatioLeng = 0x01;
			} else if (dutyRatio >= 0.1 && dutyRatio < 0.15) {
				dutyRatioLeng = 0x02;
			} else if (dutyRatio >= 0.15 && dutyRatio < 0.2) {
				dutyRatioLeng = 0x03;
			} else if (dutyRatio >= 0.2 && dutyRatio < 0.25) {
				dutyRatioLeng = 0x04;
			} else if (dutyRatio >= 0.25 && dutyRatio < 0.3) {
				dutyRatioLeng = 0x05;
			} else if (dutyRatio >= 0.3 && dutyRatio < 0.35) {
				dutyRatioLeng = 0x06;
			} else if (dutyRatio >= 0.35 && dutyRatio < 0.4) {
				dutyRatioLeng = 0x07;
			} else if (dutyRatio >= 0.4 && dutyRatio < 0.45) {
				dutyRatioLeng = 0x08;
			} else if (dutyRatio >= 0.45 && dutyRatio < 0.5) {
				dutyRatioLeng = 0x09;
			} else if (dutyRatio >= 0.5) {
				dutyRatioLeng = 0x0a;
			}

			// Equals 0x8200 OR'ed with the code, e.g. 0x8203 for a 0.15 ratio; a NaN ratio leaves
			// the code at 0.
			asyncReadConfig = (0x82 << 8) | dutyRatioLeng;
			
			er = reader.AsyncStartReading(ant, 1, asyncReadConfig);
			// The thread below is started even if this call fails, but then reading stays false
			// and its loop exits at once.
			if (er == Reader.READER_ERR.MT_OK_ERR) {
				reading = true;
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					// Polls without sleeping while reading is set, and holds bufferLock for the
					// whole batch of tags.
					while (reading) {
                        
						int cnt[] = new int[] {0};
						reader.AsyncGetTagCount(cnt);

						if (cnt[0] > 0) {
                            SystemClock.currentThreadTimeMillis();
                            
                            bufferLock.lock();
	                        for (int i = 0; i < cnt[0]; i++) {

	                            Reader.TAGINFO tfs = reader.new TAGINFO();
	                            if (reader.AsyncGetNextTag(tfs) == Reader.READER_ERR.MT_OK_ERR) {
	                                String[] temp = new String[3];
	                                temp[1] = Reader.bytes_Hexstr(tfs.EpcId);
	                                temp[0] = Reader.bytes_Hexstr(tfs.EmbededData);
	                                temp[2] = String.valueOf(tfs.RSSI);
	                                // A 256-character EPC hex string is cut to its first 24
	                                // characters before the line is built.
	                                if (temp[1].length() == 256) {
	                                    temp[1] = temp[1].substring(0, 24);
	                                }
	                                // The trailing comma is dropped again by split in
	                                // readTagFromBuffer, which still yields three fields.
	                                String linetag = temp[0] + "," + temp[1] + "," + temp[2] + ",";
	                                if (tagBuffer.size() > 5000) {
	                                    tagBuffer.remove(0);
	                                }
	                                // In modes 1 and 2 a tag without embedded data is skipped,
	                                // matching readListener.
	                                if (readTagMode != 0) {
	                                    if (!TextUtils.isEmpty(temp[0])) {
	                                        tagBuffer.add(linetag);
	                                    }
	                                } else {
	                                    tagBuffer.add(linetag);
	                                }
	                                String tagStr = "run: " + linetag;
	                            }
	                        }
	                        bufferLock.unlock();
                            
                            SystemClock.currentThreadTimeMillis();
                        }
					}
					
				}
			}).start();
		} else if (inventoryMode == 4) {
			// Set before the thread starts, so the loop runs until stopInventory clears it.
			reading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (reading) {
                        
						Reader.TAGINFO tfs = null;
						int cnt[] = new int[] { 0 };
						// Each pass runs one inventory round with timeout 50 and then fetches the
						// cnt[0] tags found with GetNextTag.
						reader.TagInventory_Raw(ant, ant.length, (short) 50, cnt);
                        
                        // Taken on every pass, including rounds that found no tags.
                        bufferLock.lock();
						if (cnt[0] > 0) {
							for (int i = 0; i < cnt[0]; i++) {

								tfs = reader.new TAGINFO();
								if (reader.GetNextTag(tfs) == Reader.READER_ERR.MT_OK_ERR) {
									String[] temp = new String[3];
									temp[1] = Reader.bytes_Hexstr(tfs.EpcId);
									temp[0] = Reader.bytes_Hexstr(tfs.EmbededData);
									int nowTagRssi = tfs.RSSI;

									// Here the embedded data string, not the EPC, is cut to 24
									// characters when it is 256 long.
									if (temp[0].length() == 256) {
										temp[0] = temp[0].substring(0, 24);
									}
									temp[2] = String.valueOf(nowTagRssi);
									String linetag = temp[0] + "," + temp[1] + "," + temp[2] + ",";
									if (tagBuffer.size() > 5000) {
										tagBuffer.remove(0);
									}
									if (readTagMode != 0) {
										if (!TextUtils.isEmpty(temp[0])) {
											tagBuffer.add(linetag);
										}
									} else {
										tagBuffer.add(linetag);
									}
								} else {
									// Stops collecting this round at the first tag that cannot be
									// fetched.
									break;
								}
							}
						}
                        bufferLock.unlock();
					}
				}
			}).start();
		}
		return er == Reader.READER_ERR.MT_OK_ERR;
	}

	@Override
	public boolean stopInventory() {
		Reader.READER_ERR er = Reader.READER_ERR.MT_OK_ERR;
		// Modes 0, 1 and 4 stop with StopReading, 2 and 5 with AsyncStopReading_IT, and any other
		// mode, meaning 3, clears the fast-mode parameter, then stops the async read and ends its
		// polling thread.
		if (inventoryMode == 0 || inventoryMode == 1 || inventoryMode == 4) {
			er = reader.StopReading();
			reading = false;
		} else if (inventoryMode == 2 || inventoryMode == 5) {
			er = reader.AsyncStopReading_IT();
		} else {
			Reader.CustomParam_ST cSt = reader.new CustomParam_ST();
			cSt.ParamName = "Reader/Ex10fastmode";
			byte[] bt = new byte[22];
			bt[0] = 0x00;
			bt[1] = 0x14;
			for (int i = 0; i < 20; i++) {
				bt[2 + i] = 0x00;
			}
			cSt.ParamVal = bt;
			reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, cSt);
			er = reader.AsyncStopReading();
			reading = false;
		}
		return er == Reader.READER_ERR.MT_OK_ERR;
	}

	@Override
	public String[] readTagFromBuffer() {
		// Modes 3 and 4 hand back one tag per call, the oldest, in slots 0 to 2. Every other
		// inventory mode drains the buffer at once.
		if (inventoryMode >= 3 && inventoryMode != 5) {
			// Mode 6 bypasses tagBuffer and pulls one tag straight from the reader's async queue,
			// returning null when none is waiting.
			if (inventoryMode == 6) {
				int cnt[] = new int[] { 0 };
				reader.AsyncGetTagCount(cnt);
				if (cnt[0] > 0) {
					Log.e("UHFSDK", "readTagFromBuffer: " + cnt[0]);
					Reader.TAGINFO tfs = reader.new TAGINFO();
					if (reader.AsyncGetNextTag(tfs) == Reader.READER_ERR.MT_OK_ERR) {
						String[] tagStr = new String[3];
						tagStr[1] = Reader.bytes_Hexstr(tfs.EpcId);
						tagStr[0] = Reader.bytes_Hexstr(tfs.EmbededData);
						tagStr[2] = String.valueOf(tfs.RSSI);
						if (tagStr[1].length() == 256) {
							tagStr[1] = tagStr[1].substring(0, 24);
						}
						return tagStr;
					}
				}

			} else if (inventoryMode == 4 || inventoryMode == 3) {
				// Returns the oldest line as {embedded, epc, rssi} and removes it, or null when
				// the buffer is empty.
				bufferLock.lock();
				String[] row_data = null;
				if (tagBuffer.size() > 0) {
					row_data = new String[3];
					int k = 0;
					String[] EPC = tagBuffer.get(0).split(",");
					row_data[k++] = EPC[0];
					row_data[k++] = EPC[1];
					row_data[k++] = EPC[2];
					tagBuffer.remove(0);
				}
				bufferLock.unlock();
				return row_data;
			}

		} else if (readTagMode == 0) {
			// Drains the whole buffer into a flat array in which tag i occupies slots 3i to 3i+2;
			// two buffered tags give six entries. A listener line ",E200...,-60" splits into "",
			// the EPC and the RSSI, so slot 0 is empty in this mode. Returns null when nothing is
			// buffered.
			String[] row_data = null;
			bufferLock.lock();
			if (tagBuffer.size() > 0) {
				row_data = new String[tagBuffer.size() * 3];
				int k = 0;
				for (int i = 0; i < tagBuffer.size(); i++) {
					String[] EPC = tagBuffer.get(i).split(",");
					row_data[k++] = EPC[0];
					row_data[k++] = EPC[1];
					row_data[k++] = EPC[2];
				}
				tagBuffer.clear();
			}
			bufferLock.unlock();
			return row_data;
		} else if (readTagMode == 1 || readTagMode == 2) {
			String[] row_data = null;
			bufferLock.lock();
			if (tagBuffer.size() > 0) {
				row_data = new String[tagBuffer.size() * 3];
				int k = 0;
				for (int i = 0; i < tagBuffer.size(); i++) {
					String[] EPC = tagBuffer.get(i).split(",");
					row_data[k++] = EPC[0];
					row_data[k++] = EPC[1];
					row_data[k++] = EPC[2];
				}
				tagBuffer.clear();
			}
			bufferLock.unlock();
			return row_data;
		}
		return null;
	}

	@Override
	public String readTag(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData,
			int readTagArea, int readTagOffset, int readTagLen) {
		// accessPwd must not be null because equals is called on it; an empty string leaves the
		// 4-byte password all zeros. readTagLen counts 16-bit words, so 6 words read 12 bytes and
		// return 24 hex characters. The filter is cleared whatever the read result, and null is
		// returned on failure.
		if (filterSet(filterArea, filterOffset, filterLen, filterData, 1) == false) {
			return null;
		}
		byte[] pwd = new byte[4];
		if (!accessPwd.equals("")) {
			reader.Str2Hex(accessPwd, accessPwd.length(), pwd);
		}
		int len = 2 * readTagLen;
		byte[] data = new byte[len];
		Reader.READER_ERR er = reader.GetTagData(antenna, (char) readTagArea, readTagOffset, readTagLen, data, pwd,
				(short) timeout);
		filterSet(filterArea, filterOffset, 0, "", 1);
		if (er == Reader.READER_ERR.MT_OK_ERR) {
			char[] eChar = new char[len * 2];
			reader.Hex2Str(data, len, eChar);
			return String.valueOf(eChar);
		} else {
			return null;
		}
	}

	@Override
	public boolean writeTag(String accessPwd, int filterArea, int filterOffset, int filterLen, String filterData,
			int writeTagArea, int writeTagOffset, int writeTagLen, String dataHex) {
		// The byte count comes from dataHex, not writeTagLen: "12345678" writes 4 bytes. An odd
		// hex length returns false before any write.
		if (filterSet(filterArea, filterOffset, filterLen, filterData, 1) == false) {
			return false;
		}
		byte[] pwd = new byte[4];
		if (!accessPwd.equals("")) {
			reader.Str2Hex(accessPwd, accessPwd.length(), pwd);
		}
		if (dataHex.length() % 2 != 0) {
			return false;
		}
		int len = dataHex.length() / 2;
		byte[] writeData = new byte[len];
		reader.Str2Hex(dataHex, dataHex.length(), writeData);
		Reader.READER_ERR er = reader.WriteTagData(antenna, (char) writeTagArea, writeTagOffset, writeData,
				len, pwd, (short) timeout);
		filterSet(filterArea, filterOffset, 0, "", 1);
		return er == Reader.READER_ERR.MT_OK_ERR;
	}
	

	@Override
	public String readGBTag(String arg0, int arg1, int arg2, int arg3, String arg4, int arg5, int arg6, int arg7) {
		return null;
	}

	@Override
	public boolean writeGBTag(String arg0, int arg1, int arg2, int arg3, String arg4, int arg5, int arg6, int arg7,
			String arg8) {
		return false;
	}

	@Override
	public boolean writeDataToEpc(String accessPwd, int address, int length, String newEpcId) {
		byte[] pwd = new byte[4];
		if (!accessPwd.equals("")) {
			reader.Str2Hex(accessPwd, accessPwd.length(), pwd);
		}
		if (newEpcId.length() % 2 != 0) {
			return false;
		}
		int dataLen = newEpcId.length() / 2;
		byte[] data = new byte[dataLen];
		reader.Str2Hex(newEpcId, newEpcId.length(), data);
		Reader.READER_ERR er = reader.WriteTagEpcEx(antenna, data, dataLen, pwd, (short) timeout);
		return er == Reader.READER_ERR.MT_OK_ERR;
	}

	@Override
	public boolean killTag(String accessPasswd, int bank, int startAddr, int bitCnt, String filterData) {
		if (filterSet(bank, startAddr, bitCnt, filterData, 1) == false) {
			return false;
		}
		byte[] pwd = new byte[4];
		if (!accessPasswd.equals("")) {
			reader.Str2Hex(accessPasswd, accessPasswd.length(), pwd);
		}
		Reader.READER_ERR er = reader.KillTag(antenna, pwd, (short) timeout);
		filterSet(bank, startAddr, 0, "", 1);
		return er == Reader.READER_ERR.MT_OK_ERR;
	}

	@Override
	public boolean killGBTag(String killPwd, int arg1, int arg2, int arg3, String arg4) {
		return false;
	}

	@Override
	public boolean lockMen(String accessPwd, int bank, int offset, int length, String filterData,
			int lockBank, int lockType) {
		// lockBank selects the locked item: EPC (1) the access password, RESERVED (0) the kill
		// password, TID (2), USR (3) and 4 the reader's bank 1, 2 and 3 objects. lockType is not
		// used; the lock type always follows from lockBank.
		if (filterSet(bank, offset, length, filterData, 1) == false) {
			return false;
		}
		// lockBank must be 0 to 4. Any other value leaves lockobj null, and lockobj.value()
		// then throws NullPointerException.
		Reader.Lock_Obj lockobj = null;
		Reader.Lock_Type locktp = null;
		if (lockBank == EPC) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD;
			locktp = Reader.Lock_Type.ACCESS_PASSWD_LOCK;
		} else if (lockBank == RESERVED) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD;
			locktp = Reader.Lock_Type.KILL_PASSWORD_LOCK;
		} else if (lockBank == TID) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK1;
			locktp = Reader.Lock_Type.BANK1_LOCK;
		} else if (lockBank == USR) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK2;
			locktp = Reader.Lock_Type.BANK2_LOCK;
		} else if (lockBank == 4) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK3;
			locktp = Reader.Lock_Type.BANK3_LOCK;
		}

		byte[] pwd = new byte[4];
		if (!accessPwd.equals("")) {
			reader.Str2Hex(accessPwd, accessPwd.length(), pwd);
		}
		// LockTag(int Antenna, byte lockObj,short lockType, byte[] pwd,short
		// TimeOut)
		Reader.READER_ERR er = reader.LockTag(antenna, (byte) lockobj.value(), (short) locktp.value(), pwd,
				(short) timeout);
		filterSet(bank, offset, 0, "", 1);
		return er == Reader.READER_ERR.MT_OK_ERR;

	}

	@Override
	public boolean lockGBTag(String accessPwd, int bank, int offset, int length, String filterData,
			int lockZone, int lockType, int lockMode) {
		return false;
	}

	@Override
	public boolean unlockMen(String accessPwd, int bank, int offset, int length, String filterData,
			int lockBank, int lockType) {
		if (filterSet(bank, offset, length, filterData, 1) == false) {
			return false;
		}
		Reader.Lock_Obj lockobj = null;
		Reader.Lock_Type locktp = null;
		if (lockBank == EPC) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD;
			locktp = Reader.Lock_Type.ACCESS_PASSWD_UNLOCK;
		} else if (lockBank == RESERVED) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD;
			locktp = Reader.Lock_Type.KILL_PASSWORD_UNLOCK;
		} else if (lockBank == TID) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK1;
			locktp = Reader.Lock_Type.BANK1_UNLOCK;
		} else if (lockBank == USR) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK2;
			locktp = Reader.Lock_Type.BANK2_UNLOCK;
		} else if (lockBank == 4) {
			lockobj = Reader.Lock_Obj.LOCK_OBJECT_BANK3;
			locktp = Reader.Lock_Type.BANK3_UNLOCK;
		}
		byte[] pwd = new byte[4];
		if (!accessPwd.equals("")) {
			reader.Str2Hex(accessPwd, accessPwd.length(), pwd);
		}
		// LockTag(int Antenna, byte lockObj,short lockType, byte[] pwd,short
		// TimeOut)
		Reader.READER_ERR er = reader.LockTag(antenna, (byte) lockobj.value(), (short) locktp.value(), pwd,
				(short) timeout);
		filterSet(bank, offset, 0, "", 1);
		return er == Reader.READER_ERR.MT_OK_ERR;
	}

	@Override
	public boolean unlockGBTag(String accessPwd, int bank, int offset, int length, String filterData,
			int lockZone, int lockType, int lockMode) {
		return false;
	}
	
	/**
	 * Called by the reader on read errors; for any code other than MT_OK_ERR it fetches the
	 * detailed error and prints its code in hex and its text to standard output.
	 */
	ReadExceptionListener readExceptionListener = new ReadExceptionListener() {
		@Override
		public void tagReadException(Reader r, Reader.READER_ERR er) {
			if (er != Reader.READER_ERR.MT_OK_ERR) {
				ErrInfo errinfo = new ErrInfo();
				r.GetLastDetailError(errinfo);
				System.out.println(
						"last errcode:" + Integer.toHexString(errinfo.derrcode) + "  errstr:" + errinfo.errstr);
			}
		}

	};
	/**
	 * Called by the reader with each batch of tags and appends one line per tag under bufferLock.
	 * With readTagMode 1 or 2, tags without embedded data are skipped and the embedded bytes
	 * become two hex characters each; with readTagMode 3 nothing is buffered.
	 */
	ReadListener readListener = new ReadListener() {
		@Override
		public void tagRead(Reader r, Reader.TAGINFO[] info) {
			// buffered lines are "embedded,epc,rssi"; the embedded part is empty in plain EPC mode
			if (readTagMode == 0) {
				bufferLock.lock();
				for (int i = 0; i < info.length; i++) {
					String line = "";
					line += "," + Reader.bytes_Hexstr(info[i].EpcId) + ",";
					line += String.valueOf(info[i].RSSI);
					if (tagBuffer.size() > 5000) {
						tagBuffer.remove(0);
					}
					tagBuffer.add(line);
				}
				bufferLock.unlock();

			} else if (readTagMode == 1 || readTagMode == 2) {
				bufferLock.lock();
				for (int i = 0; i < info.length; i++) {
					if (info[i].EmbededDatalen > 0) {
						String line = "";
						char[] embededData = new char[info[i].EmbededDatalen * 2];
						reader.Hex2Str(info[i].EmbededData, info[i].EmbededDatalen, embededData);

						line += String.valueOf(embededData) + ",";
						line +=Reader.bytes_Hexstr(info[i].EpcId) +",";

						line += String.valueOf(info[i].RSSI);
						if (tagBuffer.size() > 5000) {
							tagBuffer.remove(0);
						}
						tagBuffer.add(line);
					}
				}
				bufferLock.unlock();
			}
		}
	};

	/**
	 * Passes the value to the reader unchecked and reports whether ParamSet succeeded; the
	 * overrides below return fixed values without calling the reader.
	 */
	@Override
	public boolean setWriteMode(int writeMode) {
		int[] nv = new int[]{writeMode};
		return reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE, nv) == Reader.READER_ERR.MT_OK_ERR;
	}

	@Override
	public boolean setFasTidMode(int arg0) {
		return false;
	}

	@Override
	public int getRFIDProtocolStandard() {
		return 0;
	}

	@Override
	public boolean setRFIDProtocolStandard(int arg0) {
		return false;
	}

	@Override
	public int[] getPowerCompensationr() {
		return null;
	}

	@Override
	public boolean setPowerCompensationr(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
		return false;
	}

	@Override
	public boolean setTidRepetition(boolean arg0) {
		return false;
	}

	@Override
	public int getLossPower(int arg0) {
		return 0;
	}
}
