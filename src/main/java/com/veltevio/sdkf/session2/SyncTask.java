/*
 * Repeating job that uploads every stored session as one batch and deletes the rows only after a
 * successful upload. A failed upload leaves the rows in place for the next run.
 */
package com.veltevio.sdkf.session2;

import android.content.Context;

import com.veltevio.sdkf.util.Logger;

import java.util.Calendar;

class SyncTask implements Runnable {

    private Context context;

    public SyncTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Logger.info("[SyncTask] start sync.");
        // A class-level lock keeps two runs from loading and uploading the same rows at the same
        // time.
        synchronized (SyncTask.class) {
            try {
                SessionManager sessionManager = SessionManager.getInstance();
                SessionBatch sessionBatch = sessionManager.loadPending(context);
                if (sessionBatch != null && sessionBatch.getSessionCount() > 0) {
                    boolean isUploadSuccess = sessionManager.uploadBatch(context, sessionBatch);
                    if (isUploadSuccess) {
                        Logger.info("[SyncTask] sync success.");
                        sessionManager.clearBatch(context, sessionBatch);
                    } else {
                        Logger.error("[SyncTask] sync error.");
                    }
                } else {
                    Logger.info("[SyncTask] nothing to sync.");
                }
                // Only logs the expected next run, 1,800,000 ms (30 minutes) ahead, matching the
                // interval SessionManager uses; nothing is scheduled here.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MILLISECOND, 1800000);
                Logger.info("[SyncTask] Next Sync Task Schedule At " + calendar.getTime().toString());
            } catch (Throwable e) {
                // Errors are logged and swallowed here, because an exception escaping run would
                // stop the fixed-rate executor from running this task again.
                Logger.error("[SyncTask] sync fail. ");
                e.printStackTrace();
            }
        }
    }
}
