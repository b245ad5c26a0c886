/*
 * Tests ChannelApi on Robolectric with the GP plugin unable to load. recorder builds dynamic
 * proxies that log method names or arguments; they serve as the SDK listener and platform
 * callback, logging into sdkEvents, and as a replacement IGPApi, logging into gpCalls. The tests
 * cover login creating the real GPApiImpl whose calls wait on the unloaded plugin, calls made
 * before any login, the permission request of getGPApiForMarshmellow, and how pay and role updates
 * fill the GP payment and player-info objects. nextStarted pops the next activity the application
 * context started, which shows user-facing calls parking behind the loading PluginActivity.
 */
package com.welvotia.channel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.api.GPApiImpl;
import com.veltevio.sdkf.plugin.PluginManager;
import com.veltevio.sdkf.util.ConfigStore;
import com.welvotia.common.JHSDK;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.Fields;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {
    /**
     * In the order the factory asks for them, which the permission test compares against.
     */
    private static final String[] GP_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private Application app;
    private Activity activity;
    private final List<String> sdkEvents = new ArrayList<>();
    /**
     * Last argument array per method name, each call replacing the previous one.
     */
    private final Map<String, Object[]> gpCalls = new HashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, Map<String, Object[]> calls, List<String> names) {
        // Every method returns null, so a method with a primitive return type would throw
        // NullPointerException; args is null for calls with no arguments.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (calls != null) calls.put(method.getName(), args);
            if (names != null) names.add(method.getName());
            return null;
        });
    }

    private ChannelApi initedChannel() {
        ChannelApi channel = new ChannelApi();
        // Init answers at once through the recorded listener, which is why sdkEvents holds
        // onInitSuccess right after this.
        channel.init(activity, new JHInitParams(), recorder(JHSDK.onSDKListener.class, null, sdkEvents),
                recorder(IPlatformCallback.class, null, sdkEvents));
        return channel;
    }

    private static JHOrder order() {
        JHOrder order = new JHOrder();
        order.setProductName("60 gems");
        order.setAmount(650);
        order.setOrderId("order-1");
        order.setProductId("gems60");
        order.setExt("{\"reserved\":\"r-77\"}");
        order.setRoleId("orderRole");
        order.setRoleName("OrderName");
        order.setServerId("9");
        order.setServerName("S9");
        return order;
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A "+loading" suffix marks the GP loading flag; each call consumes one started intent,
        // and the result is null when none is left.
        return intent == null ? null : intent.getComponent().getClassName()
                + (intent.getBooleanExtra("GP_SDK_LOADINGACTIVITY", false) ? "+loading" : "");
    }

    // Login creates the API through GPApiFactory and inits it; the plugin can't load on the
    // JVM, so init stays parked, user-facing calls park behind PluginActivity and the rest answer
    // from the facade.
    @Test
    public void loginInitsGpApiAndCallsParkUntilPluginIsReady() {
        // Granted up front so that login creates the API without a permission request.
        shadowOf(app).grantPermissions(GP_PERMISSIONS);
        ChannelApi channel = initedChannel();
        assertEquals(List.of("onInitSuccess"), sdkEvents);
        channel.login(activity);
        IGPApi api = GPApiFactory.getGPApi();
        assertTrue(api instanceof GPApiImpl);
        // Waits out any plugin load the login began before checking that initSdk never became
        // ready.
        Await.gpPluginLoadIfStarted();
        assertFalse(PluginManager.getInstance().isMethodReady("initSdk"));
        assertEquals(List.of("onInitSuccess"), sdkEvents);
        // Init has not answered, and login itself started no activity.
        assertNull(nextStarted());

        channel.pay(activity, order());
        // pay, the exit view and a login each start PluginActivity from the application context
        // with the loading flag set.
        assertEquals(PluginActivity.class.getName() + "+loading", nextStarted());
        channel.showExitView(activity);
        assertEquals(PluginActivity.class.getName() + "+loading", nextStarted());
        api.login(app, result -> sdkEvents.add("login answered"));
        assertEquals(PluginActivity.class.getName() + "+loading", nextStarted());
        PluginActivity loading = Robolectric.buildActivity(PluginActivity.class).setup().get();
        // Building PluginActivity registers it as PluginActivity.instance.
        assertEquals(loading, PluginActivity.instance);

        List<Integer> codes = new ArrayList<>();
        api.uploadPlayerInfo(new GPSDKPlayerInfo(), result -> codes.add(result.mResultCode));
        // uploadPlayerInfo answers at once from the facade with result code 1.
        assertEquals(List.of(1), codes);
        assertEquals("none", api.getChannelName());
        // getVersion reads PLUGIN_INFO_CUR_VERSION and falls back to 1.0.0 when it is empty.
        ConfigStore.put("PLUGIN_INFO_CUR_VERSION", "2.3.0");
        assertEquals("2.3.0", api.getVersion());
        ConfigStore.put("PLUGIN_INFO_CUR_VERSION", "");
        assertEquals("1.0.0", api.getVersion());
        // None of these facade calls reached the SDK listener or the platform callback.
        assertEquals(List.of("onInitSuccess"), sdkEvents);
    }

    // Before the first login has created the GP API there is no exit view to show (the game
    // shows its own), and pay, logout and role uploads do nothing.
    @Test
    public void callsBeforeTheFirstLoginDoNothing() {
        ChannelApi channel = initedChannel();
        // With no GP API yet the channel reports no exit view, so the game shows its own.
        assertFalse(channel.hasExitView());
        assertFalse(channel.showExitView(activity));
        channel.pay(activity, order());
        channel.logout(activity);
        channel.submitGameData(activity, new JHRoleData());
        channel.roleCreate(activity, new JHRoleData());
        channel.roleLevelUpdate(activity, new JHRoleData());
        assertEquals(List.of("onInitSuccess"), sdkEvents);
    }

    // Without the SDK's permissions the factory asks for them and calls back once answered.
    @Test
    public void marshmallowFactoryAsksForMissingPermissionsFirst() {
        List<IGPApi> answers = new ArrayList<>();
        // setUp grants nothing here, so the factory has to ask first and answers nothing yet.
        GPApiFactory.getGPApiForMarshmellow(activity, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(List.of(GP_PERMISSIONS), List.of(asked));
        // Answers with the first permission granted (0) and the second denied (-1); the factory
        // still hands back one API.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, -1}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof GPApiImpl);
        Await.gpPluginLoadIfStarted();
    }

    // The payment comes from the order (price in yuan from fen, reserved from ext) until a
    // role is uploaded; then the last uploaded role wins. Player info parses the server id.
    @Test
    public void buildsPaymentAndPlayerInfoFromOrderAndLastRole() throws Exception {
        ChannelApi channel = initedChannel();
        // Puts a recorder in place of the GP API, so pay and role updates reach it without a
        // login.
        Fields.set(channel, "mIGPApi", recorder(IGPApi.class, gpCalls, null));

        channel.pay(activity, order());
        GPSDKGamePayment payment = (GPSDKGamePayment) gpCalls.get("buy")[0];
        // The order amount of 650 fen comes out as an item price of 6.
        assertEquals(6f, payment.mItemPrice, 0f);
        assertEquals(1, payment.mItemCount);
        // mReserved is taken from the reserved key of the order's ext JSON.
        assertEquals("r-77", payment.mReserved);
        assertEquals("order-1", payment.mSerialNumber);
        assertEquals("gems60", payment.mItemId);
        assertEquals("orderRole", payment.mPlayerId);
        assertEquals("9", payment.mServerId);
        assertEquals(activity, payment.mCurrentActivity);

        JHRoleData role = new JHRoleData();
        role.setRoleId("R7");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServceId("s-1");
        role.setServceName("North");
        role.setUserMoney("99.5");
        role.setVipLevel("3");
        role.setPartyname("Guild");
        // A level update uploads player info of type 101; the server id "s-1" is reported as "1",
        // and "99.5" is parsed into the balance.
        channel.roleLevelUpdate(activity, role);
        GPSDKPlayerInfo info = (GPSDKPlayerInfo) gpCalls.get("uploadPlayerInfo")[0];
        assertEquals(101, info.mType);
        assertEquals("1", info.mServerId);
        assertEquals("North", info.mServerName);
        assertEquals(99.5f, info.mBalance, 0f);
        assertEquals("12", info.mGameLevel);
        assertEquals("Guild", info.mPartyName);

        JHOrder order = order();
        order.setExt("not json");
        // An ext that isn't JSON leaves mReserved null without failing the pay, and the player and
        // server fields now come from the last uploaded role instead of the order.
        channel.pay(activity, order);
        payment = (GPSDKGamePayment) gpCalls.get("buy")[0];
        assertEquals("R7", payment.mPlayerId);
        assertEquals("Hero", payment.mPlayerNickName);
        assertEquals("s-1", payment.mServerId);
        assertEquals("North", payment.mServerName);
        assertNull(payment.mReserved);
    }
}
