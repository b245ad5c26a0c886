/*
 * Helpers of the crash and session reporter: app key and ids, network and locale facts, log level
 * numbers, the report time stamp and gzip. Facts that can't be read come back as "NA".
 */
package com.veltevio.sdkf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.veltevio.sdkf.core.CrashReportUtil;
import com.veltevio.sdkf.core.LogLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class SessionReporter {

    /**
     * The android.util.Log priority of the level: Verbose gives Log.VERBOSE.
     */
    public static Integer levelOf(LogLevel level) {
        return Log.VERBOSE + level.ordinal();
    }

    /**
     * True when an su binary is on the device.
     */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app key given to CrashReportUtil.init, null before it.
     */
    public static String getAppKey(Context context) {
        return CrashReportUtil.appKey;
    }

    /**
     * A new id for this start of the reporter.
     */
    public static String getSessionId(Context context) {
        return UUID.randomUUID().toString();
    }

    public static NetworkType getNetworkType(Context context) {
        try {
            NetworkInfo info = activeNetwork(context);
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.MOBILE;
            }
            return NetworkType.OTHER;
        } catch (Throwable e) {
            return NetworkType.NA;
        }
    }

    /**
     * The operator's MCC+MNC.
     */
    public static String getNetworkOperator(Context context) {
        try {
            return orNA(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
        } catch (Throwable e) {
            return "NA";
        }
    }

    public static String getCarrier(Context context) {
        try {
            return orNA(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
        } catch (Throwable e) {
            return "NA";
        }
    }

    public static String getLocale(Context context) {
        return orNA(context.getResources().getConfiguration().locale.toString());
    }

    /**
     * "connection": the active network's type name, "state": its state; "NA" for both without one.
     */
    public static HashMap<String, String> getConnectionInfo(Context context) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("connection", "NA");
        info.put("state", "NA");
        try {
            NetworkInfo network = activeNetwork(context);
            if (network != null) {
                info.put("connection", orNA(network.getTypeName()));
                info.put("state", String.valueOf(network.getState()));
            }
        } catch (Throwable e) {
            Logger.warn("[Device] network info not readable: " + e);
        }
        return info;
    }

    /**
     * The device's ANDROID_ID, or defaultValue when there is none.
     */
    public static String getAndroidId(Context context, String defaultValue) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null || id.length() == 0 ? defaultValue : id;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long timestamp() {
        return System.currentTimeMillis();
    }

    /**
     * The UTF-8 bytes of text, gzip'd; null when that fails.
     */
    public static byte[] gzip(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(text.getBytes("utf-8"));
            gzip.close();
            return bytes.toByteArray();
        } catch (Throwable e) {
            Logger.error("[Network] gzip failed: " + e);
            return null;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    private static String orNA(String value) {
        return value == null || value.length() == 0 ? "NA" : value;
    }
}
