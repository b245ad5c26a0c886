/*
 * Presses CheckPayActivity's buttons twice. The first time the shared test server reports the
 * saved order unpaid; the second time a separate SdkServer answers paid. The game's listener, set
 * on SDKManager, records each pay result as text in results, and an AdvertSdkObserver collects
 * pay-finish reports. Together they show what the game is told and what the advert side receives.
 */
package com.welvotia.common.service.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvotia.common.JHSDK;
import com.welvotia.common.api.config.Constants;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.advert.AdvertSdkObserver;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.common.service.pay.OrderApi;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.TestServer;
import com.welvotia.utils.ui.FindResHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CheckPayActivityTest {

    /** The game's listener, recording pay results. */
    private final List<String> results = new ArrayList<>();

    @Test
    public void firstPressQueriesSavedOrderReportsPaidAndCloses() throws Exception {
        SdkServer server = TestServer.get();
        TestServer.reset();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager sdk = SDKManager.getInstance();
        // SDKManager's static activity, listener and current order are set directly, so
        // CheckPayActivity has a game screen and an order to work with.
        SDKManager.mActivity = game;
        sdk.getCommonInterfaceImpl(game);
        sdk.mQxsdkListener = listener();
        List<Object> reports = new ArrayList<>();
        // Only SDK_PAY_FINISH events are collected; other advert events are ignored.
        AdvertSdkObserver observer = (c, e, bean) -> {
            if (e == AdvertStatusEnum.SDK_PAY_FINISH) reports.add(bean);
        };
        AdvertSdkObserverImpl.getInstance(game).registerAdvert(observer);
        JHOrder order = new JHOrder();
        order.setOrderId("SO77");
        order.setUid("u7");
        order.setAmount(6);
        order.setProductName("60元宝");
        order.setProductId("p60");
        sdk.mJHOrder = order;
        OrderApi.saveOrder(game, order);

        // The stand-in knows no payment: the query answers unpaid, nothing is reported, the screen closes.
        Activity check = Robolectric.buildActivity(CheckPayActivity.class).setup().get();
        // The action button starts the query; the activity finishing is the sign that the answer
        // has been handled.
        check.findViewById(FindResHelper.RId("qxyx_dialog_action")).performClick();
        Await.until("unpaid answer", check::isFinishing);
        assertEquals("SO77", server.last("pay/pay_status").param("order_id"));
        assertEquals("guopan", server.last("pay/pay_status").param("channel"));
        // The unpaid answer reaches the game through onPayFailed, recorded as "failed " followed
        // by the message.
        assertEquals("[failed 支付失败]", results.toString());
        assertTrue(reports.isEmpty());

        // A server that answers paid (a second stand-in, so the shared one stays unpaid): the game is
        // told, and the pay is reported to the advert observer.
        SdkServer paid = SdkServer.start(0);
        paid.route("pay/pay_status", p -> SdkServer.ok(new JSONObject().put("order_id", p.optString("order_id"))
                .put("product_name", "60元宝").put("amount", "6")));
        String url = Constants.BASIC_URL_QUERY_ORDER_STATE;
        // The query URL constant is pointed at the second server for this screen only. The finally
        // block restores it, stops that server and removes the observer.
        Constants.BASIC_URL_QUERY_ORDER_STATE = paid.baseUrl() + "/pay/pay_status";
        try {
            Activity again = Robolectric.buildActivity(CheckPayActivity.class).setup().get();
            // This time the cancel button is pressed, and it too leads to a query whose paid
            // answer closes the screen.
            again.findViewById(FindResHelper.RId("qxyx_dialog_cancel")).performClick();
            Await.until("paid answer", again::isFinishing);
        } finally {
            Constants.BASIC_URL_QUERY_ORDER_STATE = url;
            paid.stop();
            AdvertSdkObserverImpl.getInstance(game).removeAdvert(observer);
        }
        assertEquals("[failed 支付失败, paid SO77]", results.toString());
        // The paid answer produces two reports on the observer, and the second is a JSONObject
        // whose content_id is the order's product id.
        assertEquals(2, reports.size());
        assertEquals("p60", ((JSONObject) reports.get(1)).getString("content_id"));
    }

    /**
     * Records only pay outcomes; every other callback does nothing.
     */
    private JHSDK.onSDKListener listener() {
        return new JHSDK.onSDKListener() {
            public void onInitSuccess() {}
            public void onInitFailed(int code, String msg) {}
            public void onLoginSuccess(User data) {}
            public void onLoginFailed(int code, String msg) {}
            public void onLogout() {}
            public void onPaySuccess(JHOrder o) { results.add("paid " + o.getOrderId()); }
            public void onPayFailed(int code, String msg) { results.add("failed " + msg); }
            public void onExitSuccess() {}
        };
    }
}
