/*
 * Static accessors that read and write integer and string settings in configuration group 0x27
 * through UspCfg, each call made against the instance from UspSys.getInitialInstanceId(). The
 * setters log the key and return UspCfg's result unchanged, while the getters return the stored
 * value without logging.
 */
package com.huawei.rcs.caasimb;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class CaasImbCfg {

	private static final String TAG = CaasImbCfg.class.getName();

	/**
	 * Group id passed with every call below; it is not final, so assigning it would redirect all
	 * four accessors to another group.
	 */
	private static int uiCfgId = 0x27;

	/**
	 * Keys within the group; the trailing comment names the value type, which decides whether
	 * setUint/getUint or setString/getString applies.
	 */
	public static final int IMB_CFG_SERVER_ADDR = 0x0000; // string
	public static final int IMB_CFG_SERVER_PORT = 0x0001; // uint
	public static final int IMB_CFG_TRANSFER_TYPE = 0x0002; // uint

	protected static final int IMB_CFG_FILE_STORE_PATH = 0x0003; // string
	protected static final int IMB_CFG_THUMB_STORE_PATH = 0x0004; // string
	protected static final int IMB_CFG_AVAIL_STORE_SPACE = 0x0005; // uint

	public static int setUint(int uiCfgName, int uiVal) {
		SciLog.logApi(TAG, "setUint uiCfgName = " + uiCfgName);
		return UspCfg.setUint(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName, uiVal);
	}

	public static int setString(int uiCfgName, String pucVal) {
		SciLog.logApi(TAG, "setString uiCfgName = " + uiCfgName);
		return UspCfg.setString(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName, pucVal);
	}

	public static int getUint(int uiCfgName) {
		return UspCfg.getUint(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName);
	}

	public static String getString(int uiCfgName) {
		return UspCfg.getString(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName);
	}

}
