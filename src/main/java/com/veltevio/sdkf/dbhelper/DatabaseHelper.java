/*
 * The reporter's SQLite database, one per process, with the table of sessions waiting for upload.
 */
package com.veltevio.sdkf.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_SESSION = "session";
    private static final String DB_NAME = "crasheye_session.db";
    private static final int DB_VERSION = 1;
    /**
     * Built from the application context, so the cached helper never keeps an activity alive.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so that concurrent first calls share a single helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives each row a rising id that is never reused, which SessionDaoImpl
        // orders and deletes by.
        db.execSQL("CREATE TABLE " + TABLE_SESSION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "session_id TEXT, type INTEGER, created_at INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops the table and every queued session, then recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        onCreate(db);
    }
}
