/*
 * SessionDao over the reporter's SQLite database.
 */
package com.veltevio.sdkf.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevio.sdkf.dao.SessionDao;
import com.veltevio.sdkf.dbhelper.DatabaseHelper;
import com.veltevio.sdkf.session2.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes whole Session rows; queryAll's ordering by the autoincrement _id returns the
 * oldest row first, and delete matches rows by that same _id.
 */
public class SessionDaoImpl implements SessionDao {
    private final DatabaseHelper helper;

    public SessionDaoImpl(DatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public List queryAll() {
        List sessions = new ArrayList();
        Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_SESSION,
                new String[]{"_id", "session_id", "type", "created_at", "json"}, null, null, null, null, "_id");
        // The finally block closes the cursor even if a getter or setter throws.
        try {
            while (cursor.moveToNext()) {
                Session session = new Session();
                // Column indexes follow the projection above: 0 _id, 1 session_id, 2 type, 3
                // created_at, 4 json.
                session.setRowId(cursor.getLong(0));
                session.setSessionId(cursor.getString(1));
                session.setType(cursor.getInt(2));
                session.setCreatedAt(cursor.getLong(3));
                session.setJson(cursor.getString(4));
                sessions.add(session);
            }
        } finally {
            cursor.close();
        }
        return sessions;
    }

    @Override
    public boolean insert(Session session) {
        ContentValues values = new ContentValues();
        values.put("session_id", session.getSessionId());
        values.put("type", session.getType());
        values.put("created_at", session.getCreatedAt());
        values.put("json", session.getJson());
        // SQLite insert returns -1 on failure, so false means the row was not written.
        return helper.getWritableDatabase().insert(DatabaseHelper.TABLE_SESSION, null, values) != -1;
    }

    @Override
    public int delete(List sessions) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int deleted = 0;
        // One transaction covers all deletes: if a delete throws, endTransaction without
        // setTransactionSuccessful rolls back every row removed so far.
        db.beginTransaction();
        try {
            // Each element is cast to Session; a session with no matching row adds 0 to the count,
            // so three sessions with one already gone give 2.
            for (Object session : sessions) {
                deleted += db.delete(DatabaseHelper.TABLE_SESSION, "_id = ?",
                        new String[]{String.valueOf(((Session) session).getRowId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deleted;
    }
}
