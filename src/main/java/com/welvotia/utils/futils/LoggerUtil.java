package com.welvotia.utils.futils;

import android.util.Log;

/**
 * Debug log of the SDK. Writes only while DEBUG is on (SDKManager.setDebug switches it).
 */
public class LoggerUtil {
    public static boolean DEBUG = false;

    public static void d(String msg) {
        d(Global.INNER_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
