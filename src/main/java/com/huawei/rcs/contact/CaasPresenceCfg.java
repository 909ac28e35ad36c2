/*
 * Reads and writes presence configuration items through UspCfg. Each call passes the initial
 * instance id from UspSys, the fixed value 61 and the caller's item name, and returns UspCfg's
 * result unchanged.
 */
package com.huawei.rcs.contact;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class CaasPresenceCfg 
{
    public static final int EN_PRESENCE_CFG_FORBIDDEN = 0;
    
    public static int setUint(int uiCfgName, int uiVal)
    {
        return UspCfg.setUint(UspSys.getInitialInstanceId(), 61, uiCfgName, uiVal);
    }
    
    public static int setString(int uiCfgName, String pucVal)
    {
        return UspCfg.setString(UspSys.getInitialInstanceId(), 61, uiCfgName, pucVal);
    }
    
    public static int getUint(int uiCfgName)
    {
        return UspCfg.getUint(UspSys.getInitialInstanceId(), 61, uiCfgName);
    }
    
    public static String getString(int uiCfgName)
    {
        return UspCfg.getString(UspSys.getInitialInstanceId(), 61, uiCfgName);
    }
}
