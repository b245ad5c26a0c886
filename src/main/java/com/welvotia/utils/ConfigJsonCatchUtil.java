/*
 * Reads key/value settings from the asset file "jhsdkconf.ini" as Java Properties, reopening and
 * parsing the whole file on each read. Most getters cache their answer in a public static field
 * and read the file only while that field is empty, so an empty or missing key is reread on every
 * call. Boolean getters accept "1" or "true". A null context or an unreadable file falls back to
 * the caller's default.
 */
package com.welvotia.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.welvotia.utils.futils.FLoggerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ConfigJsonCatchUtil {
    private static boolean GravityEngineEnable;

    private static String GravityEngineAppid;

    private static String GravityEngineToken;

    private static String appKey;

    private static boolean saleEnable;

    private static boolean oneClickLoginEnable;
    private static String oneClickLoginKey;
    private static boolean changeUserFloatEnable;
    private static String advertDataConversionChannelName = "";



    public static String MODE = "";

    /**
     * Looked up at the root of the app's assets folder.
     */
    private static String configFileName = "jhsdkconf.ini";

    private static String qxFromId;
    private static String qxGameId;
    public static String appId;
    /**
     * -1 means not read yet; getPrivacyTypeId replaces it with the parsed value or 0.
     */
    public static int privacyTypeId = -1;
    public static String apiUrl;
    public static String payUrl;
    public static String isDebugStr;
    public static String isBanEmulator;
    public static String mainClass;
    public static String subjectName;
    public static String toutiaoAppId;
    public static String sdkType;
    public static final String TAG = "ConfigJsonCatchUtil";


    /**
     * A null context, an unreadable file, or a missing or empty key all give defValue.
     */
    public static String readConfigFromFile(Context context, String key, String defValue) {
        if (context == null) {
            FLoggerUtil.e("readConfigFromFile context is null，current quest key :" + key);
            return defValue;
        }
        String value = null;
        try {
            Properties pros = loadProperties(context, configFileName);
            // The "" default makes a missing key and an empty value take the same fallback path.
            value = pros.getProperty(key, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The length check runs before trimming, so a value of only spaces returns "" rather than
        // defValue.
        if (value != null && value.length() != 0) {
            return value.trim();
        }

        FLoggerUtil.d("no key: " + key);
        return defValue;
    }

    private static Properties loadProperties(Context context, String name) throws IOException {
        Properties pros = new Properties();
        InputStream is = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            is = assetManager.open(name);
            // Properties.load on a byte stream decodes ISO 8859-1, so other characters have to be
            // written as backslash-u escapes in the file.
            pros.load(is);
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so readConfigFromFile falls back to its default; the finally
            // block closes the stream either way.
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pros;
    }

    public static String getAppId(Context context) {
        // Only a non-empty value is cached, so a missing GAME_APPID rereads the file on every
        // call.
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
            appId = readConfigFromFile(context, "GAME_APPID", "");

        FLoggerUtil.d("1sdk获取assets里面的appid：" + appId);
        return appId;
    }


    public static String getApiUrl(Context context) {
        if (TextUtils.isEmpty(apiUrl)) {
            apiUrl = readConfigFromFile(context, "SDK_URL", "");
        }
        return apiUrl;
    }

    public static String getPayUrl(Context context) {
        if (TextUtils.isEmpty(payUrl)) {
            payUrl = readConfigFromFile(context, "SDK_URL_PAY", "");
        }
        return payUrl;
    }

    public static boolean getLogDebug(Context context) {
        if (TextUtils.isEmpty(isDebugStr)) {
            isDebugStr = readConfigFromFile(context, "SDK_LOG_SWITCH", "");
        }
        // readConfigFromFile never returns null here since its default is "", and the match is
        // case-sensitive, so "TRUE" or "yes" give false.
        return isDebugStr.equals("1") || isDebugStr.equals("true");
    }

    public static String getQxFromId(Context context) {
        // Shares GAME_APPID and its cache with getAppId.
        return getAppId(context);
    }

    public static String getQxGameId(Context context) {
        // Unlike most getters here, this and getTTAppId read the file on every call.
        return readConfigFromFile(context, "GAME_GAMEID", "");
    }


    public static String getTTAppId(Context context) {
        return readConfigFromFile(context, "TT_APPID", "");
    }

    public static String getSDKType(Context context) {
        if (TextUtils.isEmpty(sdkType)) {
            // The "app" default means the field is never empty after the first call, so the file
            // is read once.
            sdkType = readConfigFromFile(context, "SDK_TYPE", "app");
        }
        return sdkType;
    }

    public static String getGameMainClass(Context context) {
        if (TextUtils.isEmpty(mainClass)) {
            mainClass = readConfigFromFile(context, "GAME_MAIN_CLASS", "");
        }
        return mainClass;
    }


    public static String getToutiaoAppId(Context context) {
        if (TextUtils.isEmpty(toutiaoAppId)) {
            toutiaoAppId = readConfigFromFile(context, "TOUTIAO_APPID", "");
        }
        return toutiaoAppId;
    }

    public static String getCompanySubjectName(Context context) {
        if (TextUtils.isEmpty(subjectName)) {
            subjectName = readConfigFromFile(context, "COMPANY_SUBJECT_NAME", "");
        }
        return subjectName;
    }

    public static int getPrivacyTypeId(Context context) {
        if (privacyTypeId == -1) {
            String privacyStr = readConfigFromFile(context, "PRIVACY_TYPE_ID", "");
            if (TextUtils.isEmpty(privacyStr)) {
                privacyTypeId = 0;
            } else {
                // A non-numeric value throws NumberFormatException to the caller and leaves
                // privacyTypeId at -1, so the next call tries again; e.g. "2" gives 2, while a
                // missing key gives 0.
                privacyTypeId = Integer.parseInt(privacyStr);
            }
        }
        return privacyTypeId;
    }

    public static boolean getBanEmulator(Context context) {
        if (TextUtils.isEmpty(isBanEmulator)) {
            isBanEmulator = readConfigFromFile(context, "BAN_EMULATOR", "");
        }
        return isBanEmulator.equals("1") || isBanEmulator.equals("true");
    }

    /**
     * Joins the file's lines with no separator, e.g. lines "a" and "b" give "ab"; returns null on
     * any exception.
     */
    private static String getFromAssets(Context context, String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
