/*
 * Entry point of the crash and session reporter. init collects the app and device facts once
 * (SdkState) and starts the session manager; the other calls pass the user identifier and the app
 * version on and give the device key.
 */
package com.veltevio.sdkf.core;

import android.content.Context;

import com.veltevio.sdkf.session2.SessionManager;

public class CrashReportUtil {

    public static boolean debugEnabled = false;

    /**
     * Told the result of every send, failed or not.
     */
    public static SendListener listener;

    public static String appKey;

    public static void init(Context context, String appKey) {
        CrashReportUtil.appKey = appKey;
        if (SdkState.init(context)) {
            SessionManager.getInstance().startSession(context);
        }
    }

    public static void setUserIdentifier(String userIdentifier) {
        SdkState.setUserIdentifier(userIdentifier);
    }

    public static void setAppVersion(String appVersion) {
        SdkState.appVersion = appVersion;
    }

    public static String getUuid() {
        return SdkState.deviceKey;
    }
}
