/*
 * Gives one place for device and app details. It combines a singleton holding default device
 * fields, static pass-throughs to DeviceUtils, an app-name lookup, and a notice on/off flag saved
 * in SharedPreferences. Most of its methods are static and need no instance.
 */
package com.welvotia.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public class PhoneInfoManager {
    private static volatile PhoneInfoManager instance;
    /**
     * Holds the application context, not the caller's, so an Activity passed in is not kept alive
     * by this static field.
     */
    private static Context mContext;
    /**
     * Static build values are read once, when the class loads.
     */
    public static String brand = android.os.Build.BRAND;//手机品牌
    public static String model = Build.MODEL;//手机型号
    public static String androidVersion = android.os.Build.VERSION.RELEASE;//安卓版本
    public int androidLevel = Build.VERSION.SDK_INT;//安卓SDK
    public String IMEI = "000000000000000";
    public String mac = "";
    public String deviceInfo = "";
    public String utma = "";

    public String resolution = "";
    public String android_Id = "";

    private PhoneInfoManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The context is stored only by the first call that finds mContext null; later calls return
     * the same instance and ignore their argument.
     */
    public static PhoneInfoManager getInstance(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (PhoneInfoManager.class) {
                if (instance == null) {
                    instance = new PhoneInfoManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * 获取应用程序名称
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager).toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Defaults to true when the flag was never saved.
     */
    public static boolean getNoticeState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("qxyx_notice_state", Context.MODE_PRIVATE);
        return preferences.getBoolean("notice_state", true);
    }

    public static void setNoticeState(Context context, boolean state) {
        SharedPreferences preferences = context.getSharedPreferences("qxyx_notice_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("notice_state", state);
        // commit writes to storage synchronously on the calling thread; its success result is
        // ignored.
        editor.commit();

    }

    public static String getImeiFirstCode(Context context) {
        return DeviceUtils.getImeiFirstCode(context);
    }

    public static String getOaidCode(Context context) {
        return DeviceUtils.getOaidCode(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress(context);
    }

    public static String getDeviceInfo() {
        return DeviceUtils.getDeviceInfo();
    }

    public static String getGenerateUtma() {
        return DeviceUtils.generateUtma();
    }

    public static String getResolution(Context context) {
        return DeviceUtils.getResolution(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    public static String getDisplay(Context context) {
        return DeviceUtils.getDisplay(context);
    }

    public static String getPhoneType() {
        return DeviceUtils.getPhoneType();
    }

    public static String getOper(Context context) {
        return DeviceUtils.getOper(context);
    }

    public static String getNet(Context context) {
        return DeviceUtils.getNet(context);
    }

    public static int[] getHeightAndWidth(Context context) {
        return DeviceUtils.getHeightAndWidth(context);
    }

    /**
     * Always returns the fixed text "0,0" and reads no location.
     */
    public static String getLocation(Context context) {
        return "0,0";
    }

}
