/*
 * Wraps a list of stored Session rows and turns them into one upload body: the header marker, then
 * a JSON array of each session's cleaned JSON, then an identifier suffix.
 */
package com.veltevio.sdkf.session2;

import com.veltevio.sdkf.core.ReportType;
import com.veltevio.sdkf.core.SdkState;
import com.veltevio.sdkf.util.Logger;

import java.io.Serializable;
import java.util.List;

public class SessionBatch implements Serializable{

    /**
     * Raw list expected to hold only Session objects; buildPayload casts each element, so any
     * other type fails with a ClassCastException.
     */
    private List sessions;

    public SessionBatch(List sessions) {
        this.sessions = sessions;
    }

    public List getSessions() {
        return sessions;
    }

    public int getSessionCount() {
        return sessions != null ? sessions.size() : 0;
    }

    public String buildPayload(){
        StringBuilder buffer = new StringBuilder();
        buffer.append(SessionHeader.buildHeader());
        // With a null list only the header is emitted, with no brackets and no identifier suffix.
        if (sessions != null) {
            buffer.append("[");
            for (int i = 0; i < sessions.size(); i++) {
               Session session = (Session) sessions.get(i);
                Logger.info("[Session] Upload A merged session, sessionId=" + session.getSessionId() + ", sessionType=" + session.getType() + ", createAt="+session.getCreatedAt());
                String json = session.getJson();
                // Every match of the shared cleanup pattern is removed before the row is appended
                // to the array.
                String cleanedJson = SdkState.bodyCleanupPattern.matcher(json).replaceAll("");
                buffer.append(cleanedJson);
                // Commas go only between elements, so three sessions produce [a,b,c].
                if (i < (sessions.size() - 1)) {
                    buffer.append(",");
                }
            }
            buffer.append("]");
            buffer.append(SdkState.buildIdentifier(ReportType.ping));
        }
        return buffer.toString();
    }
}
