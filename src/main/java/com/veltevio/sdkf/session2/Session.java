/*
 * Plain serializable record of one stored session: its database row id, session id, type code,
 * creation time and the JSON body that gets uploaded. typeName maps the three type codes to label
 * strings.
 */
package com.veltevio.sdkf.session2;

import java.io.Serializable;

public class Session implements Serializable {

    /**
     * Type codes stored in the type field: SessionManager uses RESUME at startup and LAUNCH after
     * a long background gap, and MidnightTask uses MIDNIGHT.
     */
    public static final int TYPE_SESSION_LAUNCH = 1;
    public static final int TYPE_SESSION_RESUME = 2;
    public static final int TYPE_SESSION_MIDNIGHT = 3;

    /**
     * SessionStore sets this to 0 when it builds a new session.
     */
    private long rowId;
    private String sessionId;
    private int type;
    private long createdAt;
    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getType() {
        return type;
    }

    public long getRowId() {
        return rowId;
    }

    @Override
    public String toString() {
        return "Session{" +
                "_id=" + rowId +
                ", sessionId='" + sessionId + '\'' +
                ", json='" + json + '\'' +
                ", type=" + type +
                ", createdAt=" + createdAt +
                '}';
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns an empty string for any code other than the three constants.
     */
    public static String typeName(int sessionType) {
        if (sessionType == TYPE_SESSION_MIDNIGHT) {
            return "midnight_session";
        } else if (sessionType == TYPE_SESSION_LAUNCH) {
            return "launch_session";
        } else if (sessionType == TYPE_SESSION_RESUME) {
            return "resume_session";
        } else {
            return "";
        }
    }
}
