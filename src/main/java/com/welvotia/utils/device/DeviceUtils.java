package com.welvotia.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.storage.SpUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device facts for the SDK's request parameters.
 */
public class DeviceUtils {
    private static final String KEY_UTMA = "key_utma";
    public static final String DEFAULT_IMEI = "000000000000000";
    public static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * The IMEI of the first slot; apps without phone-state access (all since Android 10) get
     * DEFAULT_IMEI.
     */
    public static String getImeiFirstCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei(0);
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Throwable e) {
            // no permission or no phone
        }
        return DEFAULT_IMEI;
    }

    /**
     * The OAID cached under SpUtils.KEY_OAID, else the one OaidUtil holds ("" when unknown).
     */
    public static String getOaidCode(Context context) {
        String oaid = SpUtils.getStringValue(context, SpUtils.KEY_OAID);
        return TextUtils.isEmpty(oaid) ? OaidUtil.getInstance().getOaid() : oaid;
    }

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) sb.setLength(sb.length() - 1);
                return sb.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC;
    }

    public static String getDeviceInfo() {
        return Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.FINGERPRINT;
    }

    /**
     * A 32-hex-digit id derived from the device's build facts, the same on every call.
     */
    public static String generateUtma() {
        return EncoderUtil.encodeByMD5(getDeviceInfo() + "|" + Build.HARDWARE + "|" + Build.BOARD);
    }

    /**
     * The utma stored for this app, made by generateUtma on first use.
     */
    public static String getUtma(Context context) {
        String utma = SpUtils.getStringValue(context, KEY_UTMA);
        if (TextUtils.isEmpty(utma)) {
            utma = generateUtma();
            SpUtils.setStringValue(context, KEY_UTMA, utma);
        }
        return utma;
    }

    /** Screen size as "width*height" in pixels. */
    public static String getResolution(Context context) {
        int[] hw = getHeightAndWidth(context);
        return hw[1] + "*" + hw[0];
    }

    /** Screen {height, width} in pixels. */
    public static int[] getHeightAndWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.heightPixels, dm.widthPixels};
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Screen density dpi. */
    public static String getDisplay(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    /** The SIM operator code (MCC+MNC), "" without a SIM. */
    public static String getOper(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The operator as a name: 中国移动, 中国联通, 中国电信, or "unknown". */
    public static String getOperNEW(Context context) {
        String op = getOper(context);
        if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46004") || op.startsWith("46007") || op.startsWith("46008")) {
            return "中国移动";
        }
        if (op.startsWith("46001") || op.startsWith("46006") || op.startsWith("46009")) {
            return "中国联通";
        }
        if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
            return "中国电信";
        }
        return "unknown";
    }

    /** "wifi", "mobile", another network's type name in lower case, or "none". */
    public static String getNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName().toLowerCase(Locale.ROOT);
    }

    /** Language and country, e.g. "zh-CN". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }
}
