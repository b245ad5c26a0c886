// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog, ad attribution SDK, not on Maven Central): keeps what it is told in memory.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Records the init config, user unique id, lifecycle and events in memory instead of sending them
 * to ByteDance; events go to the registered event observers as the real SDK's do. Static
 * accessors (getInitConfig, getUserUniqueID, getEvents, ...) let a run or a test read the state.
 */
public class AppLog {
    /** One event as given to onEventV3. */
    public static class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final AppLog INSTANCE = new AppLog();
    private static InitConfig initConfig;
    private static String userUniqueId;
    private static String did = "";
    private static final List<IEventObserver> eventObservers = new ArrayList<>();
    private static final List<Event> events = new ArrayList<>();
    private static int resumeCount;
    private static int pauseCount;

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Context context, InitConfig config) {
        initConfig = config;
        if (did.isEmpty()) {
            did = UUID.randomUUID().toString();
        }
        log("init aid=" + config.getAid() + " channel=" + config.getChannel());
    }

    public static void setOaidObserver(IOaidObserver observer) {
    }

    public static synchronized void addEventObserver(IEventObserver observer) {
        eventObservers.add(observer);
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** The device id; "" until init. */
    public static synchronized String getDid() {
        return did;
    }

    public static synchronized void onResume(Context context) {
        resumeCount++;
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
    }

    /** Records the event and hands it to every event observer. */
    public static void onEventV3(String event, JSONObject params) {
        List<IEventObserver> observers;
        synchronized (AppLog.class) {
            events.add(new Event(event, params));
            observers = new ArrayList<>(eventObservers);
            log("event " + event + " " + params);
        }
        for (IEventObserver o : observers) {
            o.onEventV3(event, params);
        }
    }

    private static void log(String msg) {
        if (initConfig != null && initConfig.isLogEnable() && initConfig.getLogger() != null) {
            initConfig.getLogger().log(msg, null);
        }
    }

    // ---- read-back for runs and tests ----
    public static synchronized InitConfig getInitConfig() { return initConfig; }
    public static synchronized String getUserUniqueID() { return userUniqueId; }
    public static synchronized List<Event> getEvents() { return new ArrayList<>(events); }
    public static synchronized int getResumeCount() { return resumeCount; }
    public static synchronized int getPauseCount() { return pauseCount; }

    /** Forgets everything (between tests in one process). */
    public static synchronized void reset() {
        initConfig = null;
        userUniqueId = null;
        did = "";
        eventObservers.clear();
        events.clear();
        resumeCount = 0;
        pauseCount = 0;
    }
}
