/*
 * Names the key numbers of the socket config block: trust CA file, proxy mode and credentials,
 * proxy server address, TLS verify mode and IPv6 priority. Four accessors read and write these
 * keys and return UspCfg's result unchanged.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * Every accessor uses config block CaasCfg.CAAS_CFGID_USOCK on the initial instance.
 */
public class CaasSockCfg {

    /**
     * Keys are not contiguous; the TLS mode key 17 of the same block is defined in CaasCfg as
     * CAAS_USOCK_CFG_TLS_MODE.
     */
    public static final int USOCK_CFG_TRUST_CA_FILE = 5;
    public static final int USOCK_CFG_PROXY_MODE = 10;
    public static final int USOCK_CFG_PROXY_DOMAIN = 11;
    public static final int USOCK_CFG_PROXY_NAME = 12;
    public static final int USOCK_CFG_PROXY_PASSWD = 13;
    public static final int USOCK_CFG_PROXY_SERVER_IP = 14;
    public static final int USOCK_CFG_PROXY_SERVER_PORT = 15;
    public static final int USOCK_CFG_TLS_VERIFY_MODE = 18;
    public static final int USOCK_CFG_IPV6_PRIORITY = 20;

    public static int setUint(int uiCfgName, int uiVal) {
        return UspCfg.setUint(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_USOCK, uiCfgName, uiVal);
    }

    public static int setString(int uiCfgName, String pucVal) {
        return UspCfg.setString(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_USOCK, uiCfgName, pucVal);
    }

    public static int getUint(int uiCfgName) {
        return UspCfg.getUint(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_USOCK, uiCfgName);

    }
    public static String getString(int uiCfgName) {
        return UspCfg.getString(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_USOCK, uiCfgName);
    }

}
