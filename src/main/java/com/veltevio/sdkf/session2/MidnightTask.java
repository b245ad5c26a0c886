/*
 * Runnable scheduled for the next local midnight. When it fires while the app is in the
 * foreground, it records a midnight session. millisUntilMidnight computes the delay used to
 * schedule it.
 */
package com.veltevio.sdkf.session2;

import android.content.Context;

import java.util.Calendar;

public class MidnightTask implements Runnable {

    private Context context;

    public static long millisUntilMidnight() {
        Calendar calendar = Calendar.getInstance();
        long start = calendar.getTimeInMillis();
        // Setting the hour to 24 rolls the calendar to 00:00 of the next day, so a call at exactly
        // 23:00:00.000 returns 3,600,000 ms.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long end = calendar.getTimeInMillis();
        return end - start;
    }

    public MidnightTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        int foregroundState = SessionManager.getInstance().getForegroundState();
        if (foregroundState == SessionManager.STATE_FOREGROUND) {
            SessionManager.getInstance().createSession(context, Session.TYPE_SESSION_MIDNIGHT);
        }
    }

}
