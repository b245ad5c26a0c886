/*
 * The GP SDK framework's persistent key-value settings (plugin slots and versions), kept in the
 * application's SharedPreferences file "gpsdk_config". A missing key reads as "" unless a default
 * is given.
 */
package com.veltevio.sdkf.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {
    private static final String PREFS_NAME = "gpsdk_config";

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return getString(key, "");
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
