/*
 * Lazily created singleton for client settings: channel id, test-environment flag and game id,
 * backed by SharedPreferences through SpUtils on SDKManager.mApplication. Getters check memory
 * first, then stored preferences, then fallbacks: the User game id, the manifest, and the fromid
 * from ReadFromIdApi. SDKManager.mApplication must already be set before any method here runs,
 * because every path passes it to SpUtils, ManifestUtil or ReadFromIdApi. A properties resource on
 * the classpath supplies a separate package channel id.
 */
package com.welvotia.common.model;

import android.text.TextUtils;

import com.welvotia.common.api.config.Constants;
import com.welvotia.common.api.module.fromid.ReadFromIdApi;
import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CommonSdkClientConfigInfo {

    private static CommonSdkClientConfigInfo commonSdkClientConfigInfo;

    private CommonSdkClientConfigInfo() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static CommonSdkClientConfigInfo getInstance() {
        if (commonSdkClientConfigInfo == null)
            commonSdkClientConfigInfo = new CommonSdkClientConfigInfo();
        return commonSdkClientConfigInfo;
    }

    private String channelId;
    private boolean testEnvironment;
    private String gameId;

    private String mKeyGameId = "key_gameid";

    private String mKeyAppId = "key_appid";
    private String mKeyChannelId = "key_channelid";

    private String mKeyAppKey = "key_appkey";

    private String mKeyTestEnvironment = "key_testenvironment";

    /**
     * Updates three places together: the field, the stored string "true" or "false" that
     * isTestEnvironment reads back, and the global Constants.BASIC_URL_ENVIR_TEST flag.
     */
    public void setTestEnvironment(boolean isTestEnvironment) {
        this.testEnvironment = isTestEnvironment;
        SpUtils.setStringValue(SDKManager.mApplication, mKeyTestEnvironment,
                "" + isTestEnvironment);
        Constants.BASIC_URL_ENVIR_TEST = isTestEnvironment;
    }


    /**
     * Recomputed on every call rather than cached. It uses the logged-in User's game_id when that
     * is non-empty, and otherwise the game id from the application manifest.
     */
    public String getGameId() {
        gameId = TextUtils.isEmpty(User.getInstance().game_id) ? ManifestUtil
                .getGameId(SDKManager.mApplication) : User.getInstance().game_id;
        return gameId;
    }

    /**
     * Lookup has three steps: the in-memory field, then the value saved by setChannelId, then the
     * fromid. Only the saved value is cached back into the field, so the fromid fallback is
     * resolved again on each call.
     */
    public String getChannelId() {
        if (!TextUtils.isEmpty(channelId))
            return channelId;
        else if (!TextUtils.isEmpty(SpUtils.getStringValue(
                SDKManager.mApplication, mKeyChannelId))) {
            channelId = SpUtils.getStringValue(SDKManager.mApplication,
                    mKeyChannelId);
            return channelId;
        } else {
            return ReadFromIdApi.getRealFromId(SDKManager.mApplication);
        }
    }

    public String getAdvertPackageChannelId() {
        // Reads dalvotor_package_id from a properties resource on the classpath. Returns an empty
        // string when the resource is absent or loading throws, and null when the file lacks the
        // key.
        try (InputStream in = SDKManager.mApplication.getClass().getResourceAsStream(
                "/META-INF/dalvotorConfig.properties")) {
            if (in == null) {
                return "";
            }
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty("dalvotor_package_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Always re-reads the stored string, so the result is true only when exactly "true" was saved.
     * With nothing saved it returns false.
     */
    public boolean isTestEnvironment() {
        testEnvironment = "true".equals(SpUtils.getStringValue(SDKManager.mApplication, mKeyTestEnvironment));
        return testEnvironment;
    }

    /**
     * Keeps the value in memory and in preferences, so getChannelId still finds it after the
     * process restarts.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
        LoggerUtil.d("临时是设置多少" + channelId);
        SpUtils.setStringValue(SDKManager.mApplication, mKeyChannelId,
                channelId);
    }


}
