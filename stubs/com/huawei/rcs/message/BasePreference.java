// Stand-in for the RCS SDK's BasePreference (not in the tree): the message API's shared preferences.
package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values are kept in the SharedPreferences file named at initPreference; before that, writes are
 * dropped and reads give the default.
 */
public class BasePreference {
    private static SharedPreferences sPreferences;

    static Context sContext;

    public static void initPreference(Context context, String name) {
        sContext = context.getApplicationContext();
        sPreferences = sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void commitBoolean(String key, boolean value) {
        if (sPreferences != null) {
            sPreferences.edit().putBoolean(key, value).commit();
        }
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        return (sPreferences == null) ? defaultValue : sPreferences.getBoolean(key, defaultValue);
    }
}
