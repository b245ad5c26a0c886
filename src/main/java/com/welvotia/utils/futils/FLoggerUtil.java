/*
 * Static log switch: each method writes to android.util.Log only while isOpen is true. The tag is
 * Global.INNER_TAG unless one is passed in. Messages pass through String.valueOf, so a null
 * message logs as "null".
 */
package com.welvotia.utils.futils;

import android.util.Log;

/**
 * The SDK's framework log, tagged Global.INNER_TAG. init(boolean) switches it on or off from
 * the SDK_LOG_SWITCH setting.
 */
public class FLoggerUtil {
    /**
     * Starts false, so anything logged before init(true) is dropped.
     */
    private static boolean isOpen = false;

    public static void init(boolean open) {
        isOpen = open;
    }

    public static void v(Object msg) {
        if (isOpen) Log.v(Global.INNER_TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        if (isOpen) Log.d(Global.INNER_TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        if (isOpen) Log.d(tag, String.valueOf(msg));
    }

    public static void i(Object msg) {
        if (isOpen) Log.i(Global.INNER_TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        if (isOpen) Log.w(Global.INNER_TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        if (isOpen) Log.e(Global.INNER_TAG, String.valueOf(msg));
    }

    /**
     * Logs at error level with the throwable's stack trace attached, under the default tag.
     */
    public static void Ex(Throwable e) {
        Ex(Global.INNER_TAG, e);
    }

    public static void Ex(String tag, Throwable e) {
        if (isOpen) Log.e(tag, String.valueOf(e), e);
    }
}
