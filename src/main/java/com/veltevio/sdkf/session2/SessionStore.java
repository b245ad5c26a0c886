/*
 * Thin layer between SessionManager and the session DAO. It creates the DAO lazily from the first
 * context it receives, builds new Session objects from the current SDK settings, and forwards
 * load, insert and delete calls.
 */
package com.veltevio.sdkf.session2;

import android.content.Context;

import com.veltevio.sdkf.core.SdkSettings;
import com.veltevio.sdkf.dao.SessionDao;
import com.veltevio.sdkf.db.SessionDaoImpl;
import com.veltevio.sdkf.dbhelper.DatabaseHelper;
import com.veltevio.sdkf.util.Logger;

import java.util.List;

public class SessionStore {
    private SessionDao dao = null;

    /**
     * Every method that touches storage calls this first; the DAO created from the first context
     * is reused for all later calls.
     */
    private void ensureDao(Context context) {
        if (dao == null) {
            dao = new SessionDaoImpl(DatabaseHelper.getInstance(context));
        }
    }

    /**
     * Returns whatever the DAO returns, including null; the count is logged only for a non-null
     * list.
     */
    public List loadUnsent(Context context) {
        ensureDao(context);
        List sessions = dao.queryAll();
        if (sessions != null) {
            Logger.info("[Session] find " + sessions.size() + " unSend sessions in db." );
        }
        return sessions;
    }

    /**
     * Needs no context: the session id and JSON come from the settings object for this type, and
     * the row id starts at 0.
     */
    public Session createSession(int sessionType) {
        SdkSettings appSettings = SdkSettings.forSessionType(sessionType);
        Session session = new Session();
        session.setRowId(0L);
        session.setSessionId(appSettings.getSessionId());
        session.setType(sessionType);
        session.setCreatedAt(System.currentTimeMillis());
        session.setJson(appSettings.getJson());
        return session;
    }

    public boolean saveSession(Context context, Session session) {
        ensureDao(context);
        boolean result = dao.insert(session);
        Logger.info("[Session] store new session into db, sessionId=" + session.getSessionId());
        return result;
    }

    public boolean deleteSessions(Context context, List sessions) {
        ensureDao(context);
        // True when at least one row was deleted.
        return dao.delete(sessions) > 0;
    }
}
