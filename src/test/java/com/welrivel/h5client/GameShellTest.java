/*
 * Drives BaseH5Activity through Shell, which builds the activity under Robolectric and reads its
 * WebView shadow. The start test follows the splash background and loading dialog, the init
 * request to the test server, and the micro game URL loaded into a still-hidden WebView. It then
 * checks that the GP SDK is asked for its permissions. Other tests cover a login and a relogin
 * after logout reaching the page through jsBridge, a failed login that leaves a tap-to-retry
 * overlay, and the back key while init keeps failing. Each test builds a fresh Shell, which clears
 * the SDK singletons first, so no login or init state carries over between tests.
 */
package com.welrivel.h5client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotia.common.JHSDK;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.Fields;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game shell: BaseH5Activity's start and what follows a login. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    @Test
    public void startShowsProgressLoadsTheServersMicroGameUrlAndRequestsLogin() throws Exception {
        Shell s = new Shell();
        // The init answer turns the heartbeat off and gives a micro game_url whose {base} ends up
        // as the server's base URL, as the load assertion below expects.
        s.server.setInitData(new JSONObject("{\"open_heartbeat\":0,\"micro\":{\"game_url\":\"{base}/game.html?from=init\"}}"));
        s.start();
        // the backgroundScreen meta-data names the splash once its "dalvotor" prefix is stripped
        View background = ((ViewGroup) Fields.get(s.game, "rootLayout")).getChildAt(0);
        assertEquals(R.drawable.dalvotor_splash, shadowOf(background.getBackground()).getCreatedFromResId());
        assertTrue(s.game.progressDialog.isShowing());
        TextView message = s.game.progressDialog.findViewById(R.id.dalvotor_loading_message);
        assertEquals("加载中", message.getText().toString());

        // Waits for the WebView's first loadUrl; init has answered by then, so its request is on
        // record.
        s.awaitGame();
        assertNotNull(s.server.last("ct=init"));
        assertEquals(s.server.baseUrl() + "/game.html?from=init", s.web().getLastLoadedUrl());
        // The page stays hidden after loading; only a successful login makes it visible, as the
        // next test checks.
        assertEquals(View.GONE, s.game.mWebView.getVisibility());
        // onInitSuccess asks the channel to log in; its GP SDK first asks for its permissions
        Await.until("login reached the GP SDK",
                () -> s.game.getFragmentManager().findFragmentByTag("GPSDK_PERMISSION") != null);
    }

    @Test
    public void sdkLoginAndReloginAfterLogoutReachJsBridgeWithTokenAndLoginData() throws Exception {
        // recordGp must come before signIn so that the login call lands in the recorder, where
        // gpLogin finds its observer to answer.
        Shell s = new Shell().start().awaitGame().recordGp().signIn();
        assertEquals(View.VISIBLE, s.game.mWebView.getVisibility());
        assertFalse(s.game.progressDialog.isShowing());
        // The partner login request sends as game_uin the value the recorder returns for
        // getLoginUin.
        assertEquals("gp42", new JSONObject(s.server.last("partner/login").param("data")).getString("game_uin"));
        JSONObject call = s.pageCall();
        assertEquals(0, call.getInt("code"));
        // token names the native flow the page call answers, here the login; code 0 is success.
        assertEquals("login", call.getString("token"));
        JSONObject data = new JSONObject(call.getString("data"));
        assertFalse(User.getInstance().userId.isEmpty());
        assertEquals(User.getInstance().userId, data.getString("user_id"));
        assertEquals(User.getInstance().sign, data.getString("sign"));
        assertEquals(User.getInstance().userId, data.getString("uid"));
        // relogin is 0 on the first login and becomes 1 on the login that follows a logout.
        assertEquals(0, data.getInt("relogin"));

        // The GP SDK logs the player out: the shell hides the game and logs in again, a relogin.
        ((JHSDK.onSDKListener) Fields.get(Fields.get(SDKManager.getInstance(), "mImpl"), "mSdkListener")).onLogout();
        assertEquals(View.GONE, s.game.mWebView.getVisibility());
        // The shell has already sent a new login on logout; signedIn answers it with success and
        // waits for the new page call.
        s.signedIn();
        assertEquals(1, new JSONObject(s.pageCall().getString("data")).getInt("relogin"));
    }

    @Test
    public void failedLoginShowsTheReloginOverlayWhoseTapLogsInAgain() {
        Shell s = new Shell().start().awaitGame().recordGp();
        // The login goes to the recorder; gpLogin(1) then answers it with error code 1.
        JHSDK.getInstance().login(s.game);
        s.gpLogin(1);
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = (View) Fields.get(s.game, "reLoginTouchView");
        assertTrue(overlay.isShown());
        // gpLogin removed the recorded login, so null here shows that the failure did not start
        // another login by itself.
        assertNull(s.gp.get("login"));

        // The tap hides the overlay and issues a fresh login to the GP SDK.
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertNotNull(s.gp.get("login"));
    }

    @Test
    public void whileInitFailsNoGameLoadsAndBackShowsTheSdkExitDialog() {
        Shell s = new Shell();
        // Enough failing init answers that init never succeeds within the test.
        s.server.failNextInits(100);
        s.start();
        Await.until("init asked", () -> s.server.last("ct=init") != null);
        // With init failing no game URL is ever loaded.
        assertNull(s.web().getLastLoadedUrl());

        // Back is consumed (true) and opens the SDK's exit dialog instead of finishing the
        // activity.
        assertTrue(s.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出游戏?", shadowOf(exit).getMessage().toString());
        assertEquals("继续游戏", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button means continue: the dialog closes and the activity keeps running.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(s.game.isFinishing());
    }
}
