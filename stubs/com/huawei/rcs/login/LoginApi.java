// Stand-in for the RCS SDK's LoginApi (not in the tree): in-process sign-in that remembers the user and sends the SDK's status broadcasts.
package com.huawei.rcs.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in is accepted for any account with a user name. Every status change goes out as
 * EVENT_LOGIN_STATUS_CHANGED with the old and new status and a reason.
 */
public class LoginApi {

    public static final String EVENT_LOGIN_STATUS_CHANGED = "com.huawei.rcs.login.STATUS_CHANGED";

    public static final String PARAM_OLD_STATUS = "old_status";

    public static final String PARAM_NEW_STATUS = "new_status";

    public static final String PARAM_REASON = "reason";

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_CONNECTED = 1;

    public static final int STATUS_DISCONNECTED = 2;

    public static final int STATUS_CONNECTING = 3;

    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;

    private static final String PREFERENCES = "rcs_login";

    private static Context sContext;

    private static int sStatus = STATUS_IDLE;

    private static UserInfo sCurUser;

    private static final Map<String, String> sConfig = new HashMap<String, String>();

    /**
     * Starts the login service; nobody is signed in until login is called.
     */
    public static synchronized void init(Context context, String type) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCurUser = null;
        sStatus = STATUS_IDLE;
    }

    public static synchronized boolean isInit() {
        return sContext != null;
    }

    /**
     * Signs the account in: the status goes to connecting, then to connected, and the account
     * becomes the current and the last user. An account without a user name fails.
     */
    public static void login(UserInfo userInfo) {
        synchronized (LoginApi.class) {
            if (userInfo == null || TextUtils.isEmpty(userInfo.username)) {
                changeStatus(STATUS_DISCONNECTED, 0);
                return;
            }
            changeStatus(STATUS_CONNECTING, 0);
            sCurUser = new UserInfo(userInfo.username, userInfo.password, userInfo.countryCode);
            if (sContext != null) {
                sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                        .putString("username", userInfo.username)
                        .putString("password", userInfo.password)
                        .putString("countryCode", userInfo.countryCode)
                        .commit();
            }
            changeStatus(STATUS_CONNECTED, 0);
        }
    }

    /**
     * Signs the current user out. The user name stays the last user; its password is forgotten.
     */
    public static void logout() {
        synchronized (LoginApi.class) {
            sCurUser = null;
            if (sContext != null) {
                sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                        .remove("password").commit();
            }
            changeStatus(STATUS_DISCONNECTED, 0);
        }
    }

    /**
     * The signed-in user's name, or null when nobody is signed in.
     */
    public static synchronized String getCurUserName() {
        return sCurUser == null ? null : sCurUser.username;
    }

    /**
     * The user who signed in last, kept across runs; null before the first sign-in.
     */
    public static synchronized String getLastUserName() {
        if (sCurUser != null) {
            return sCurUser.username;
        }
        if (sContext == null) {
            return null;
        }
        return sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("username", null);
    }

    /**
     * The remembered account for this user name, or null when it is not the last user.
     */
    public static synchronized UserInfo getUserInfo(String username) {
        if (sCurUser != null && TextUtils.equals(sCurUser.username, username)) {
            return new UserInfo(sCurUser.username, sCurUser.password, sCurUser.countryCode);
        }
        if (sContext == null || username == null) {
            return null;
        }
        SharedPreferences preferences = sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!username.equals(preferences.getString("username", null))) {
            return null;
        }
        return new UserInfo(username, preferences.getString("password", null),
                preferences.getString("countryCode", null));
    }

    /**
     * The signed-in number as the device management gives it: the current user name.
     */
    public static synchronized String getMsisdnFromDm() {
        return getCurUserName();
    }

    /**
     * The URIs the network associated with the account; none here.
     */
    public static List<String> getAssoUri() {
        return new ArrayList<String>();
    }

    /**
     * Numbers are sent as the user typed them, without a country code being added.
     */
    public static boolean getIsSuptTelNumberWithCountryCode() {
        return false;
    }

    public static synchronized void setConfig(int major, int minor, String value) {
        sConfig.put(major + "/" + minor, value);
    }

    private static void changeStatus(int newStatus, int reason) {
        int oldStatus = sStatus;
        sStatus = newStatus;
        if (sContext == null) {
            return;
        }
        Intent intent = new Intent(EVENT_LOGIN_STATUS_CHANGED);
        intent.putExtra(PARAM_OLD_STATUS, oldStatus);
        intent.putExtra(PARAM_NEW_STATUS, newStatus);
        intent.putExtra(PARAM_REASON, reason);
        LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
    }
}
