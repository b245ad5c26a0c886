/*
 * Each test starts from a signed-in shell whose GP SDK is the recording proxy, then calls the
 * MicroBridge object as the page's JavaScript would. Role reports and recharge are checked on the
 * requests the test server received, GP SDK calls on Shell.gp, dialogs through ShadowDialog and
 * answers to the page through the WebView's last evaluated script.
 */
package com.welrivel.h5client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.welvotia.testsupport.Await;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/** The game shell: the page's calls through the JS bridge MicroBridge, after a login. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * roleId, roleLevel and serverName in this JSON reach the server as role_id, role_level and
     * server_name in each of the three role reports.
     */
    private static final String ROLE = "{\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"12\","
            + "\"serverId\":\"s3\",\"serverName\":\"Dragon\",\"vipLevel\":\"2\"}";
    private Shell s;
    private BaseH5Activity.StandJsBridge js;

    @Before
    public void signIn() {
        // A fresh signed-in shell for each test; js is the object the WebView registered under the
        // name MicroBridge.
        s = new Shell().start().awaitGame().recordGp().signIn();
        js = s.bridge();
    }

    @Test
    public void rechargeAndRoleReportsReachTheServerWithTheGamesFields() {
        js.callNativeMethod("loginRole", ROLE);
        js.callNativeMethod("createRole", ROLE);
        js.callNativeMethod("upgradeRole", ROLE);
        // The reports are sent off the calling thread, so this waits until all three routes have a
        // request on record.
        Await.until("role reports", () -> s.server.last("role/level") != null
                && s.server.last("role/add") != null && s.server.last("role/login") != null);
        for (String route : new String[]{"role/login", "role/add", "role/level"}) {
            SdkServer.Request r = s.server.last(route);
            assertEquals(route, "r7", r.param("role_id"));
            assertEquals(route, "12", r.param("role_level"));
            assertEquals(route, "Dragon", r.param("server_name"));
        }

        // The recharge JSON uses the page's camelCase keys; the order request below carries them
        // as snake_case params with amount passed through unchanged.
        js.callNativeMethod("recharge", "{\"amount\":600,\"cpProductId\":\"gem60\",\"productName\":\"60 gems\","
                + "\"notifyUrl\":\"http://game.test/notify\",\"extra\":\"x1\",\"serverId\":\"s3\",\"roleId\":\"r7\",\"cpOrderId\":\"cp-9\"}");
        // Waiting for the recorder's buy covers both steps: the order is made on the server first,
        // then paid through the channel.
        Await.until("order made and paid through the channel", () -> s.gp.containsKey("buy"));
        SdkServer.Request order = s.server.last("pay/make_order");
        assertEquals("600", order.param("amount"));
        assertEquals("gem60", order.param("cp_product_id"));
        assertEquals("60 gems", order.param("product_name"));
        assertEquals("cp-9", order.param("cp_order_id"));
        assertEquals("http://game.test/notify", order.param("notify_url"));
        assertEquals("x1", order.param("extra"));
        // The payment object handed to the GP SDK carries the product name as its item name.
        assertEquals("60 gems", ((GPSDKGamePayment) s.gp.get("buy")[0]).mItemName);
    }

    @Test
    public void logoutExitRepeatLoginAndPhoneParamRoutes() throws Exception {
        // Method "4" logs out through the GP SDK, and exitGame shows the channel's exit view.
        js.callNativeMethod("4", "");
        assertNotNull(s.gp.get("logout"));
        js.callNativeMethod("exitGame", "");
        assertNotNull("the channel's exit view", s.gp.get("exit"));

        // repeatLogin shows a dialog; its positive button starts a new login through the GP SDK.
        js.callNativeMethod("repeatLogin", "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该账号已在其他地方登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("logs in again", s.gp.get("login"));

        JSONObject phone = new JSONObject(js.getPhoneParam());
        // os is "1" here, model is Build.MODEL as is, and screen is some non-empty description.
        assertEquals("1", phone.getString("os"));
        assertEquals(Build.MODEL, phone.getString("model"));
        assertFalse(phone.getString("screen").isEmpty());
    }

    @Test
    public void badRoleJsonAndCallbacksWithoutTokenAreDropped() {
        // Counts login reports made so far, so the bad call below can be shown to add none.
        int logins = s.server.requests("role/login").size();
        // Invalid JSON sends no report; waiting for the valid upgrade report that follows gives
        // any request from it time to arrive.
        js.callNativeMethod("loginRole", "not json");
        js.callNativeMethod("upgradeRole", ROLE);
        Await.until("the valid report", () -> s.server.last("role/level") != null);
        assertEquals(logins, s.server.requests("role/login").size());

        // last is still the login answer from signIn.
        String last = s.web().getLastEvaluatedJavascript();
        js.callNativeMethod("10", "");
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame, not assertEquals: even an identical new script would be a different string,
        // so this shows no script was evaluated for "10".
        assertSame("no token for 10, nothing goes to the page", last, s.web().getLastEvaluatedJavascript());
        assertTrue(last.contains("\"token\":\"login\""));
    }
}
