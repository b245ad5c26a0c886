/*
 * One session as it is stored and uploaded: a fresh session id and a JSON body built from the
 * reporter's state at the time of the call. handleResponse reads the report server's answer to an
 * upload: only an answer with code 0 counts as accepted.
 */
package com.veltevio.sdkf.core;

import android.content.Context;

import com.veltevio.sdkf.session2.Session;
import com.veltevio.sdkf.util.Logger;

import org.json.JSONObject;

import java.util.UUID;

/**
 * An immutable pair of session id and serialized JSON; the private constructor means only
 * forSessionType creates one.
 */
public class SdkSettings {
    private final String sessionId;
    private final String json;

    private SdkSettings(String sessionId, String json) {
        this.sessionId = sessionId;
        this.json = json;
    }

    public static SdkSettings forSessionType(int sessionType) {
        // The same random UUID becomes both the object's id and the JSON's session_id, so the two
        // always agree.
        String id = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", id);
            json.put("session_type", Session.typeName(sessionType));
            json.put("time", System.currentTimeMillis());
            json.put("process_session", SdkState.sessionId);
            json.put("app_key", SdkState.appKey);
            json.put("app_version", SdkState.appVersion);
            json.put("app_version_code", SdkState.appVersionCode);
            json.put("package", SdkState.appPackage);
            json.put("user", SdkState.getUserIdentifier());
            json.put("device_key", SdkState.deviceKey);
            json.put("model", SdkState.deviceModel);
            json.put("manufacturer", SdkState.deviceManufacturer);
            json.put("os_version", SdkState.osVersion);
            // Four tags are joined with slashes; string concatenation writes any null part as the
            // text null.
            json.put("tags", SdkState.sdkVersionTag + "/" + SdkState.manufacturerTag + "/" + SdkState.modelTag + "/" + SdkState.osTag);
            json.put("root", SdkState.rooted);
            json.put("network", String.valueOf(SdkState.netType));
            json.put("connection", SdkState.connection);
            json.put("operator", SdkState.networkOperator);
            json.put("carrier", SdkState.carrier);
            json.put("country", SdkState.country);
            json.put("locale", SdkState.locale);
            // StateStore gives null for a foreground value never put, and org.json's put with a
            // null value leaves the key out.
            json.put("foreground", StateStore.getInstance().get("foreground"));
        } catch (Exception e) {
            // A put that throws stops the keys after it, but the id and the JSON built so far are
            // still returned.
            Logger.error("[Session] building session json failed: " + e);
        }
        return new SdkSettings(id, json.toString());
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getJson() {
        return json;
    }

    /**
     * A sent upload whose answer is not JSON with code 0 is marked as not successful.
     */
    public static void handleResponse(Context context, SendResult response) {
        // A null or already failed result is left as it is; handling only demotes results that the
        // transport marked successful.
        if (response == null || !response.isSuccessful()) {
            return;
        }
        try {
            JSONObject answer = new JSONObject(response.getResponseBody());
            // With -1 as the fallback, a missing code counts as refused; for example {"code":0}
            // records the send time, while {"code":3,"msg":"..."} is logged and demoted.
            if (answer.optInt("code", -1) == 0) {
                SdkState.lastSendTime = System.currentTimeMillis();
                return;
            }
            Logger.warn("[Network] report refused: " + answer.optString("msg"));
        } catch (Exception e) {
            Logger.warn("[Network] unreadable report answer: " + response.getResponseBody());
        }
        // This is reached on a refusal or an unparsable body, so callers that check isSuccessful
        // afterwards see a failure.
        response.setSuccess(false);
    }
}
