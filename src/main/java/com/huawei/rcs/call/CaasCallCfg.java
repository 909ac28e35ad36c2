/*
 * Static accessors for call configuration items stored through UspCfg on the initial instance.
 * Each method passes the fixed value 4 with the item name and returns UspCfg's result unchanged.
 */
package com.huawei.rcs.call;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class CaasCallCfg {

    /**
     * Item names for the name argument of the accessors below.
     */
    public final static int EN_CALL_CFG_SPTAVPF = 52;
    public final static int EN_CALL_CFG_PLAY_SOUND_WITHOUT_100REL = 54;

    public static int setUint(int name, int uiVal) {
        return UspCfg.setUint(UspSys.getInitialInstanceId(), 4, name, uiVal);
    }

    public static int setString(int name, String pucVal){
        return UspCfg.setString(UspSys.getInitialInstanceId(), 4, name, pucVal);
    }

    public static int getUint(int name){
        return UspCfg.getUint(UspSys.getInitialInstanceId(), 4, name);
    }

    public static String getString(int name){
        return UspCfg.getString(UspSys.getInitialInstanceId(), 4, name);
    }
}
