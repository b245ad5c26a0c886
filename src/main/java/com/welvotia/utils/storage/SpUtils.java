package com.welvotia.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store in one SharedPreferences file. A missing string reads as "", a
 * missing boolean as false. A null context falls back to the one given to setContext.
 */
public class SpUtils {
    public static final String KEY_OAID = "key_oaid";
    private static final String SP_NAME = "qxyx_sdk_sp";
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    private static SharedPreferences getSp(Context context) {
        Context c = context != null ? context : mContext;
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
