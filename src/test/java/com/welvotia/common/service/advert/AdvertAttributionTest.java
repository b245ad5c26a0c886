package com.welvotia.common.service.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.applog.AppLog;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPUserObsv;
import com.welvotia.common.JHSDK;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.api.config.Constants;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.admonetize.InnerAdInfo;
import com.welvotia.common.service.admonetize.QxAdInfo;
import com.welvotia.common.service.advert.impl.AdvertEventUtil;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.common.service.advert.impl.BaseAdvert;
import com.welvotia.common.service.advert.impl.GDTAdvertApi;
import com.welvotia.common.service.advert.impl.TouTiaoAdvertApi;
import com.welvotia.common.service.pay.OrderApi;
import com.welvotia.common.LocalConfig;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.Fields;
import com.welvotia.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.CollectServer;
import sdkserver.SdkServer;

/** Advert attribution through the AppLog stand-in and the collect server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdvertAttributionTest {
    Application app;
    SdkServer server;
    CollectServer collect;
    AdvertSdkObserverImpl observer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.get();
        collect = server.collect();
        collect.clear();
        collect.failNext(0);
        // Reports of earlier classes went to the ini's collect port, where nothing listens, and keep
        // retrying with growing sleeps on the one thread of the ApiClient singleton: take a new client.
        Fields.set(ApiClient.class, "appClient", null);
        AdvertEventUtil.initThreadPool();
        User.getInstance().clean();
        observer = AdvertSdkObserverImpl.getInstance(app);
    }

    private List<CollectServer.Received> reports() {
        return collect.received(CollectServer.REPORT);
    }

    /** SDK init as the game calls it, with a listener that ignores the callbacks. */
    private static void initSdk(Activity activity) {
        JHSDK.getInstance().init(activity, new JHInitParams(), (JHSDK.onSDKListener) Proxy.newProxyInstance(
                JHSDK.class.getClassLoader(), new Class[]{JHSDK.onSDKListener.class}, (proxy, method, args) -> null));
    }

    /** A 600 fen order that the server made, cached in the pay pool as OrderApi does at pay. */
    private JHOrder cachedOrder() {
        JHOrder jhOrder = new JHOrder();
        jhOrder.setProductName("60 gems");
        jhOrder.setAmount(600);
        TestServer.makeOrder(app, jhOrder);
        SDKManager.getInstance().mJHOrder = jhOrder;
        OrderApi.saveOrder(app, jhOrder);
        return jhOrder;
    }

    private static JSONObject order(String id, int amount) throws Exception {
        return new JSONObject().put("order_id", id).put("amount", amount).put("body", "60 gems").put("content_num", 1);
    }

    // With TOUTIAO_APPID the app start registered TouTiao; SDK init starts AppLog with the
    // ini app id, the from id as channel and the android id as user; lifecycle, register and pay
    // reach AppLog (pay in yuan, a repeated order once) and AppLog's echo is reported to collect;
    // login, roles and the created order have no AppLog mapping.
    @Test
    public void touTiaoMapsSdkEventsToAppLog() throws Exception {
        AppLog.reset();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(activity);
        assertEquals("tt1001", AppLog.getInitConfig().getAid());
        assertEquals("1001", AppLog.getInitConfig().getChannel());
        assertEquals("a1b2c3d4", AppLog.getUserUniqueID());

        JHSDK.getInstance().onResume(activity);
        JHSDK.getInstance().onPause(activity);
        assertEquals(1, AppLog.getResumeCount());
        assertEquals(1, AppLog.getPauseCount());

        for (AdvertStatusEnum e : new AdvertStatusEnum[]{AdvertStatusEnum.SDK_LOGIN, AdvertStatusEnum.SDK_USER_ID,
                AdvertStatusEnum.GAME_CREATE_ROLE, AdvertStatusEnum.GAME_UPDATE_LEVEL, AdvertStatusEnum.SDK_CREATE_ORDER}) {
            observer.notifyAdvertReport(activity, e, e == AdvertStatusEnum.SDK_CREATE_ORDER ? new JHOrder()
                    : e.name().startsWith("GAME") ? new JHRoleData() : "u42");
        }
        assertTrue(AppLog.getEvents().isEmpty());
        assertEquals("a1b2c3d4", AppLog.getUserUniqueID());

        observer.reportRegisterEvent(activity);
        observer.notifyAdvertReport(activity, AdvertStatusEnum.SDK_PAY_FINISH, order("TT-" + System.nanoTime(), 650));
        JSONObject again = order("TT-again", 650);
        observer.notifyAdvertReport(activity, AdvertStatusEnum.SDK_PAY_FINISH, again);
        observer.notifyAdvertReport(activity, AdvertStatusEnum.SDK_PAY_FINISH, again);
        List<AppLog.Event> events = AppLog.getEvents();
        assertEquals("register", events.get(0).name);
        assertEquals(3, events.size());
        assertEquals("purchase", events.get(1).name);
        assertEquals(6, events.get(1).params.getInt("currency_amount"));
        assertEquals("60 gems", events.get(1).params.getString("content_name"));

        Await.until("three reports", () -> reports().size() == 3);
        JSONObject register = reports().get(0).params;
        assertEquals("register", register.getString("client_event_name"));
        assertTrue(register.getBoolean("ad_platform_confirm"));
        assertTrue(register.getBoolean("ad_platform_initial_report"));
        JSONObject pay = reports().get(1).params;
        assertEquals("pay", pay.getString("client_event_name"));
        assertEquals(6, new JSONObject(pay.getString("ad_platform_receipt")).getInt("currency_amount"));
        assertEquals("2001", pay.getString("game_id"));
    }

    // An inquiring observer (GDT) asks collect before it reports: the first register of a
    // user and a pay from 600 fen are reported (with rule ids), a second register of the user and
    // a smaller pay are not; an order replayed from the pay pool is reported as a repeat.
    @Test
    public void inquiryDecidesRegisterAndPayReports() throws Exception {
        GDTAdvertApi gdt = GDTAdvertApi.getInstance();
        observer.removeAdvert(TouTiaoAdvertApi.getInstance());
        observer.registerAdvert(gdt);
        try {
            User.getInstance().userId = "u7";
            observer.notifyAdvertReport(app, AdvertStatusEnum.SDK_REGISTER, new JSONObject().put("register_uuid", "reg-1"));
            Await.until("register reported", () -> reports().size() == 1);
            JSONObject asked = collect.received(CollectServer.INQUERY).get(0).params;
            assertEquals("register", asked.getString("client_event_name"));
            assertEquals("u7", asked.getString("user_id"));
            JSONObject register = reports().get(0).params;
            assertEquals("register_once_per_user", register.getString("rule_id"));
            assertTrue(register.getBoolean("ad_platform_initial_report"));

            observer.notifyAdvertReport(app, AdvertStatusEnum.SDK_REGISTER, new JSONObject().put("register_uuid", "reg-2"));
            observer.notifyAdvertReport(app, AdvertStatusEnum.SDK_PAY_FINISH, order("SO-small", 100));
            Await.until("both answered", () -> AdvertEventUtil.loadMap(app, BaseAdvert.SUCCESS_REPORTED_REGISTER).containsKey("reg-2")
                    && AdvertEventUtil.loadMap(app, BaseAdvert.SUCCESS_REPORTED_PAY).containsKey("SO-small"));

            // the order as OrderApi saves it, replayed from the pay pool (testAd: taken as paid)
            JHOrder jhOrder = cachedOrder();
            LocalConfig.testAd = true;
            BaseAdvert.checkCacheEvent(app, BaseAdvert.READY_TO_QUERY_PAY);
            Await.until("pay reported", () -> reports().size() == 2);
            JSONObject pay = reports().get(1).params;
            assertEquals(jhOrder.getOrderId(), pay.getString("order_id"));
            assertEquals(600, pay.getInt("order_amount"));
            assertEquals("pay_min_600", pay.getString("rule_id"));
            assertFalse(pay.getBoolean("ad_platform_initial_report"));
            assertEquals(4, collect.received(CollectServer.INQUERY).size());
        } finally {
            LocalConfig.testAd = false;
            observer.removeAdvert(gdt);
            observer.registerAdvert(TouTiaoAdvertApi.getInstance());
        }
    }

    // A new user's login through the channel reports the register (to AppLog, echoed to
    // collect) and replays the pay pool: an order that the server answers paid is reported once
    // and leaves the pool; the user's next login reports nothing.
    @Test
    public void newUsersLoginReportsRegisterAndReplaysCachedPaidOrder() throws Exception {
        AppLog.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(activity);
        User.getInstance().userId = "u-pay";
        JHOrder paid = cachedOrder();

        // the GP SDK signs a new player in (its plugin can't run on the JVM: the channel gets a fake API)
        Object channel = Fields.get(SDKManager.getInstance(), "mImpl");
        String uin = "gp" + System.nanoTime();
        Fields.set(channel, "mIGPApi", Proxy.newProxyInstance(IGPApi.class.getClassLoader(), new Class[]{IGPApi.class},
                (proxy, method, args) -> method.getName().startsWith("get") ? uin : null));
        GPUserResult signedIn = new GPUserResult();
        IGPUserObsv gpLogin = (IGPUserObsv) Fields.get(channel, "mUserObsv");
        SdkServer.Endpoint unpaid = server.route("pay/pay_status", p -> SdkServer.ok(new JSONObject(server.order(p.optString("order_id")).toString())
                .put("status", "1")));
        try {
            gpLogin.onFinish(signedIn);
            Await.until("pay pool replayed", () -> AdvertEventUtil.loadMap(app, BaseAdvert.READY_TO_QUERY_PAY).isEmpty());
        } finally {
            server.route("pay/pay_status", unpaid);
        }
        assertEquals(paid.getOrderId(), server.last("pay/pay_status").param("order_id"));
        assertEquals("1", User.getInstance().isRegister);
        List<AppLog.Event> events = AppLog.getEvents();
        assertEquals(2, events.size());
        assertEquals("register", events.get(0).name);
        assertEquals("purchase", events.get(1).name);
        assertEquals(6, events.get(1).params.getInt("currency_amount"));
        Await.until("register and pay at collect", () -> reports().stream().anyMatch(r -> "pay".equals(r.params.optString("client_event_name")))
                && reports().stream().anyMatch(r -> "register".equals(r.params.optString("client_event_name"))));

        gpLogin.onFinish(signedIn);
        Await.until("second login", () -> "0".equals(User.getInstance().isRegister));
        assertEquals(2, AppLog.getEvents().size());
    }

    // The ad monetisation log and the track log are posted with ApiClient's and
    // BaseClient's fields, and retried after 2 s while collect fails.
    @Test
    public void adMonetizeAndTrackLogsRetryWhileCollectFails() throws Exception {
        User.getInstance().userId = "u42";
        InnerAdInfo ad = new InnerAdInfo(new QxAdInfo());
        ad.display_type_id = "7";
        ad.display_type = "reward_video";
        ad.play_duration = 3;
        HashMap<String, Object> track = new HashMap<>();
        track.put("event_name", "open_shop");
        collect.failNext(2);
        ApiClient.getInstance(app).apiAdMonetizeLogRequest(ad, "ad_close", true, null);
        ApiClient.getInstance(app).apiTrackLogReportRequest("open_shop", true, track);
        Await.until("both retried", () -> collect.received(CollectServer.AD_LOG).size() == 2
                && collect.received(CollectServer.TRACK).size() == 2, 15000);

        List<CollectServer.Received> ads = collect.received(CollectServer.AD_LOG);
        assertEquals(503, ads.get(0).status);
        assertEquals(200, ads.get(1).status);
        assertTrue(ads.get(1).at - ads.get(0).at >= 1900);
        JSONObject p = ads.get(1).params;
        assertEquals("ad_close", p.getString("client_event_name"));
        assertEquals(3000, p.getInt("play_duration"));
        assertEquals("1", p.get("play_count"));
        assertEquals("reward_video", p.getString("display_type"));
        assertEquals("u42", p.getString("user_guid"));
        assertEquals("2001", p.getString("game_id"));
        assertEquals("android", p.getString("os"));
        assertEquals("ad_view", p.getString("event_type"));
        assertEquals(200, collect.received(CollectServer.TRACK).get(1).status);
        assertEquals("open_shop", collect.received(CollectServer.TRACK).get(1).params.getString("event_name"));
    }

    // An inquiry answered with an error page or without a data object ends with null for the caller
    // and leaves the querying pool, so the replay asks again.
    @Test
    public void unusableInquiryAnswersEndTheInquiry() throws Exception {
        String inquery = Constants.BASIC_URL_ADVERT_CONVERT_INQUERY;
        SdkServer.Endpoint old = server.route("inquery", p -> new JSONObject().put("code", 0).put("data", JSONObject.NULL));
        List<Object> answers = new CopyOnWriteArrayList<>();
        BaseAdvert advert = GDTAdvertApi.getInstance();
        try {
            for (String page : new String[]{"/secret.html", "/inquery"}) {
                Constants.BASIC_URL_ADVERT_CONVERT_INQUERY = server.baseUrl() + page;
                advert.apiRegisterInqueryRequest(app, new JSONObject().put("register_uuid", "reg" + page), answers::add);
                advert.apiPayInqueryRequest(app, order("SO" + page, 600), answers::add);
                Await.until("answered: " + page, () -> answers.size() == (page.equals("/inquery") ? 4 : 2));
            }
        } finally {
            Constants.BASIC_URL_ADVERT_CONVERT_INQUERY = inquery;
            server.route("inquery", old);
        }
        assertEquals("[null, null, null, null]", answers.toString());
        assertTrue(AdvertEventUtil.loadMap(app, "querying_ids_register").isEmpty());
        assertTrue(AdvertEventUtil.loadMap(app, "querying_ids_pay").isEmpty());
    }

    // An order of the pay pool whose status answer has no data (the server does not know it) stays
    // in the pool for the next replay.
    @Test
    public void payPoolOrderWithoutStatusDataStays() throws Exception {
        BaseAdvert.setCacheEvent(app, "SO-unknown", order("SO-unknown", 600).toString(), BaseAdvert.READY_TO_QUERY_PAY);
        BaseAdvert.checkCacheEvent(app, BaseAdvert.READY_TO_QUERY_PAY);
        Await.until("status asked", () -> server.requests("pay/pay_status").stream()
                .anyMatch(r -> r.param("order_id").equals("SO-unknown")));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdvertEventUtil.loadMap(app, BaseAdvert.READY_TO_QUERY_PAY).containsKey("SO-unknown"));
    }

    // BaseAdvert's pools: no inquiry for an empty, an already reported or an in-flight order, and
    // successes older than 72 hours are purged.
    @Test
    public void inquirySkipsKnownOrdersAndOldSuccessesArePurged() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        BaseAdvert.setCacheEvent(app, "done", new JSONObject().put("time", now - 3600).toString(), BaseAdvert.SUCCESS_REPORTED_PAY);
        BaseAdvert.setCacheEvent(app, "old", new JSONObject().put("time", now - 73 * 3600).toString(), BaseAdvert.SUCCESS_REPORTED_PAY);
        BaseAdvert.setCacheEvent(app, "done", "{}", BaseAdvert.READY_TO_QUERY_PAY);
        BaseAdvert.setCacheEvent(app, "asking", "{}", "querying_ids_pay");
        List<Object> answers = new CopyOnWriteArrayList<>();
        BaseAdvert advert = GDTAdvertApi.getInstance();
        for (String id : new String[]{"", "done", "asking"}) {
            advert.apiPayInqueryRequest(app, order(id, 600), result -> answers.add(String.valueOf(result)));
        }
        BaseAdvert.checkSuccessCacheAndDeleteOldEvent(app, BaseAdvert.SUCCESS_REPORTED_PAY);
        Await.until("pools handled", () -> answers.size() == 3
                && !AdvertEventUtil.loadMap(app, BaseAdvert.SUCCESS_REPORTED_PAY).containsKey("old"));
        assertEquals("[null, null, null]", answers.toString());
        assertTrue(collect.received(CollectServer.INQUERY).isEmpty());
        Map<String, String> success = AdvertEventUtil.loadMap(app, BaseAdvert.SUCCESS_REPORTED_PAY);
        assertTrue(success.containsKey("done"));
        assertNull(AdvertEventUtil.loadMap(app, BaseAdvert.READY_TO_QUERY_PAY).get("done"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
