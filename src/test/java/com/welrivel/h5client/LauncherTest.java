/*
 * Launches SecretActivity with the launch intent the package manager resolves from the manifest,
 * and checks the privacy consent flow. Agreeing stores consent through QxClientInfo, finishes the
 * activity and starts BaseH5Activity, and a second launch then skips the page. Disagreeing calls
 * System.exit(0), which a temporary SecurityManager turns into an exception so the test JVM keeps
 * running. Robolectric resets app state between tests, so consent stored in the first test does
 * not reach the second.
 */
package com.welrivel.h5client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvotia.common.model.QxClientInfo;
import com.welvotia.common.service.secret.SecretActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

/** The game shell: the first start through the manifest's launcher, SecretActivity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Checks that the manifest's launcher is SecretActivity, then builds it with that same intent
     * through create, start and resume.
     */
    private SecretActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SecretActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SecretActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartShowsPrivacyPageAgreeOpensGameAndSecondStartGoesStraightOn() {
        SecretActivity secret = launch();
        WebView page = (WebView) ((ViewGroup) secret.findViewById(R.id.qxyx_dialog_content)).getChildAt(0);
        // The privacy page is loaded from a local HTTP address, and the WebView refuses mixed
        // content.
        assertEquals("http://127.0.0.1:18765/secret.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // On a first start the cancel button shows and the read button stays hidden.
        assertTrue(secret.findViewById(R.id.qxyx_dialog_cancel).isShown());
        assertFalse(secret.findViewById(R.id.qxyx_dialog_read).isShown());

        secret.findViewById(R.id.qxyx_dialog_action).performClick();
        assertTrue(QxClientInfo.isAgreeSecret(secret));
        assertTrue(secret.isFinishing());
        assertEquals(BaseH5Activity.class.getName(), shadowOf(secret).getNextStartedActivity().getComponent().getClassName());

        // Consent is now stored, so this launch inflates no dialog and hands over to the game at
        // once.
        SecretActivity again = launch();
        assertNull(again.findViewById(R.id.qxyx_dialog_action));
        assertTrue(again.isFinishing());
        assertEquals(BaseH5Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeEndsTheAppWithoutConsent() {
        SecretActivity secret = launch();
        // A one-element array, so the anonymous SecurityManager can record the exit status.
        final int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything so that restoring the manager and the app's other
        // checks go through; checkExit records the status and throws to stop the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The cancel click reaches System.exit, so the SecurityException comes out of
            // performClick.
            secret.findViewById(R.id.qxyx_dialog_cancel).performClick();
        } catch (SecurityException expected) {
            // System.exit(0) stopped here instead of ending the test JVM
        } finally {
            // Restored in finally so later tests run without the intercepting manager.
            System.setSecurityManager(before);
        }
        // Exit status 0; the activity finishes, no consent is stored and no game is started.
        assertEquals(0, exit[0]);
        assertTrue(secret.isFinishing());
        assertFalse(QxClientInfo.isAgreeSecret(secret));
        assertNull(shadowOf(secret).getNextStartedActivity());
    }
}
