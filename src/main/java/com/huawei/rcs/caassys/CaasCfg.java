/*
 * Gives generic config accessors that take a block id and a key. Each call goes to UspCfg on the
 * initial USP instance and returns its result unchanged. The constants are block ids (40, 10, 8,
 * 30, 3), key numbers within those blocks and the values some keys accept. Key numbers restart at
 * 0 in each block, so a key only means something together with its block id. The array variants
 * also take an element index.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class CaasCfg {
    // 配置工作在哪个进程
    public static final int CAAS_CFGID_UMME = 40;

    /**
     * Block id; the min and max port keys at 0 and 1 below share this CAAS_UMEDIA_RMT prefix.
     */
    public static final int CAAS_CFGID_UMEDIA_RMT = 10;

    /**
     * CaasSockCfg reads and writes its keys in this block.
     */
    public static final int CAAS_CFGID_USOCK = 8;

    public static final int CAAS_CFGID_USIP = 30;


    /**
     * Block id, paired with key 49 below; the four DNS query values 0–3 follow it.
     */
    public static final int CAAS_UCFG_TYPE_REG = 3;
    public static final int CAAS_UREG_CFG_DNS_TYPE = 49;

    public static final int CAAS_UCFG_DNS_QUERY_TYPE_NAPTR_REQ = 0;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRV_REQ = 1;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_A_REQ = 2;
    public static final int CAAS_UCFG_DNS_QUERY_TYPE_SRVA_REQ = 3;

    /**
     * A key in the block CAAS_CFGID_USOCK, which CaasSockCfg does not define; it can be read
     * through CaasSockCfg.getUint as well.
     */
    public static final int CAAS_USOCK_CFG_TLS_MODE = 17;

    public static final int CAAS_USIP_CFG_RANDOMPORT = 12;

    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MIN_PORT = 0;
    public static final int CAAS_UMEDIA_RMT_CFG_NAME_MAX_PORT = 1;

    /**
     * Keys 0–8 share the CAAS_UMME prefix of block 40.
     */
    public static final int CAAS_UMME_CFG_PAUSE_MODE = 0;

    public static final int CAAS_UMME_CFG_HME_LOGPATH = 1;

    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_ENCODE_MODE = 2;

    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_ENCODE_MODE = 3;

    public static final int CAAS_UMME_CFG_LOCAL_VIDEO_DISPLAY_MODE = 4;

    public static final int CAAS_UMME_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;

    public static final int CAAS_UMME_CFG_LOCAL_ASSIST_DISPLAY_MODE = 6;

    public static final int CAAS_UMME_CFG_REMOTE_ASSIST_DISPLAY_MODE = 7;

    public static final int CAAS_UMME_CFG_SUPTARS = 8;

    /**
     * Mode values 0–3, none, pad, crop and original, under the CAAS_UMME_CFG_VIDEO_MODE prefix.
     */
    public static final int CAAS_UMME_CFG_VIDEO_MODE_NONE = 0;
    public static final int CAAS_UMME_CFG_VIDEO_MODE_PAD = 1;
    public static final int CAAS_UMME_CFG_VIDEO_MODE_CROP = 2;
    public static final int CAAS_UMME_CFG_VIDEO_MODE_ORIG = 3;

    /**
     * TLS method values; only 0 and 2 are defined here.
     */
    public static final int EN_CAAS_UTLS_METHOD_VER1_0 = 0;
    public static final int EN_CAAS_UTLS_METHOD_VER1_2 = 2;

    /**
     * Sets the policy byte of a key; the char is passed straight through to UspCfg.
     */
    public static int setPolicy(int uiCfgId, int uiCfgName, char ucPolicy) {
        return UspCfg.setPolicy(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName, ucPolicy);
    }

    public static int setUint(int uiCfgId, int uiCfgName, int uiVal) {
        return UspCfg.setUint(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName, uiVal);
    }

    public static int setString(int uiCfgId, int uiCfgName, String pucVal) {
        return UspCfg.setString(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName, pucVal);
    }

    public static int getUint(int uiCfgId, int uiCfgName) {
        return UspCfg.getUint(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName);
    }
    public static String getString(int uiCfgId, int uiCfgName) {
        return UspCfg.getString(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName);
    }

    /**
     * The array forms address one element of a list-valued key by uiIdx; which indexes are valid
     * is decided by UspCfg.
     */
    public static int arraySetUint(int uiCfgId, int uiCfgName, int uiIdx, int uiVal) {
        return UspCfg.arraySetUint(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName, uiIdx, uiVal);
    }
    public static int arraySetString(int uiCfgId, int uiCfgName, int uiIdx, String pucVal) {
        return UspCfg.arraySetString(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName, uiIdx, pucVal);
    }
    public static int arrayGetUint(int uiCfgId, int uiCfgName, int uiIdx) {
        return UspCfg.arrayGetUint(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName, uiIdx);
    }
    public static String arrayGetString(int uiCfgId, int uiCfgName, int uiIdx) {
          return UspCfg.arrayGetString(UspSys.getInitialInstanceId(), uiCfgId, uiCfgName, uiIdx);
    }

}
