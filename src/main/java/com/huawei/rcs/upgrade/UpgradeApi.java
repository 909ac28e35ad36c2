/*
 * Gives outside callers a facade over _UpgradeApi and SciUpgrade. It re-exports result codes and
 * the names of the broadcast actions and extras. init must come first, because it stores the
 * Context used to send the upgrade broadcasts and registers the callback that produces them.
 */
package com.huawei.rcs.upgrade;

import android.content.Context;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUpgrade;

public class UpgradeApi {
    /**
     * These result literals have the same values as _UpgradeApi's RESULT_CODE_* constants (255, 0,
     * 1, 2) but are not linked to them.
     */
    public static final int RESULT_UNKNOWN = 255;
    public static final int RESULT_OK =0;
    public static final int RESULT_FAILED =1;
    
    public static final int RESULT_SERVER_DISCONNECT = 2;
    public static final int UPGRADE_RESULT_USERCANCEL = _UpgradeApi.RESULT_USERCANCEL;
    /**
     * The check-result codes reuse 0 and 1, the same numbers as RESULT_OK and RESULT_FAILED, so a
     * receiver must know which call or event produced a value.
     */
    public static final int CHECK_RESULT_UNKNOWN = _UpgradeApi.NOTIFY_CODE_UNKNOWN;
    
    /**
     * 无新版本
     */
    public static final int CHECK_RESULT_NO_NEW_VERSION = _UpgradeApi.NOTIFY_CODE_NO_NEW_VER;
    /**
     * 升级检测超时
     */
    public static final int CHECK_RESULT_TIMEOUT = _UpgradeApi.NOTIFY_CODE_TIMEOUT;
    
    public static final int RESULT_CHECKING = _UpgradeApi.REULT_CODE_CHECKING;
    
    /**
     * These four strings match the action and extra literals that _UpgradeApi puts on its local
     * broadcasts; receivers must be registered with LocalBroadcastManager to get them.
     */
    public static final String EVENT_UPGRADE_NEW_VERSION ="com.huawei.rcs.upgrade.NEW_VERSION";
    public static final String EVENT_UPGRADE_CHECK_RESULT ="com.huawei.rcs.upgrade.CHECK_RESULT";
    public static final String PARAM_UPGRADE_INFO ="upgrade_info";
    public static final String PARAM_UPGRADE_CHECK_RESULT ="check_result";
    public static final int STATUS_FORCED_UPDATE = 1;
    
    public static void init(Context context) {
        _UpgradeApi.initialApi(context);
    }
    
    public static int checkNewVersion(){
        SciLog.logApi("UpgradeApi", "checkNewVersion");
        // Returns what SciUpgrade.check returns synchronously; the check outcome itself arrives
        // later as a CHECK_RESULT broadcast.
        return SciUpgrade.check();
    }

    /*
     *以非鉴权方式检查新版本信息。
     */
    public static int checkNewVersionNonAuth(final String curVersion) {
        SciLog.logApi("UpgradeApi", "checkNewVersionNonAuth");
        // The returned int is the result of sending the request message, not whether a new version
        // exists.
        return _UpgradeApi.checkNewVersionNonAuth(curVersion);
    }
    
    public static int notifyUpgradeResult(final int iResult){
        return _UpgradeApi.notifyUpgradeResult(iResult);
    }
    
    /*
     *是否处于正在检查更新的状态。
     */
    public static boolean getCheckingStatus() {
    	return SciUpgrade.isChecking();
    }

    /**
     * These override the default Locale when the change description is fetched; passing null makes
     * that lookup fall back to Locale.getDefault() again.
     */
    public static void setLanguageAndCountry(String language, String country) {
        SciLog.logApi("", "Set DM language :" + language + ", country :" + country);
        _UpgradeApi.setLanguage(language);
        _UpgradeApi.setCountry(country);
    }
}
