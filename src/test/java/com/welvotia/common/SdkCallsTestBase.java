/*
 * Puts every test at a known SDK state and drives init and login through the public JHSDK calls,
 * as the game and its channel would. resetSdk runs before each test and clears the SDK's static
 * singletons and flags by reflection, resets the server, grants permissions and builds a fresh
 * activity. init and login then use that activity and the shared listener, whose callbacks append
 * strings to events for the awaits to poll. role and order build fixed data that subclasses pass
 * to role and pay calls.
 */
package com.welvotia.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.service.heartbeat.HeartbeatApi;
import com.welvotia.common.service.initactive.impl.InitActiveSdkManager;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.Fields;
import com.welvotia.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

/**
 * The game's side of the SDK for these tests: a fresh SDK state per test (the SDK keeps
 * its state in statics that outlive a test), the server stand-in, and init/login the way the game
 * and the channel start them.
 */
abstract class SdkCallsTestBase {
    SdkServer server;
    Application app;
    Activity activity;
    /**
     * A copy-on-write list, so Await.until can read it while listener callbacks add entries.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Each callback records a short string carrying its code or user id, so tests compare exact
     * entries such as "loginFailed -1" or "loginSuccess gp42".
     */
    final JHSDK.onSDKListener listener = new JHSDK.onSDKListener() {
        public void onInitSuccess() { events.add("initSuccess"); }
        public void onInitFailed(int code, String msg) { events.add("initFailed " + code); }
        public void onLoginSuccess(User data) { events.add("loginSuccess " + data.userId); }
        public void onLoginFailed(int code, String msg) { events.add("loginFailed " + code); }
        public void onLogout() { events.add("logout"); }
        public void onPaySuccess(JHOrder order) { events.add("paySuccess"); }
        public void onPayFailed(int code, String msg) { events.add("payFailed " + code); }
        public void onExitSuccess() { events.add("exit"); }
    };

    @Before
    public void resetSdk() throws Exception {
        server = TestServer.get();
        TestServer.reset();
        // Nulling the cached instances makes the next getInstance build new objects instead of
        // reusing what an earlier test's init left behind.
        Fields.set(JHSDK.class, "instance", null);
        SDKManager sdk = SDKManager.getInstance();
        Fields.set(sdk, "mImpl", null);
        Fields.set(sdk, "isInitOK", false);
        Fields.set(sdk, "isSubmitData", false);
        Fields.set(SDKManager.class, "isban", "");
        sdk.mJHRoleData = null;
        Fields.set(InitActiveSdkManager.class, "initSdkManager", null);
        Fields.set(ApiClient.class, "appClient", null);
        // Heartbeat state is static too: stop its schedule before clearing the server id it
        // reports.
        HeartbeatApi.onDestroy();
        HeartbeatApi.serverId = "";
        User.getInstance().clean();
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so SDK code that checks these permissions finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns only once onInitSuccess has been recorded, so tests that expect init to fail call
     * JHSDK.init directly instead.
     */
    void init() {
        JHSDK.getInstance().init(activity, new JHInitParams(), listener);
        Await.until("onInitSuccess", () -> events.contains("initSuccess"));
    }

    /** Init, the game's login (the GP SDK is created and parks), then the channel's answer. */
    void login(String uid) throws Exception {
        init();
        JHSDK.getInstance().login(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Await.gpPluginLoadIfStarted();
        // The channel's callback is read by reflection and answered as the channel would answer;
        // login("gp42") sends token "tk-gp42" and game_uin "gp42".
        IPlatformCallback channelCallback = (IPlatformCallback) Fields.get(SDKManager.getInstance().getCommonInterfaceImpl(app), "implCallback");
        JSONObject data = new JSONObject().put("token", "tk-" + uid).put("game_uin", uid);
        channelCallback.onLoginSuccess(uid, "name-" + uid, data, null, null);
        // Both loginSuccess and loginFailed start with "login", so a refused login also ends the
        // wait.
        Await.until("login answer", () -> events.stream().anyMatch(e -> e.startsWith("login")));
        while (nextStarted() != null) {
            // the tests look at what their own calls start
        }
    }

    /**
     * Removes and returns the next intent the application started, or null when none is left.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Only the money varies, so a test can pass "" to check that role login needs a balance.
     */
    static JHRoleData role(String money) {
        JHRoleData role = new JHRoleData();
        role.setRoleId("R7");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServceId("s1");
        role.setServceName("North");
        role.setVipLevel("3");
        role.setUserMoney(money);
        role.setRoleCTime("1700000000");
        return role;
    }

    /**
     * Only the amount varies; a test passes 0 to get an order the server refuses.
     */
    static JHOrder order(int amount) {
        JHOrder order = new JHOrder();
        order.setProductName("60 gems");
        order.setProductId("gems60");
        order.setAmount(amount);
        order.setCpOrderId("cp-1");
        order.setServerId("s1");
        order.setRoleId("R7");
        return order;
    }
}
