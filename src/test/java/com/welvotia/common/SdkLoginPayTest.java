package com.welvotia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltevio.sdk.view.PluginActivity;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.User;
import com.welvotia.common.service.advert.AdvertSdkObserver;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.AdvertEventUtil;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.common.service.distribute.impl.PlatformCallbackImplUtil;
import com.welvotia.testsupport.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

/** Login verification and pay through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginPayTest extends SdkCallsTestBase {

    // The channel's login is verified by partner/login; User holds the server's answer,
    // the advert observer gets SDK_LOGIN, then the game gets onLoginSuccess.
    @Test
    public void channelLoginIsVerifiedAndReachesAdvertsAndGame() throws Exception {
        List<AdvertStatusEnum> adverts = new CopyOnWriteArrayList<>();
        AdvertSdkObserver recorder = (context, event, bean) -> adverts.add(event);
        AdvertSdkObserverImpl.getInstance(app).registerAdvert(recorder);
        try {
            login("gp42");
        } finally {
            AdvertSdkObserverImpl.getInstance(app).removeAdvert(recorder);
        }
        assertEquals("loginSuccess gp42", events.get(events.size() - 1));
        SdkServer.Request verify = server.last("partner/login");
        assertEquals("tk-gp42", new JSONObject(verify.param("data")).getString("token"));
        User user = User.getInstance();
        assertEquals("gp42", user.userId);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("gp42" + user.timestamp + verify.param("game_id")).getBytes("UTF-8"))));
        assertEquals(md5, user.sign);
        assertEquals("gp42", new JSONObject(user.cp_ext).getString("platform_uid"));
        assertTrue(adverts.contains(AdvertStatusEnum.SDK_LOGIN));
    }

    // A login the server refuses gives onLoginFailed(-1) and the server's message as a toast.
    @Test
    public void refusedLoginFailsWithToast() throws Exception {
        server.banUid("gp13");
        login("gp13");
        assertEquals("loginFailed -1", events.get(events.size() - 1));
        assertEquals("账号已被封禁", ShadowToast.getTextOfLatestToast());
        assertEquals("", User.getInstance().userId);
    }

    // A verification answer without cp_ext, sign and timestamp fails the login, and so does the own
    // platform's login data without sign and timestamp.
    @Test
    public void verificationWithoutSignFailsLogin() throws Exception {
        SdkServer.Endpoint verify = server.route("partner/login", p -> SdkServer.ok(new JSONObject().put("user_id", "gp42")));
        try {
            login("gp42");
        } finally {
            server.route("partner/login", verify);
        }
        assertEquals("loginFailed -1", events.get(events.size() - 1));
        PlatformCallbackImplUtil.JIHUILoginVerify(activity, "{\"user_id\":\"gp42\"}", null, listener, null);
        assertEquals("loginFailed -1", events.get(events.size() - 1));
        assertEquals("", User.getInstance().userId);
    }

    // Pay after login makes a server order, sets its id and sign, saves it for the advert
    // pay inquiry and hands it to the channel, whose GP buy waits behind the loading screen.
    @Test
    public void payMakesSavesAndHandsOrderToChannel() throws Exception {
        login("gp42");
        JHOrder order = order(600);
        JHSDK.getInstance().pay(activity, order);
        Await.until("order made", order::isState);
        assertEquals("gp42", server.last("pay/make_order").param("user_id"));
        JSONObject stored = server.order(order.getOrderId());
        assertEquals("600", stored.getString("amount"));
        assertEquals(stored.getString("order_sign"), order.getOrderSign());
        assertTrue(AdvertEventUtil.loadMap(activity, "ready_to_query_ids_pay").containsKey(order.getOrderId()));
        assertEquals(PluginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // Before init, without a user, on a refused or an empty reply the order stays failed.
    @Test
    public void payStopsBeforeInitWithoutUserAndOnBadReplies() throws Exception {
        JHOrder early = order(600);
        JHSDK.getInstance().pay(activity, early);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("初始化未成功，请重新打开游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(early.isState());

        init();
        JHOrder anonymous = order(600);
        JHSDK.getInstance().pay(activity, anonymous);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户信息过期，请重新登录", anonymous.getMsg());

        login("gp42");
        JHOrder refused = order(0);
        JHSDK.getInstance().pay(activity, refused);
        Await.until("refused order", () -> "充值金额错误".equals(refused.getMsg()));
        assertFalse(refused.isState());

        List<String> answered = new CopyOnWriteArrayList<>();
        SdkServer.Endpoint makeOrder = server.route("pay/make_order", p -> {
            answered.add("empty");
            return new JSONObject().put("code", 0).put("msg", "success");
        });
        try {
            JHOrder empty = order(600);
            JHSDK.getInstance().pay(activity, empty);
            Await.until("empty reply", () -> !answered.isEmpty());
            // the next order's answer comes after the empty one on the same main looper
            server.route("pay/make_order", makeOrder);
            JHOrder next = order(600);
            JHSDK.getInstance().pay(activity, next);
            Await.until("next order", next::isState);
            assertFalse(empty.isState());
            assertEquals("获取充值信息失败，请稍后再试", empty.getMsg());
        } finally {
            server.route("pay/make_order", makeOrder);
        }
    }
}
