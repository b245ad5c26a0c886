/*
 * Holds the single logged-in user shared across the SDK: getInstance creates it lazily, login
 * verification writes its public fields directly, and clean resets every field to the value a new
 * instance starts with, so a cleared user and a fresh one look the same.
 */
package com.welvotia.common.model;

import org.json.JSONObject;

/**
 * The logged-in user: one shared instance that login verification fills and the requests,
 * reports and the game read. clean() empties it before each login.
 */
public class User {
    private static User instance;

    public String userId = "";
    public String platformUserId = "";
    public String userName = "";
    public String userUuid = "";
    public String game_id = "";
    public String sign = "";
    public String timestamp = "";
    public String cp_ext = "";
    public String isRegister = "";
    public String sdkChannel = "";
    public String ext = "";
    public String channelToken = "";
    public int statusCode;
    public int platformChanleId;
    public boolean hasCheck;
    public boolean isChangeUser;
    /** The channel's login data, as sent to the server for verification. */
    public JSONObject sessionData;

    /**
     * Synchronized so two first callers on different threads still get one instance; the fields
     * themselves are read and written without locking.
     */
    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void setSessionData(JSONObject sessionData) {
        this.sessionData = sessionData;
    }

    /**
     * Strings go back to "", numbers to 0, flags to false and sessionData to null, matching the
     * field initializers.
     */
    public void clean() {
        userId = "";
        platformUserId = "";
        userName = "";
        userUuid = "";
        game_id = "";
        sign = "";
        timestamp = "";
        cp_ext = "";
        isRegister = "";
        sdkChannel = "";
        ext = "";
        channelToken = "";
        statusCode = 0;
        platformChanleId = 0;
        hasCheck = false;
        isChangeUser = false;
        sessionData = null;
    }

    @Override
    public String toString() {
        // ext and channelToken are left out of this text.
        return "User{userId='" + userId + "', platformUserId='" + platformUserId + "', userName='" + userName
                + "', userUuid='" + userUuid + "', game_id='" + game_id + "', sign='" + sign
                + "', timestamp='" + timestamp + "', cp_ext='" + cp_ext + "', isRegister='" + isRegister
                + "', sdkChannel='" + sdkChannel + "', statusCode=" + statusCode
                + ", platformChanleId=" + platformChanleId + ", hasCheck=" + hasCheck
                + ", isChangeUser=" + isChangeUser + ", sessionData=" + sessionData + "}";
    }
}
