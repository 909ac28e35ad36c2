/*
 * Bridges the upgrade engine to in-process broadcasts. initialApi stores the Context and registers
 * sciUpgradeCb. A new-version notification fetches the change description in the chosen language
 * and broadcasts an UpgradeInfo, and a check notification broadcasts its result code. The
 * non-authenticated check sends a message carrying the current version. toBroadcastResult retries
 * that check once, after swapping the primary and spare server settings, when the first result is
 * non-zero. All state is kept in unsynchronized static fields shared by every caller.
 */
package com.huawei.rcs.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciUpgrade;
import com.huawei.sci.SciUpgradeCb;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.util.Locale;

public class _UpgradeApi {
    //Upgrade
    public static final int RESULT_USERCANCEL = 902;
    public static final int RESULT_NETERROR = 903;
    public static final int RESULT_MD5ERROR = 905;
    public static final int RESULT_FAIL = 952;
    public static final int RESULT_CODE_OK = 0;
    public static final int RESULT_CODE_FAILED = 1;
    public static final int RESULT_CODE_SERVER_DISCONNECT = 2;
    public static final int RESULT_CODE_UNKNOWN = 255;
    public static final int NOTIFY_CODE_NO_NEW_VER = 0;
    public static final int NOTIFY_CODE_TIMEOUT = 1;
    public static final int NOTIFY_CODE_UNKNOWN = 255;
    public static final int REULT_CODE_CHECKING = 3;
    
    public static final String EXTRA_DM_UPGRADE_INFO = "dmUpgradeInfo";
    public static final String EXTRA_CHECK_RESULT = "upgradeCheckResult";
    public static final String EXTRA_MANUAL_UPGRADE = "manualUpgrade";
    public static final String MANUAL_UPGRADE = "manualUpgrade";
    public static final String UPGRADE_CHECK_RESULT_NAME = "com.huawei.rcs.upgrade.CHECK_RESULT";
    public static final String NEW_VERSION_UPGRADE_NAME = "com.huawei.rcs.upgrade.NEW_VER_NOTIFICATION";
    public static final String UPGRADE_NAME = "upgrade_name";
    public static final String VERSION = "key_version";
    public static final String DONT_REMIND = "key_dont_remind";
    public static final int FORCED_UPDATE_FLAG = 1;
    
    /**
     * Null until initialApi runs; both broadcast helpers pass it to
     * LocalBroadcastManager.getInstance, so they depend on initialApi having been called.
     */
    private static Context mContext = null;
    private static String Language = null;
    private static String Country = null;
    private static final String TAG = _UpgradeApi.class.getName();
    /**
     * 0 means not yet allocated; the object is allocated on the first non-auth check and reused
     * for all later ones.
     */
    private static int uspUpgradeId = 0;
    /**
     * 0 means the current check has not been retried; it is set to 1 just before the single retry
     * and reset to 0 after any broadcast.
     */
    private static int upgradeCheckNonAuthTimes = 0;
    /**
     * Kept so that the retry in toBroadcastResult resends the same version string.
     */
    private static String curVersion = null;
    
    /*
     * SciUpgradeCb.Callback sciUpgradeCb 是回调函数，
     * 在服务端通知客户端有新版本或检测结果时，通过该回调把信息以广播通知到客户端。
     */
    private static SciUpgradeCb.Callback sciUpgradeCb = new SciUpgradeCb.Callback() {
        @Override
        public void sciUpgradeCbUpgradeNotify(String newVersion, String url,
                String urlMd5, String url2, String url2Md5, int bForceUpgrade) {            
             SciLog.d(TAG, "access sciUpgradeCbUpgradeNotify");
             // One-element arrays act as out parameters for getUpgradePackageInfo; if
             // getUpgradeMeg hits an exception, chgDes[0] stays null and the broadcast carries a
             // null description.
             String []date = new String[1];
             String []size = new String[1];
             String []chgDes = new String[1];
    		 getUpgradeMeg(date, size, chgDes);
             SciLog.d(TAG, "newVersion = " + newVersion + ", url = " + url + ", urlMd5 = " 
                 + urlMd5 + ", url2 = " + url2 + ", url2Md5 = " + url2Md5 
                 + ", bForceUpgrade = " + bForceUpgrade + ",chgDes[0] = " + chgDes[0]);
    		 startUpgradeBroadcast(newVersion, url,
        		 urlMd5, url2, url2Md5, bForceUpgrade, chgDes[0]);
        }
    
        @Override
        public void sciUpgradeCbUpgradeCheckNotify(int iResult) {
            SciLog.d(TAG, "access sciUpgradeCbUpgradeCheckNotify, iResult is " + iResult);
            startUpgradeCheckResultBroadcast(iResult);
        }
    };
    
    /*
     * 保存上下文并注册升级回调。
     */
    public static void initialApi(final Context context) {
	    // Stored before the callback is registered, so a notification arriving right after
	    // registration already finds a Context for its broadcast.
	    mContext = context;
        SciUpgradeCb.setCallback(sciUpgradeCb);
    }

    public static int checkUpgrade(){
        return SciUpgrade.check();
    }

    /* 
     * 该接口被外部模块调用，用于获取当前检测更新的状态，是否处于正在更新的状态
     */
    public static boolean isCheckingForUpgradte() {
		return SciUpgrade.isChecking();
    }

    public static int checkNewVersionNonAuth(final String curVersionNum){
        if (uspUpgradeId == 0) {
            uspUpgradeId = UspDma.objAlloc(UspSys.getInitialInstanceId(), 0);
        }
        // The DM configuration is initialised again on every call, not only on the first.
        SciUpgrade.initDmCfg();
        curVersion = curVersionNum;
        // The message is addressed to the object allocated above and carries curVersion as its one
        // string parameter; the int returned is the result of send().
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 70,
                0, uspUpgradeId, 9);
        uspMsg.addString(12, curVersion);        
        return uspMsg.send();
    }

    public static int notifyUpgradeResult(final int iResult){
        return SciUpgrade.result(iResult);
    }

    public static void close(){
	
    }
    
    public static void switchIP() {
        // Reads the current and spare address and port, then writes each pair into the other's
        // slots, so calling it twice restores the original settings.
        String tmpIP = SciLogin.getCfgValue(1, Integer.MAX_VALUE);
        String tmpPort = SciLogin.getCfgValue(2, Integer.MAX_VALUE);
        String tmpSpareIP = SciLogin.getCfgValue(91, Integer.MAX_VALUE);
        String tmpSparePort = SciLogin.getCfgValue(92,
                Integer.MAX_VALUE);

        SciLogin.setCfgValue(1, Integer.MAX_VALUE, tmpSpareIP);
        SciLogin.setCfgValue(2, Integer.MAX_VALUE, tmpSparePort);
        SciLogin.setCfgValue(91, Integer.MAX_VALUE, tmpIP);
        SciLogin.setCfgValue(92, Integer.MAX_VALUE, tmpPort);

        SciLog.d(TAG, "The current IP is switched to " + tmpSpareIP + " :" + tmpSparePort);
    }

    /**
     * 用于处理接口返回的结果，第一次调用该接口返回结果非0时切换服务器IP，并再次调用该接口进行请求。
     */
    public static void toBroadcastResult(final int iResult) {
        // Example: with the counter at 0, iResult 7 swaps servers, sets the counter to 1 and
        // resends; if that retry also gives 7, the counter is 1, so 7 is broadcast and the counter
        // returns to 0. A first result of 0 is broadcast at once, and after a retry the servers
        // stay swapped.
        if ((upgradeCheckNonAuthTimes == 0) && (iResult != 0)) {
            switchIP();
            upgradeCheckNonAuthTimes++;
            checkNewVersionNonAuth(curVersion);
            SciLog.d(TAG, "upgradeCheckNonAuthTimes is " + upgradeCheckNonAuthTimes
                    + ", curVersion is " + curVersion);
        } else {
            startUpgradeCheckResultBroadcast(iResult);
            upgradeCheckNonAuthTimes = 0;
        } 
    }

    /*
     * 广播新版本信息，并重置重试计数。
     */
    public static void toBroadcastUpgradeInfo(String newVersion, String url, String urlMd5, 
            String url2, String url2Md5, int bForceUpgrade, String chgDes) {
        startUpgradeBroadcast(newVersion, url, urlMd5, url2, url2Md5, 
                bForceUpgrade, chgDes);
        // Resetting here lets the next failed check get its own single retry.
        upgradeCheckNonAuthTimes = 0;
    }

    /*
     * 发送软件升级广播，升级信息保存在类UpgradeInfo中，通过intent的putExtra函数发送。
     */
    private static void startUpgradeBroadcast(String newVersion, String url, 
        	String urlMd5, String url2, String url2Md5, int bForceUpgrade, String chgDes) {
        // The action equals UpgradeApi.EVENT_UPGRADE_NEW_VERSION; putExtra takes the UpgradeInfo
        // only because it is Parcelable or Serializable, and the local broadcast reaches receivers
        // in this process only.
        final Intent intent = new Intent("com.huawei.rcs.upgrade.NEW_VERSION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UpgradeInfo upgradeInfo = 
            new UpgradeInfo(newVersion, url, urlMd5, url2, url2Md5, bForceUpgrade, chgDes);
        intent.putExtra("upgrade_info", upgradeInfo);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /*
     * 发送检测软件更新结果的广播，通过intent的putExtra函数传递检测结果iResult。
     */
    private static void startUpgradeCheckResultBroadcast(int iResult) {
        SciLog.d(TAG, "access startUpgradeCheckResultBroadcast send the upgrade check result " 
            + "broadcast, iResult is " + iResult);
        final Intent intent = new Intent("com.huawei.rcs.upgrade.CHECK_RESULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra key "check_result" matches UpgradeApi.PARAM_UPGRADE_CHECK_RESULT, and the
        // value is the raw iResult.
        intent.putExtra("check_result", iResult);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Values set through setLanguage and setCountry win over the default Locale: with Language
     * "zh", Country null and a default of en_US, the request uses "zh" and "US". Any exception is
     * logged and turned into -1.
     */
    static private int getUpgradeMeg(String[] date, String[] size, String[] chgDes) {
    	try {
 		   String lang = "";
 		   String regionCode = "";
 		   if (Language != null) {
 		       lang = Language;
 		   } else {
 		    	   lang = Locale.getDefault().getLanguage();
 		   }
 		
 		   if (Country != null) {
 		       regionCode = Country;
 		   } else {
 		   	   regionCode = Locale.getDefault().getCountry();
 		   }

 		   SciLog.d(TAG, "getUpgradeMeg() enter, lang = " + lang + ", regionCode = " + regionCode);

 		   return SciUpgrade.getUpgradePackageInfo(lang, regionCode, date, size, chgDes);
 		}
 		catch (Exception e) {
 		   SciLog.e(TAG, "getUpgradeMeg() error: ", e);
 		}

 		return -1;
    }

    static public void setLanguage(String lang) {
	    // Passing null clears the override, so the default Locale language is used again.
	    Language = lang;
    }

    static public void setCountry(String country) {
	    Country = country;
    } 
}
