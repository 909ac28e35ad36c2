// Stand-in for the RCS SDK's HwRCSPreference (not in the tree): the SDK's own settings store.
package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values are kept in the SharedPreferences file "HwRCSPreference" of the context given to
 * BasePreference.initPreference; before that, writes are dropped and reads give the default.
 */
public class HwRCSPreference {
    private static final String NAME = "HwRCSPreference";

    private static SharedPreferences preferences() {
        Context context = BasePreference.sContext;
        return (context == null) ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void commitBoolean(String key, boolean value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).commit();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = preferences();
        return (preferences == null) ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    public static void commitInt(String key, int value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putInt(key, value).commit();
        }
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = preferences();
        return (preferences == null) ? defaultValue : preferences.getInt(key, defaultValue);
    }
}
