/*
 * Robolectric tests of the session reporter against a local ReportServer. They cover SDK init and
 * its scheduled tasks, and which foreground returns and midnight runs store sessions. They also
 * cover how SyncTask uploads and deletes sessions, a user identifier set before init, and how
 * failed sends are reported and saved. The reporter keeps its state in static singletons, so
 * before each test setUp stops the old scheduler, closes the old database and nulls each instance
 * by reflection. The server starts once for the class and is cleared and set to accept before each
 * test.
 */
package com.veltevio.sdkf.session2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdkf.core.CrashReportUtil;
import com.veltevio.sdkf.core.NetworkSender;
import com.veltevio.sdkf.core.SdkConfig;
import com.veltevio.sdkf.core.SdkState;
import com.veltevio.sdkf.core.SendResult;
import com.veltevio.sdkf.dbhelper.DatabaseHelper;
import com.veltevio.sdkf.sysinfo.TaskScheduler;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.Fields;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {
    /**
     * Static so one server serves every test in the class; setUp only clears its recorded uploads.
     */
    private static ReportServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = ReportServer.start(0);
        }
        server.clear();
        server.setRefusing(false);
        // Points the reporter at the local server, so every upload in these tests is recorded
        // there.
        SdkConfig.getInstance().reportUrl = server.baseUrl();
        // The reporter's singletons outlive a test in this sandbox: start each test afresh.
        TaskScheduler scheduler = (TaskScheduler) Fields.get(TaskScheduler.class, "instance");
        // Stops the earlier test's scheduler threads before the instance is dropped; otherwise its
        // periodic sync could still upload into this test's server.
        if (scheduler != null) {
            executor(scheduler).shutdownNow();
        }
        Fields.set(TaskScheduler.class, "instance", null);
        Fields.set(SessionManager.class, "instance", null);
        DatabaseHelper db = (DatabaseHelper) Fields.get(DatabaseHelper.class, "instance");
        // Closes the old database before dropping the singleton, so the next getInstance opens it
        // anew.
        if (db != null) {
            db.close();
        }
        Fields.set(DatabaseHelper.class, "instance", null);
        // With the init flag and prefs reset, the next init runs in full rather than being skipped
        // as already done.
        Fields.set(SdkState.class, "initialized", false);
        Fields.set(SdkState.class, "prefs", null);
        CrashReportUtil.listener = null;
    }

    /**
     * Reads the scheduler's private executor field; the cast expects a
     * ScheduledThreadPoolExecutor, whose queue and active count the tests inspect.
     */
    private static ScheduledThreadPoolExecutor executor(TaskScheduler scheduler) {
        return (ScheduledThreadPoolExecutor) Fields.get(scheduler, "executor");
    }

    /** Types of the stored sessions, oldest first. */
    private List<Integer> storedTypes() {
        List<Integer> types = new ArrayList<>();
        // loadPending gives null when nothing is stored, as the accepted sync test asserts, and
        // that case yields an empty list.
        SessionBatch batch = SessionManager.getInstance().loadPending(app);
        if (batch != null) {
            for (Object s : batch.getSessions()) {
                types.add(((Session) s).getType());
            }
        }
        return types;
    }

    /**
     * Session types of an upload, in the order they appear in its sessions array.
     */
    private static List<String> sessionTypes(ReportServer.Upload upload) throws Exception {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < upload.sessions.length(); i++) {
            types.add(upload.sessions.getJSONObject(i).getString("session_type"));
        }
        return types;
    }

    // initSdk sets up the reporter once and starts the session manager: a resume session in
    // the database, the sync task every 30 minutes (its first run at once) and the midnight task.
    @Test
    public void initSdkStartsReporterAndSessionsOnce() throws Exception {
        // The refused upload is still recorded, but the session stays stored, so both the upload
        // and storedTypes can be checked.
        server.setRefusing(true);
        GPApiFactory.getGPApi().initSdk(app, "gp1001", "gpkey1001", null);
        Await.until("first sync", () -> server.uploads().size() == 1);
        ReportServer.Upload upload = server.uploads().get(0);
        assertEquals("ping", upload.type);
        assertEquals("YOUR_CRASHEYE_APP_KEY", upload.appKey);
        assertEquals(List.of("resume_session"), sessionTypes(upload));
        JSONObject session = upload.sessions.getJSONObject(0);
        assertEquals(app.getPackageName(), session.getString("package"));
        assertEquals(CrashReportUtil.getUuid(), session.getString("device_key"));
        // 36 is the length of a UUID in its hyphenated text form (8-4-4-4-12 characters).
        assertEquals(36, CrashReportUtil.getUuid().length());
        assertEquals(List.of(Session.TYPE_SESSION_RESUME), storedTypes());
        assertEquals("sdkTypeguopan", SdkState.getUserIdentifier());
        assertEquals(GPApiFactory.getGPApi().getVersion(), SdkState.appVersion);

        ScheduledThreadPoolExecutor executor = executor(TaskScheduler.getInstance());
        // Waits until the first sync run has finished and the queue holds exactly the rescheduled
        // periodic sync and the one-shot midnight task.
        Await.until("sync rescheduled", () -> executor.getActiveCount() == 0 && executor.getQueue().size() == 2);
        // A second initSdk must schedule nothing more: the queue stays at two, and no new session
        // or upload appears below.
        GPApiFactory.getGPApi().initSdk(app, "gp1001", "gpkey1001", null);
        assertEquals(2, executor.getQueue().size());
        long periodic = -1;
        long once = -1;
        for (Runnable r : executor.getQueue()) {
            RunnableScheduledFuture<?> task = (RunnableScheduledFuture<?>) r;
            if (task.isPeriodic()) {
                periodic = task.getDelay(TimeUnit.MILLISECONDS);
            } else {
                once = task.getDelay(TimeUnit.MILLISECONDS);
            }
        }
        // The periodic delay counts down from 30 minutes, so it lies just under that, allowing up
        // to a minute since the first run.
        assertTrue(periodic > 29 * 60 * 1000L && periodic <= 30 * 60 * 1000L);
        // The one-shot task fires at midnight, so its delay must match the time until midnight to
        // within a minute.
        assertTrue(Math.abs(MidnightTask.millisUntilMidnight() - once) < 60 * 1000L);
        assertEquals(List.of(Session.TYPE_SESSION_RESUME), storedTypes());
        assertEquals(1, server.uploads().size());
    }

    // A return after more than 30 s in the background stores a launch session, a shorter
    // one none; the midnight task stores a session only while in the foreground. The session
    // package reads the clock that the paused looper advances.
    @Test
    @Config(instrumentedPackages = "com.veltevio.sdkf.session2")
    public void launchSessionAfterLongBackgroundAndMidnightOnlyInForeground() {
        server.setRefusing(true);
        SessionManager.getInstance().startSession(app);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of(Session.TYPE_SESSION_RESUME), storedTypes());

        activity.pause();
        // Exactly 30 seconds in the background is not more than 30, so resuming stores no launch
        // session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        activity.resume();
        assertEquals(List.of(Session.TYPE_SESSION_RESUME), storedTypes());

        activity.pause();
        // 31 seconds is past the limit, so this resume appends a launch session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        activity.resume();
        assertEquals(List.of(Session.TYPE_SESSION_RESUME, Session.TYPE_SESSION_LAUNCH), storedTypes());

        // The first run happens in the foreground and stores a midnight session; the run after
        // pause stores nothing, so exactly one midnight session ends the list.
        new MidnightTask(app).run();
        activity.pause();
        new MidnightTask(app).run();
        assertEquals(List.of(Session.TYPE_SESSION_RESUME, Session.TYPE_SESSION_LAUNCH, Session.TYPE_SESSION_MIDNIGHT), storedTypes());
    }

    // SyncTask sends all stored sessions as one gzip'd payload (header, JSON array, ping
    // marker giving the path) and deletes them only when the server accepts; a refused or a
    // failed send keeps them.
    @Test
    public void syncTaskUploadsAllAndDeletesOnlyWhenAccepted() throws Exception {
        SessionManager manager = SessionManager.getInstance();
        manager.createSession(app, Session.TYPE_SESSION_RESUME);
        manager.createSession(app, Session.TYPE_SESSION_LAUNCH);

        server.setRefusing(true);
        new SyncTask(app).run();
        // The refused send reaches the server but is not accepted, so both sessions stay stored.
        assertEquals(1, server.uploads().size());
        assertFalse(server.uploads().get(0).accepted);
        assertEquals(2, storedTypes().size());

        // Nothing listens on a port that freePort has just released, so the send fails to connect
        // and the sessions are kept.
        SdkConfig.getInstance().reportUrl = "http://127.0.0.1:" + freePort();
        new SyncTask(app).run();
        assertEquals(2, storedTypes().size());

        SdkConfig.getInstance().reportUrl = server.baseUrl();
        server.setRefusing(false);
        new SyncTask(app).run();
        // Index 1 because the failed send never reached the server: the refused upload is 0 and
        // this accepted one is 1.
        ReportServer.Upload upload = server.uploads().get(1);
        assertTrue(upload.accepted && upload.gzip);
        assertEquals("ping", upload.type);
        assertEquals(2, upload.header.getInt("api_version"));
        assertEquals(List.of("resume_session", "launch_session"), sessionTypes(upload));
        // Null after the accepted upload: every stored session was deleted.
        assertNull(manager.loadPending(app));
    }

    /**
     * Binds a server socket to port 0 so the system picks a free port, then closes it and returns
     * the number.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    // A user identifier set before the reporter's prefs exist is kept and stored at init.
    @Test
    public void userIdentifierKeptUntilInit() {
        CrashReportUtil.setUserIdentifier("player7");
        // Before init the reporter's prefs do not exist, so the getter reports "NA" while the
        // value waits.
        assertEquals("NA", SdkState.getUserIdentifier());
        CrashReportUtil.init(app, "key1");
        assertEquals("player7", SdkState.getUserIdentifier());
        assertEquals("player7", app.getSharedPreferences("CRASHEYE_USER_SETTINGS", 0).getString("USER_IDENTIFIER", null));
    }

    // Send errors: an HTTP error (bad md5) and a non-JSON answer are failures; a failed send is
    // saved as a report file only when it is a retryable one; the listener hears every failure once.
    @Test
    public void failedSendsAreReportedAndSavedOnlyForRetry() throws Exception {
        CrashReportUtil.init(app, "key1");
        List<SendResult> heard = new ArrayList<>();
        CrashReportUtil.listener = heard::add;
        // A minimal payload: a JSON header between # signs, followed by a JSON array of one empty
        // session.
        String payload = "#{\"api_version\":2}#[{}]";

        // A wrong md5 in the query makes the server answer with an HTTP error, whose body names
        // the mismatch.
        SendResult badMd5 = new NetworkSender().send(server.baseUrl() + "/ping?md5=0", payload, false);
        assertFalse(badMd5.isSuccessful());
        assertTrue(badMd5.getResponseBody().contains("md5 mismatch"));

        // Marked successful but with an HTML body; handleResponse turns it into a failure because
        // the body is not JSON.
        SendResult html = new SendResult("u", payload);
        html.setSuccess(true);
        html.setResponseBody("<html>ok</html>");
        com.veltevio.sdkf.core.SdkSettings.handleResponse(app, html);
        assertFalse(html.isSuccessful());

        String dead = "http://127.0.0.1:" + freePort() + "/ping";
        File reports = new File(app.getFilesDir(), "crasheye_reports");
        // With retry false, the failed send leaves no report file behind.
        SendResult lost = new NetworkSender().send(dead, payload, false);
        assertFalse(lost.isSuccessful());
        assertFalse(reports.exists() && reports.list().length > 0);
        // With retry true, the same failure is saved as exactly one report file.
        SendResult kept = new NetworkSender().send(dead, payload, true);
        assertFalse(kept.isSuccessful());
        assertEquals(1, reports.list().length);
        // The listener heard all three failed sends, and the bad md5 one only once.
        assertTrue(heard.containsAll(List.of(badMd5, lost, kept)));
        assertEquals(1, Collections.frequency(heard, badMd5));
    }
}
