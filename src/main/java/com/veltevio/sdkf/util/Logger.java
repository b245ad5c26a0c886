/*
 * The GP SDK framework's log: android.util.Log behind two switches. setLogEnabled(false) silences
 * everything, setDebugEnabled(false) only the debug level. Calls without a tag use "GPSDK".
 */
package com.veltevio.sdkf.util;

import android.util.Log;

/**
 * Every log call checks this switch; while it is false nothing is written at any level, whatever
 * debugEnabled holds.
 */
public class Logger {
    private static final String TAG = "GPSDK";
    private static boolean logEnabled = true;
    private static boolean debugEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    /**
     * Writes only when both switches are true, so turning debug off still keeps info, warn and
     * error output.
     */
    public static void debug(String tag, String msg) {
        if (logEnabled && debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * Has no tag overload and always logs under TAG.
     */
    public static void warn(String msg) {
        if (logEnabled) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Tagless calls go through error(tag, msg) with TAG, so both forms share the same logEnabled
     * check.
     */
    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
        }
    }
}
