/*
 * Holds the key numbers for the OMP config block and four accessors that read and write them on
 * the initial USP instance. Keys include the server address, credentials, request method, URL,
 * body, self-open timeout, three spare server ip/port pairs and video-conference limits. The
 * indented constants are values for the key just above them. Several groups reuse numbers already
 * taken by keys, so a number alone doesn't tell which set it belongs to.
 */
package com.huawei.rcs.caasomp;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

public class CaasOmpCfg {

    public static final int EN_OMP_CFG_SERVER_IP = 0;
    public static final int EN_OMP_CFG_SERVER_PORT = 1;
    public static final int EN_OMP_CFG_APP_KEY = 2;
    public static final int EN_OMP_CFG_USER_NAME = 3;
    public static final int EN_OMP_CFG_PASSWORD= 4;


    /**
     * Its values are the indented constants below: 1, 3, 4 and 5, with no 2.
     */
    public static final int EN_OMP_CFG_METHOD_TYPE= 5;
        public static final int EN_OMP_CFG_METHOD_GET= 1;
        public static final int EN_OMP_CFG_METHOD_POST= 3;
        public static final int EN_OMP_CFG_METHOD_PUT= 4;
        public static final int EN_OMP_CFG_METHOD_DELETE= 5;

    public static final int EN_OMP_CFG_URL= 6;
    public static final int EN_OMP_CFG_BODY= 7;

    public static final int EN_OMP_CFG_SELFOPEN_TIMEOUT= 8;

    /**
     * The spare servers come in three ip/port pairs, 9–10, 11–12 and 13–14.
     */
    public static final int EN_OMP_CFG_SERVER_SPARE_IP0= 9;

    public static final int EN_OMP_CFG_SERVER_SPARE_PORT0= 10;

    public static final int EN_OMP_CFG_SERVER_SPARE_IP1= 11;
    public static final int EN_OMP_CFG_SERVER_SPARE_PORT1= 12;

    public static final int EN_OMP_CFG_SERVER_SPARE_IP2= 13;
    public static final int EN_OMP_CFG_SERVER_SPARE_PORT2= 14;

    //增加修改、查询密码
    public static final int EN_OMP_CFG_MODIFY_PASSWORD= 5;

 // 二次认证相关 0：获取图片验证码 1：获取短信验证码 2：APP注册 3：注销APP
    public static final int EN_OMP_CFG_GET_PICCODE = 0;
    public static final int EN_OMP_CFG_GET_SMSCODE = 1;
    public static final int EN_OMP_CFG_REG_APPUSER = 2;
    public static final int EN_OMP_CFG_CANCEL_APPUSER = 3;
    public static final int EN_OMP_CFG_RESET_PASSWORD = 4;

    /**
     * Continues the numbering of the group above: 4 is reset, 5 is modify, 6 is query and 9 is
     * multi-info, while 7 and 8 are defined further down.
     */
    public static final int EN_OMP_CFG_QUERY_PASSWORD = 6;
    public static final int EN_OMP_CFG_QUERY_MULTI_INFO = 9;
    public static final int EN_OMP_CFG_MAX_CONF_PARTICIPANT = 17;
    public static final int EN_OMP_CFG_MAX_CONF_HDVIDEO_PARTICIPANT = 18;
    public static final int EN_OMP_CFG_MAX_CONF_HDVIDEO_PORT = 19;
    public static final int EN_OMP_CFG_RESOLUTION = 20;
        /**
         * Values for EN_OMP_CFG_RESOLUTION; 0 is the default setting.
         */
        public static final int EN_OMP_CFG_RESOLUTION_DEFAULT = 0;
        public static final int EN_OMP_CFG_RESOLUTION_720P = 1;
        public static final int EN_OMP_CFG_RESOLUTION_1080P = 2;

    public static final int EN_OMP_CFG_RATE_ID = 21;

    public static final int EN_OMP_CFG_REG_MULTIVIDEO = 7;
    public static final int EN_OMP_CFG_CANCEL_MULTIVIDEO = 8;


    /**
     * Config block id that every accessor below passes to UspCfg, so callers pass only the key.
     */
    private static final int CONFIG_OMP = 29;

    /**
     * Returns UspCfg's status unchanged; getUint and getString return the stored value.
     */
    public static int setUint(int uiCfgName, int uiVal) {

        return UspCfg.setUint(UspSys.getInitialInstanceId(), CONFIG_OMP, uiCfgName, uiVal);

    }
    public static int setString(int uiCfgName, String pucVal) {
        return UspCfg.setString(UspSys.getInitialInstanceId(), CONFIG_OMP, uiCfgName, pucVal);
    }

    public static int getUint(int uiCfgName) {
        return UspCfg.getUint(UspSys.getInitialInstanceId(), CONFIG_OMP, uiCfgName);

    }
    public static String getString(int uiCfgName){
        return UspCfg.getString(UspSys.getInitialInstanceId(), CONFIG_OMP, uiCfgName);
    }


}
