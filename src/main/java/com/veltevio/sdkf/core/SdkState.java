/*
 * Holds the SDK's process-wide state in static fields: device, app and network facts, loaded
 * configuration limits, and the user identifier. init fills the one-time fields the first time it
 * succeeds and refreshes network and locale fields on every call. It also opens the preferences
 * file and applies any user identifier set before that. buildIdentifier and parseIdentifier write
 * and read the trailing type marker that NetworkSender strips from report bodies before sending.
 */
package com.veltevio.sdkf.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.util.SessionReporter;
import com.veltevio.sdkf.util.ConfigStore;

public class SdkState {

    /**
     * Set only after an app key is found, so a failed init repeats the whole one-time block on the
     * next call.
     */
    private static boolean initialized = false;

    public static Context context;

    public static String connection = "NA";
    static String state = "NA";

    public static String appKey;
    static String sessionId;
    public static String appVersion = "NA";
    public static boolean enabled = false;
    static String appVersionCode = "NA";
    public static String appPackage = "NA";
    static String osVersion = "NA";
    static String deviceModel = "NA";
    static String deviceManufacturer;
    static String androidId = "NA";
    static String defaultValue = "NA";

    static boolean rooted = false;

    static String country = "NA";
    static String networkOperator = "NA";
    static String carrier = "NA";
    static String locale = "NA";

    static String deviceKey = "";
    static String sessionKey = "";
    static ConfigStore configStore = new ConfigStore();

    static EventStore eventStore = new EventStore();

    static boolean busy = false;
    public static String userAgent = "";

    public static int maxQueueSize = 1000;
    public static int sessionCount = -1;
    public static long lastSessionTime = 0;

    static boolean pending = false;

    static com.veltevio.sdkf.util.NetworkType netType = com.veltevio.sdkf.util.NetworkType.NA;

    static boolean ready = false;

    private static SharedPreferences prefs;

    /**
     * Holds a user identifier given before init opened the preferences. init writes it and then
     * clears it.
     */
    private static String pendingUserId = null;

    /**
     * Fallback settings used when ConfigLoader returns no configuration. A loaded config
     * overwrites them in init.
     */
    public static class Defaults {
        static Integer logLevel = SessionReporter.levelOf(LogLevel.Verbose);
        static Integer reportLevel = SessionReporter.levelOf(LogLevel.Verbose);
        public static Integer sessionLimit = -1;
        public static Integer eventLimit = -1;
        public static Integer retryLimit = -1;
        static Boolean enabledFlag = true;
        public static Integer threshold = 5;
        static JSONObject extraData = new JSONObject();
        static String mode = "none";
    }

    /**
     * Volatile so a replacement instance is visible to other threads. init recreates it if it was
     * set to null.
     */
    public static volatile SharedState sharedState = new SharedState();

    public static long lastSendTime = 0;

    public static boolean flushing = false;

    public static ArrayList pendingQueue = new ArrayList(2);

    public static boolean paused = false;

    // 匹配报告末尾的类型标记，格式为 {^1^类型^数字}
    public static final Pattern bodyCleanupPattern = Pattern.compile(
            "\\{\\^1\\^([a-z]+?)\\^[0-9]+?\\}$"
    );

    public static String buildType = "NA";

    public static String channel = "external";

    public static String region = "cn";

    public static int initStage = -1;

    public static boolean secure = false;

    static String sdkVersionTag = "NA";
    static String manufacturerTag = "NA";
    static String modelTag = "NA";
    static String osTag = "NA";
    static String imeiTag = "NA";
    static String macTag = "NA";

    /**
     * Returns false without marking the SDK initialized when no app key is available, while fields
     * collected before that check stay set. The part after the initialized block runs on every
     * call. Calling init again therefore refreshes network type, country, operator, carrier,
     * locale, connection state and Android ID.
     */
    protected static boolean init(Context context) {

        if (!initialized) {
            SdkState.context = context.getApplicationContext();
            deviceKey = DeviceKeyProvider.getDeviceKey(context);
            sessionKey = "NA";

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // A version already set to something other than "NA" or empty is kept instead of
                // the package's version name.
                if (appVersion.equals("NA") || appVersion.isEmpty()) {
                    appVersion = packageInfo.versionName;
                }
                appVersionCode = String.valueOf(packageInfo.versionCode);
                appPackage = packageInfo.packageName;

            } catch (Exception ex) {
                Logger.error("Error collecting information about the package!");
                if (CrashReportUtil.debugEnabled) {
                    ex.printStackTrace();
                }
            }
            deviceModel = Build.MODEL;
            deviceManufacturer = Build.MANUFACTURER;
            osVersion = Build.VERSION.RELEASE;

            sdkVersionTag = com.veltevio.sdkf.sysinfo.DeviceInfo.getSdkVersionTag(context);
            if (sdkVersionTag == null) {
                sdkVersionTag = "NA";
            }
            manufacturerTag = com.veltevio.sdkf.sysinfo.DeviceInfo.getManufacturerTag(context);
            if (manufacturerTag == null) {
                manufacturerTag = "NA";
            }
            modelTag = com.veltevio.sdkf.sysinfo.DeviceInfo.getModelTag(context);
            if (modelTag == null) {
                modelTag = "NA";
            }
            osTag = com.veltevio.sdkf.sysinfo.DeviceInfo.getOsTag(context);
            if (osTag == null) {
                osTag = "NA";
            }

            imeiTag = com.veltevio.sdkf.sysinfo.DeviceInfo.getImeiTag(context);
            macTag = com.veltevio.sdkf.sysinfo.DeviceInfo.getMacTag(context);
            rooted = SessionReporter.isRooted();

            // These guards recreate the stores if they were set to null before init.
            if (configStore == null) {
                configStore = new ConfigStore();
            }

            if (eventStore == null) {
                eventStore = new EventStore();
            }

            if (sharedState == null) {
                sharedState = new SharedState();
            }

            appKey = SessionReporter.getAppKey(context);

            if (appKey == null) {

                return false;
            }

            sessionId = SessionReporter.getSessionId(context);

            SdkConfig config = ConfigLoader.load(context);

            if (config != null) {
                Defaults.logLevel = config.logLevel;
                Defaults.reportLevel = config.reportLevel;
                Defaults.sessionLimit = config.sessionLimit;
                Defaults.eventLimit = config.eventLimit;
                Defaults.retryLimit = config.retryLimit;
                Defaults.enabledFlag = config.enabledFlag;
                Defaults.threshold = config.threshold;
                Defaults.mode = config.mode;

                // A malformed extraData string leaves the previous extraData object in place. The
                // other settings above are already applied by then.
                try {
                    Defaults.extraData = new JSONObject(config.extraData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            initialized = true;
        }

        netType = SessionReporter.getNetworkType(context);
        country = Locale.getDefault().getCountry();

        // Locale.getCountry returns an empty string when the locale has no country, and that case
        // is stored as "NA".
        if (country == null || country.length() == 0) {
            country = "NA";
        }

        networkOperator = SessionReporter.getNetworkOperator(context);
        carrier = SessionReporter.getCarrier(context);
        locale = SessionReporter.getLocale(context);
        HashMap<String, String> connectionInfo = SessionReporter.getConnectionInfo(context);
        connection = connectionInfo.get("connection");
        state = connectionInfo.get("state");
        androidId = SessionReporter.getAndroidId(context, androidId);

        // Preferences are opened on each call, before any buffered user identifier is written.
        prefs = SdkState.context.getSharedPreferences("CRASHEYE_USER_SETTINGS", Context.MODE_PRIVATE);
        if (pendingUserId != null) {
            setUserIdentifier(pendingUserId);
            pendingUserId = null;
        }

        SdkState.initStage = 1;

        return true;
    }

    /**
     * Logs a warning on every call made before a successful init.
     */
    public static boolean isInitialized() {
        if (!initialized) {
            Logger.warn("Crasheye SDK is not initialized!");
        }
        return initialized;
    }


    /**
     * Before init opens the preferences, only the latest identifier is kept in memory, so a second
     * call before init replaces the first. commit writes synchronously.
     */
    public static void setUserIdentifier(String userIdentifier) {
        if (SdkState.prefs != null) {
            SdkState.prefs.edit().putString("USER_IDENTIFIER", userIdentifier).commit();
        } else {
            pendingUserId = userIdentifier;
        }
    }

    /**
     * Builds the marker appended to reports. For example, type text "xyz" and timestamp 42 give
     * "{^1^xyz^42}".
     */
    public static final String buildIdentifier(ReportType type) {
        return "{^1^" + type.toString() + "^" + SessionReporter.timestamp() + "}";
    }

    /**
     * Uses find with the end-anchored pattern, so only a marker that ends the string is read. A
     * missing marker, or type text with characters other than lowercase letters, yields
     * ReportType.invalid.
     */
    protected static final ReportType parseIdentifier(String value) {
        Matcher matcher = bodyCleanupPattern.matcher(value);

        if (matcher.find()) {
            return ReportType.parse(matcher.group(1));
        }
        return ReportType.invalid;
    }

    public static String getUserIdentifier() {
        String identifier = null;
        if (SdkState.prefs != null) {
            identifier = SdkState.prefs.getString("USER_IDENTIFIER", null);
        }

        // Returns "NA" both before init and when no identifier has been stored.
        return identifier == null ? "NA" : identifier;
    }
}
