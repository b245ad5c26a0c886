/*
 * Walks the app through its launch chain as a user would. It starts the test SDK server from
 * jhsdkconf.ini and a report server on port 18766, grants phone-state and storage permissions,
 * then follows up to four started intents, building each activity with Robolectric. For each
 * screen, run advances the main looper with real time, show prints the visible view tree and saves
 * a PNG that includes the dialogs owned by that screen, and a visible agree button is tapped. The
 * walk ends when nothing further is started, on a permission request or after four screens, and
 * both servers are stopped in finally.
 */
package com.welrivel.h5client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import reportserver.ReportServer;
import sdkserver.SdkServer;

/**
 * The app's start, not a test of a job (README: "Start the app"):
 * {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 * Starts the SDK server stand-in on the port of SDK_URL, launches the manifest's launcher activity,
 * lets the main looper run, and for each screen prints what it shows (texts, dialogs, WebView URL,
 * toast) and saves a PNG of it in target/screens. On the privacy screen it taps agree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Relative to the working directory, so under target/screens of the module when run through
     * Maven.
     */
    private final File dir = new File("target/screens");

    @Test
    public void start() throws Exception {
        // The server takes its settings from the same config file the app ships in its assets.
        SdkServer server = SdkServer.startForApp(new File("src/main/assets/jhsdkconf.ini"));
        System.out.println("StartApp: SDK server stand-in on " + server.baseUrl());
        ReportServer reports = ReportServer.start(18766);
        System.out.println("StartApp: GP report server stand-in on " + reports.baseUrl());
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The player granted these when the game first asked.
            shadowOf((android.app.Application) app).grantPermissions(
                    "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // At most four screens; a null intent means the last screen started nothing.
            for (int n = 1; intent != null && n <= 4; n++) {
                // The platform's permission request intent has no component, and its extra lists
                // the permissions asked for; nobody grants them here, so the walk stops.
                if (intent.getComponent() == null) {
                    String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    System.out.println("StartApp: the app asks " + (asked != null
                            ? "for permissions " + java.util.Arrays.toString(asked) : intent) + "; nobody answers");
                    break;
                }
                // Builds the activity class named by the intent and passes the intent so that its
                // extras reach the activity.
                Activity screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                if (screen instanceof BaseH5Activity) {
                    WebView web = ((BaseH5Activity) screen).mWebView;
                    // The game loads its page only after init answers, so this waits up to 15 s
                    // for the first URL.
                    run(() -> shadowOf(web).getLastLoadedUrl() != null, 15000);
                }
                // Another 1.5 s of looper time lets dialogs and delayed posts settle before the
                // snapshot.
                run(() -> false, 1500);
                show(n, screen);
                View agree = screen.findViewById(R.id.qxyx_dialog_action);
                if (agree != null && agree.isShown()) {
                    System.out.println("StartApp: tapping \"" + ((TextView) agree).getText() + "\"");
                    agree.performClick();
                    run(() -> false, 500);
                }
                // Activities started by the screen are checked first, then those started from the
                // application context.
                intent = shadowOf(screen).getNextStartedActivity();
                if (intent == null) {
                    // The GP SDK starts its loading screen from the application context.
                    intent = shadowOf((android.app.Application) app).getNextStartedActivity();
                }
            }
        } finally {
            server.stop();
            reports.stop();
        }
        System.out.println("StartApp: the app ran; screens saved in " + dir.getAbsolutePath() + ". End.");
    }

    /** Lets the main looper run (its clock following the real one) until done or the time is up. */
    private static void run(BooleanSupplier done, long ms) throws InterruptedException {
        // end is wall-clock time; when done stays false the loop uses up the whole ms, which is
        // how the fixed waits work.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each turn sleeps 20 ms and then advances the looper clock 20 ms, so delays posted by
            // the app keep pace with background threads running in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Runs anything now due once more, even when done was already true at the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(int n, Activity screen) throws Exception {
        // For example "2-BaseH5Activity", used both as the printed header and as the PNG name.
        String name = n + "-" + screen.getClass().getSimpleName();
        System.out.println("=== screen " + name + (screen.isFinishing() ? " (finishing)" : ""));
        View decor = screen.getWindow().getDecorView();
        print(decor, "  ");
        // The PNG takes the size the decor view was laid out to.
        Bitmap png = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing whose context unwraps to this screen are printed and
            // drawn; the rest belong to other screens.
            if (d.isShowing() && unwrap(d.getContext()) == screen) {
                View dv = d.getWindow().getDecorView();
                System.out.println("  dialog:");
                print(dv, "    ");
                canvas.save();
                // Centres the dialog: a 1080x1920 PNG and a 900x600 dialog give a shift of (90,
                // 660).
                canvas.translate((png.getWidth() - dv.getWidth()) / 2f, (png.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
            }
        }
        // Prints the latest toast the run has seen, which may be one shown on an earlier screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath() + " (" + png.getWidth() + "x" + png.getHeight() + ")");
    }

    private static Context unwrap(Context c) {
        // Dialog contexts may be wrappers such as a themed context; this unwraps until it reaches
        // an Activity or a context that is not a wrapper.
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    private static void print(View v, String indent) {
        // WebView is tested first because it is also a ViewGroup: its URL is printed even when
        // hidden, and its children are not walked.
        if (v instanceof WebView) {
            System.out.println(indent + "WebView" + (v.isShown() ? "" : " (hidden)") + ": "
                    + shadowOf((WebView) v).getLastLoadedUrl());
        } else if (!v.isShown()) {
            // Other hidden views are skipped together with their whole subtree.
            return;
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
