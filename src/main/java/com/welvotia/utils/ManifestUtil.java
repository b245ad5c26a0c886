/*
 * Reads this app's own package data: label, version name and code, and manifest meta-data, plus
 * property files from the assets folder or the classpath. getMetaInt, getMetaBoolean and
 * getMetaString share one static meta-data Bundle, loaded by the first of them to find meta-data
 * and reused by all three after, while getMetaMsg queries PackageManager on every call. Failed
 * lookups fall back to fixed values that differ by method: "", null, 0, 1, "1.0" or "游戏".
 * getGameId and getConfigFromId hand off to ConfigJsonCatchUtil for asset configuration.
 */
package com.welvotia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.Global;

import java.io.IOException;
import java.util.Properties;

/**
 * Manifest相关工具类
 *
 */
public class ManifestUtil {
    /**
     * Filled by getMetaInt, getMetaBoolean or getMetaString and never refreshed once non-null.
     */
    static Bundle metaData;

    /**
     * 获取游戏id
     */
    public static String getGameId(Context context) {
        return ConfigJsonCatchUtil.getQxGameId(context);
    }

    /**
     * 获取游戏名称
     */
    public static String getLabelRes(Context context) {
        try {
            // Any exception gives the fixed label "游戏" instead of null.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
            return applicationInfo.loadLabel(context.getPackageManager()) + "";
        } catch (Exception e) {
            e.printStackTrace();
            return "游戏";
        }
    }

    /**
     * 获取MetaData整数
     */
    public static int getMetaInt(Context context, String key) {
        if (metaData != null) {
            // Bundle.getInt gives 0 for a missing key or a value that is not an int.
            return metaData.getInt(key);
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
            // info.metaData is null when the manifest declares no meta-data, which gives 0.
            return metaData == null ? 0 : metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            FLoggerUtil.Ex(Global.UTIL_TAG, e);
        }
        return 0;
    }

    /**
     * 获取游戏版本名
     *
     * @param context
     * @return
     */
    public static String getGameVersion(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        // A null PackageManager gives "" here, while a missing package gives null below.
        if (pm == null) return versionName;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // A null versionName becomes the string "null" through the concatenation.
            versionName = pi.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return versionName;
    }

    public static String getMetaMsg(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        String value = "";
        try {
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key, or no meta-data at all, makes valueObj null, so the result is the
            // string "null".
            Object valueObj = info.metaData == null ? null : info.metaData.get(key);
            // Non-string values become text too, e.g. an integer meta-data value 42 gives "42".
            value =valueObj+"";

            // Strips a leading "dalvotor" prefix, e.g. "dalvotor123" gives "123".
            if (value.startsWith("dalvotor")) {
                value = value.substring("dalvotor".length());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure value stays "".
            e.printStackTrace();
        }

        return value;
    }


    /**
     * 获取MetaData布尔
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getMetaBoolean(Context context, String key) {
        if (metaData != null) {
            // Gives false for a missing key or a non-boolean value.
            return metaData.getBoolean(key, false);
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;

        try {
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
            return metaData != null && metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            FLoggerUtil.Ex(Global.UTIL_TAG, e);
        }

        return false;
    }

    /**
     * 获取MetaData字符串
     *
     * @param context
     * @param key
     * @return
     */
    public static String getMetaString(Context context, String key) {
        if (metaData != null) {
            // From the cache a missing key gives null, whereas the uncached path below returns ""
            // for it.
            return metaData.getString(key);
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;

        try {
            info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = info.metaData;
            // containsKey alone doesn't guarantee text: getString still gives null for a value
            // stored as another type.
            if (metaData != null && metaData.containsKey(key)) {
                return metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            FLoggerUtil.Ex(Global.UTIL_TAG, e);
            return "";
        }
        return "";
    }

    /**
     * 获取当前游戏版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            FLoggerUtil.Ex(Global.UTIL_TAG, e);
        }
        // Fallback versionCode when the package lookup throws.
        return 1;
    }

    /**
     * 获取当前游戏版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            FLoggerUtil.Ex(Global.UTIL_TAG, e);
        }
        // Fallback name only when the lookup throws; a present but null versionName is returned as
        // null.
        return "1.0";
    }


    /**
     * 获取applicationName
     */
    public static synchronized String getAppName(Context context) {
        // Unlike getLabelRes, failure here gives null rather than a fixed label.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取applicationPackage
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            // Read back from ApplicationInfo; null on any exception.
            return applicationInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 不用游戏接入先获取对应标识符用于判断
     * @param context
     * @return
     */
    public static String getConfigFromId(Context context){
        // The leading slash makes this an absolute classpath name, looked up through the class
        // loader of the Context's class.
        if(context.getClass().getResource("/META-INF/dalvotorConfig.properties")!=null){
            Properties p = new Properties();

            try {
                p.load(context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties"));
                // Returns null if the file exists but lacks dalvotor_package_id.
                return p.getProperty("dalvotor_package_id");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the properties file is absent or fails to load; falls back to GAME_APPID
        // from the asset config.
        return ConfigJsonCatchUtil.getQxFromId(context);
    }

    /**
     *
     * 从asset路径下读取对应文件转换成properties
     *
     * @param context
     * @param key
     * @return
     */
    public static String getAssetsPropertiesData(Context context, String properties, String key) {
        // Null or empty asset names return null without opening anything.
        if (TextUtils.isEmpty(properties)) {
            return null;
        }
        Properties pro = new Properties();

        // 通过assets管理器打开文件并获取到输入流
        AssetManager assetManager = context.getAssets();
        try {
            pro.load(assetManager.open(properties));
            // A missing key gives null, and any IOException such as a missing asset also ends in
            // null below.
            return pro.getProperty(key);
        } catch (IOException e) {
        }
        return null;
    }
}
