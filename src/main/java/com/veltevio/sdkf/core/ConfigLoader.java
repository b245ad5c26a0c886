/*
 * Reads the reporter's settings from the asset gpsdk_config.json once; keys that are missing keep
 * their defaults, and a missing or broken file gives all defaults.
 */
package com.veltevio.sdkf.core;

import android.content.Context;

import com.veltevio.sdkf.util.FileIoUtils;
import com.veltevio.sdkf.util.Logger;

import org.json.JSONObject;

/**
 * Caches one SdkConfig per process, so the context of the first load decides and later contexts
 * are ignored.
 */
public class ConfigLoader {
    static final String ASSET_NAME = "gpsdk_config.json";
    /**
     * Set once under the class lock and never cleared, so a failed read is not retried.
     */
    private static SdkConfig config;

    public static synchronized SdkConfig load(Context context) {
        if (config == null) {
            SdkConfig c = new SdkConfig();
            try {
                // The file is read whole as UTF-8 and must be one JSON object; any failure happens
                // before a key is copied, so c stays all defaults.
                JSONObject json = new JSONObject(FileIoUtils.readStreamToString(context.getAssets().open(ASSET_NAME), "utf-8"));
                // Each opt call falls back to c's current value, which is the SdkState default,
                // when the key is absent or cannot be converted.
                c.logLevel = json.optInt("log_level", c.logLevel);
                c.reportLevel = json.optInt("report_level", c.reportLevel);
                c.sessionLimit = json.optInt("session_limit", c.sessionLimit);
                c.eventLimit = json.optInt("event_limit", c.eventLimit);
                c.retryLimit = json.optInt("retry_limit", c.retryLimit);
                c.enabledFlag = json.optBoolean("enabled", c.enabledFlag);
                c.threshold = json.optInt("threshold", c.threshold);
                c.mode = json.optString("mode", c.mode);
                c.extraData = json.optString("extra_data", c.extraData);
                c.sdkType = json.optString("sdk_type", c.sdkType);
                c.reportUrl = json.optString("report_url", c.reportUrl);
            } catch (Exception e) {
                Logger.warn("[Config] " + ASSET_NAME + " not read, defaults used: " + e);
            }
            config = c;
        }
        return config;
    }
}
