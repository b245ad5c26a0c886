/*
 * Process-wide singleton that tracks whether the app is in the foreground and records sessions.
 * startSession is meant to run once: it hooks activity lifecycle callbacks, stores a resume
 * session, starts a 30-minute repeating SyncTask and schedules a one-shot MidnightTask. The
 * lifecycle callbacks flip foregroundState on pause and resume, and they store a launch session
 * when the app comes back after more than 30 seconds away. SyncTask calls loadPending, uploadBatch
 * and clearBatch in that order, so stored sessions are deleted only after the server accepts them.
 */
package com.veltevio.sdkf.session2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.veltevio.sdkf.core.NetworkSender;
import com.veltevio.sdkf.core.SdkSettings;
import com.veltevio.sdkf.core.StateStore;
import com.veltevio.sdkf.core.SendResult;
import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.sysinfo.TaskScheduler;

import java.util.List;

public class SessionManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile SessionManager instance;
    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    /**
     * Stays 0 until the first pause or resume callback, then holds STATE_FOREGROUND or
     * STATE_BACKGROUND; MidnightTask reads it from a scheduler thread.
     */
    private int foregroundState = 0;

    private long createdAt = 0;
    private long lastActiveTime = 0;
    private long resumedAt = 0;
    /**
     * Time of the last activity pause; it stays 0 until a pause happens, which keeps the first
     * resume from counting as a return from the background.
     */
    private long pauseAt = 0;
    private SessionStore store;
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    /**
     * Guards startSession so that repeated calls neither register callbacks nor schedule tasks a
     * second time.
     */
    private boolean started = false;

    private SessionManager() {
        this.store = new SessionStore();
    }

    private void scheduleSync(Context context) {
        SyncTask task = new SyncTask(context);
        // The interval is 30 * 60 * 1000 = 1,800,000 ms, and the scheduler starts the first run
        // with no delay.
        TaskScheduler.getInstance().scheduleRepeating(task, 30 * 60 * 1000L);
    }

    public synchronized void startSession(Context context) {
        if (started) {
            Logger.warn("[Session] session already started.");
            return;
        }
        this.started = true;
        // Resolves the Application from whatever context type was passed. If none is found,
        // lifecycle callbacks are skipped and the foreground state stays 0.
        Application app = getApplication(context);
        if (app != null) {
            registerLifecycleCallbacks(app);
        }
        Logger.info("[Session] launch app once, application relaunch");
        this.createdAt = System.currentTimeMillis();
        createSession(context, Session.TYPE_SESSION_RESUME);
        // Tasks receive the application context, which outlives any single Activity that may have
        // been passed in.
        scheduleSync(context.getApplicationContext());
        // The midnight task is scheduled once from here, with the delay measured at the moment of
        // this call.
        scheduleMidnightSession(context.getApplicationContext());
    }

    private void scheduleMidnightSession(Context context) {
        MidnightTask task = new MidnightTask(context);
        TaskScheduler.getInstance().scheduleDelayed(task, MidnightTask.millisUntilMidnight());
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }
    /**
     * Does nothing for a null context. Otherwise it updates lastActiveTime, builds the session
     * from the current settings for this type and inserts it through the store.
     */
    public void createSession(Context context, int sessionType) {
        if (context != null) {
            this.lastActiveTime = System.currentTimeMillis();
            Session session = store.createSession(sessionType);
            store.saveSession(context, session);
        }
    }

    private void registerLifecycleCallbacks(Application application) {
        // Activity lifecycle callbacks exist from API level 14, so older platforms skip
        // registration entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // The callbacks are built and registered at most once per manager, even if this
                // method is called again.
                if (this.activityLifecycleCallbacks == null) {
                    this.activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            String activityName = getActivityName(activity);
                            Logger.info("[Session] " + activityName + " onCreate");
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            String activityName = getActivityName(activity);
                            Logger.info("[Session] " + activityName + " onResume");
                            resumedAt = System.currentTimeMillis();
                            // Example: a pause at 10:00:00 and a resume at 10:00:45 give 45,000
                            // ms, above 30,000, so a launch session is stored; a 20-second gap
                            // stores nothing.
                            long durationInBackgroundMS = resumedAt - pauseAt;
                            if (pauseAt > 0 && durationInBackgroundMS > (30 * 1000L)) {
                                Logger.info("[Session] launch app once, activity resume from background " + (durationInBackgroundMS / 1000L) + "s,  over threshold 30s");
                                createSession(activity, Session.TYPE_SESSION_LAUNCH);
                            }
                            foregroundState = STATE_FOREGROUND;
                            // Mirrors the state as a string into the shared StateStore under the
                            // key foreground.
                            StateStore.getInstance().put("foreground", "" + foregroundState);
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                            String activityName = getActivityName(activity);
                            Logger.info("[Session] " + activityName + " onPause");
                            // Every pause records the time that the next resume measures against.
                            // A switch between two activities gives a pause and then a resume
                            // within a short gap, so it creates no new session.
                            pauseAt = System.currentTimeMillis();
                            foregroundState = STATE_BACKGROUND;
                            StateStore.getInstance().put("foreground", "" + foregroundState);
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            String activityName = getActivityName(activity);
                            Logger.info("[Session] " + activityName + " onDestroy");
                        }
                    };
                    application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
                }
            } catch (Throwable error) {
                // Any failure during registration is logged and swallowed, and the manager keeps
                // running without lifecycle tracking.
                Logger.error("[Session] Can't register Activity Lifecycle Callbacks: " + error.getMessage());
            }
        }
    }

    private static Application getApplication(Context context) {
        Application app = null;
        if (context != null) {
            // Activity and Application are checked first; any other context falls back to its
            // application context, which is used only if it is an Application.
            if (context instanceof Activity) {
                app = ((Activity) context).getApplication();
            } else if (context instanceof Application) {
                app = (Application) context;
            } else {
                Context appContext = context.getApplicationContext();
                if (appContext instanceof Application) {
                    app = (Application) appContext;
                }
            }
        }
        return app;
    }

    /**
     * Falls back to a placeholder name so logging never dereferences a null activity.
     */
    private static String getActivityName(Activity activity) {
        if (activity != null) {
            return activity.getClass().getName();
        }
        return "UnknownActivity";
    }

    /**
     * Builds the payload, sends it and passes the response to SdkSettings even when the upload
     * failed. Returns true only for a non-null successful response, and false for a null batch or
     * any thrown error.
     */
    public boolean uploadBatch(Context context, SessionBatch sessionBatch) {
        if (sessionBatch != null) {
            try {
                String postData = sessionBatch.buildPayload();
                NetworkSender network = new NetworkSender();
                SendResult response = network.send(null, postData, false);
                SdkSettings.handleResponse(context, response);
                if(response != null && response.isSuccessful()){
                    return true;
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
            return false;
        }
        return false;
    }

    public int getForegroundState() {
        return this.foregroundState;
    }

    /**
     * Returns null rather than an empty batch when the store has no unsent sessions.
     */
    public SessionBatch loadPending(Context context) {
        List sessions = this.store.loadUnsent(context);
        if (sessions != null && sessions.size() > 0) {
            Logger.info("[Session] Merge " + sessions.size() + " sessions." );
            return new SessionBatch(sessions);
        }
        return null;
    }

    /**
     * Deletes the sessions held in the batch; a null or empty batch returns false without touching
     * the store.
     */
    public boolean clearBatch(Context context, SessionBatch sessionBatch) {
        if (sessionBatch != null && sessionBatch.getSessionCount() > 0) {
            return store.deleteSessions(context, sessionBatch.getSessions());
        }
        return false;
    }
}
