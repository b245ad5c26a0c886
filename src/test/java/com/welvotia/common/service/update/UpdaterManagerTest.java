/*
 * Tests UpdaterManager's update prompt and download, and the DownLoader it relies on, under
 * Robolectric's DownloadManager shadow. The first test serves a real APK from a loopback
 * HttpServer. It then acts as the system download service: it copies the enqueued URL to the
 * request's destination, broadcasts completion and checks the install intent. The second test
 * drives DownLoader directly through a failure, repeated downloads and the end of its screen.
 * Download ids matter: an early extra enqueue takes id 0, so the code's own requests get ids
 * counted from 1.
 */
package com.welvotia.common.service.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvotia.common.service.update.view.DownloadProgressDialog;
import com.welvotia.utils.ui.FindResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class UpdaterManagerTest {

    @Test
    public void newerVersionShowsDialogAndNowDownloadsTheApkForInstall() throws Exception {
        // The APK bytes: the app's own package as aapt built it for this run, served on loopback.
        Properties config = new Properties();
        // test_config.properties on the classpath names the app's resource APK built for this run,
        // and its bytes are served as the download.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        byte[] apk = Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/game.apk", ex -> {
            // The content length is the exact byte count, and close ends the exchange once the
            // body is written.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/game.apk";
        try {
            // A manager is first made for an activity that then finishes, so the later getInstance
            // call with a live activity must serve the new screen.
            Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
            UpdaterManager.getInstance(gone);
            gone.finish();   // the screen that asked first has closed
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UpdaterManager manager = UpdaterManager.getInstance(activity);
            // Version 1.0.0 equals the app's own, so no dialog is created and the latest dialog
            // stays null.
            manager.update(1, "1.0.0", url, "同版本");   // the app is 1.0.0: nothing to do
            assertNull(ShadowDialog.getLatestDialog());

            manager.update(1, "1.0.1", url, "修复若干问题");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("修复若干问题", ((TextView) dialog.findViewById(FindResHelper.RId("update_content_lb"))).getText().toString());
            // Update type 1 offers a later button, and pressing it dismisses the prompt.
            dialog.findViewById(FindResHelper.RId("btnUpdateLater")).performClick();
            assertFalse(dialog.isShowing());

            // Type 2 hides the later button, leaving only the option to update now.
            manager.update(2, "1.0.1", url, "必须更新");
            dialog = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, dialog.findViewById(FindResHelper.RId("btnUpdateLater")).getVisibility());
            DownloadManager dm = activity.getSystemService(DownloadManager.class);
            // The downloads provider numbers its rows from 1, Robolectric's stand-in from 0: take the 0.
            dm.enqueue(new DownloadManager.Request(Uri.parse(url)));
            dialog.findViewById(FindResHelper.RId("btnUpdateNow")).performClick();
            assertTrue(dialog.isShowing());   // forced: the prompt stays
            assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);

            // The system's download service: fetch the enqueued URL into its destination, announce it.
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(1));
            assertEquals(url, request.getUri().toString());
            File dest = new File(request.getDestination().getPath());
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The sizes and the successful status are set before the broadcast, so anything that
            // looks up id 1 afterwards sees a finished download.
            request.setTotalSize(apk.length);
            request.setBytesSoFar(apk.length);
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
            // Idling the looper delivers the completion broadcast and whatever work it posts, such
            // as starting the installer.
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The manager keeps the path of the file it installs, and that path must equal the
            // download destination.
            assertEquals(dest.getPath(), manager.getCacheApkPath());
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is handed to the installer through a content URI whose authority is checked
            // here.
            assertEquals("com.welrivel.h5client.fileprovider", install.getData().getAuthority());
            manager.onDestory();
        } finally {
            // Stopping with delay 0 closes the loopback server at once, whether the test passed or
            // failed.
            http.stop(0);
        }
    }

    // The downloader called on its own: without a path the file goes to the app's files folder; a
    // failed download closes the progress and is reported; a finished one doesn't block the next;
    // the screen's end stops the progress, and the next screen gets a downloader that reports.
    @Test
    public void downloaderReportsFailureStartsAgainAndEndsWithTheScreen() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        DownloadManager dm = screen.get().getSystemService(DownloadManager.class);
        // This enqueue takes id 0, so the loader's downloads get ids 1, 2 and 3, and the next
        // screen's download gets id 4.
        dm.enqueue(new DownloadManager.Request(Uri.parse(APK_URL)));   // the provider's ids start at 1
        List<String> results = new ArrayList<>();
        DownLoader.DownloadLisenter listener = new DownLoader.DownloadLisenter() {
            public void onSuccess(String apkPath) { results.add(apkPath); }
            public void onFailed() { results.add("failed"); }
        };
        DownLoader loader = new DownLoader.Builder(screen.get()).setDownloadUrl(APK_URL).setApkFileName("game.apk").build();
        assertTrue(loader.download(listener));
        // With no path set, the file goes in the screen's external "files" directory, which is
        // compared with request 1's destination.
        File dest = new File(screen.get().getExternalFilesDir("files"), "game.apk");
        assertEquals(dest.getPath(), shadowOf(shadowOf(dm).getRequest(1)).getDestination().getPath());
        // Request 1 is marked failed with no broadcast, so the loader must notice the failure
        // while the looper runs for 200 ms. It then reports failed and hides its progress dialog.
        shadowOf(shadowOf(dm).getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("failed"), results);
        assertFalse(DownLoader.progressDialog.isShowing());

        // Request 2 completes by broadcast, and a third download may then start at once.
        assertTrue(loader.download(listener));
        complete(screen.get(), dm, 2);
        assertTrue(loader.download(listener));
        // The loader and the screen end before request 3 is removed. That removal must not reach
        // the listener, so results keep only the failure and request 2's path, and the static
        // progress dialog is cleared.
        loader.onDestroy();
        screen.destroy();
        dm.remove(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("failed", dest.getPath()), results);
        assertNull(DownLoader.progressDialog);

        // A loader built on a new screen must report again: request 4 completes and adds a third
        // result.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        DownLoader again = new DownLoader.Builder(next).setDownloadUrl(APK_URL).setApkFileName("game.apk").build();
        assertTrue(again.download(listener));
        complete(next, dm, 4);
        assertEquals(3, results.size());
        again.onDestroy();
    }

    /**
     * A loopback URL that is never fetched; the shadow only records it on each request.
     */
    private static final String APK_URL = "http://127.0.0.1/game.apk";

    /** The system's download service reports the download done. */
    private static void complete(Activity activity, DownloadManager dm, long id) {
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
