/*
 * Static accessors for configuration group 0x25 that read and write integer and string values
 * through UspCfg on the instance from UspSys.getInitialInstanceId(). The setters log the key, and
 * every method returns UspCfg's result unchanged.
 */
package com.huawei.rcs.caasimbs;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class CaasImbsCfg {

	private static final String TAG = CaasImbsCfg.class.getName();
	
	/**
	 * Group id sent with every call; it is not final, so changing it affects all four accessors.
	 */
	private static int uiCfgId = 0x25;
	
	public static final int IMBS_CFG_SERVER_ADDR = 0;
	public static final int IMBS_CFG_SERVER_PORT = 1;
	/**
	 * Set through setUint with one of the IMBS_TRANSTYPE_* values declared below.
	 */
	public static final int IMBS_CFG_TRANSTYPE = 2;
	
	/* IMBS transmit type */
	public static final int IMBS_TRANSTYPE_HTTP = 0x00;
	public static final int IMBS_TRANSTYPE_HTTPS = 0x01;
	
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
