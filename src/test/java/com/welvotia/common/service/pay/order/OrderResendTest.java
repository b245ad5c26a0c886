/*
 * Exercises OrderManagerChannel's stored channel pay notices and the advert order query against
 * the shared test SdkServer. Notices that cannot be delivered are kept, encoded, in the
 * "commonsdk" preferences under the channel key, and are re-sent from the main looper, which the
 * tests advance with idleFor. Helpers create orders at the server and read the decoded store. The
 * first test covers an unreachable server, a notice the server keeps refusing, two notices refused
 * together and a final status query. The second covers an advert order queried again after a
 * server error.
 */
package com.welvotia.common.service.pay.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.User;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.TestServer;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.encode.DataEnCoderUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class OrderResendTest {
    /**
     * Path of the channel pay notice at the server; requests to it are counted and inspected
     * below.
     */
    private static final String NOTIFY = "notify/index/channel/yyb";
    /**
     * The order status call is routed by query, so it is matched by its ct and ac parameters.
     */
    private static final String STATE = "ct=order&ac=pay_status";

    // A channel pay notice that fails is stored and re-sent every 3 s (at most 5 times) until the
    // SDK server accepts it, then deleted; one whose amount does not match the order stays stored.
    @Test
    public void failedChannelNoticeIsKeptResentAndDeletedOnceAccepted() throws Exception {
        SdkServer server = TestServer.get();
        // reset drops requests recorded by earlier tests, so the request counts below start from
        // this test's own calls.
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User.getInstance().userId = "u9";
        String paid = makeOrder(activity, 30);
        String wrong = makeOrder(activity, 30);

        // The server can't be reached at the first notice and its re-send.
        ConfigJsonCatchUtil.apiUrl = "http://127.0.0.1:1";
        // Port 1 on loopback refuses connections, so the first send and its re-send fail and the
        // notice is stored. The finally block restores the server's base URL so that later
        // re-sends reach it.
        try {
            assertEquals(0, OrderManagerChannel.sendOrder(activity, "yyb",
                    new JSONObject().put("order_id", paid).put("user_id", "u9").put("amount", "30")));
            Await.until("notice stored", () -> stored(activity).contains(paid));
        } finally {
            ConfigJsonCatchUtil.apiUrl = server.baseUrl();
        }
        // Each poll advances 100 ms of looper time, so the 3 s re-send delay passes within a few
        // polls. The wait ends only when a notice has arrived and the store is empty.
        Await.until("re-sent, accepted and deleted", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return server.last(NOTIFY) != null && stored(activity).isEmpty();
        });
        assertEquals(paid, server.last(NOTIFY).param("order_id"));
        assertEquals("u9", server.last(NOTIFY).param("user_id"));

        OrderManagerChannel.sendOrder(activity, "yyb",
                new JSONObject().put("order_id", wrong).put("user_id", "u9").put("amount", "60"));
        // The count of 8 is the paid notice's single delivery plus the mismatched notice's first
        // two sends and its 5 re-sends: 1 + 2 + 5 = 8.
        Await.until("refused notice re-sent 5 times after its first two", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.requests(NOTIFY).size() == 8;
        });
        // Running 10 more seconds of looper time shows that re-sending stops at the cap: the count
        // stays at 8 and the notice remains stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(8, server.requests(NOTIFY).size());
        assertTrue(stored(activity).contains(wrong));

        // After that, two notices refused together: each order is re-sent and deleted once accepted.
        String first = makeOrder(activity, 30);
        String second = makeOrder(activity, 30);
        // The count is taken before the refusals, so the wait below can expect exactly two
        // requests for each notice.
        int sent = server.requests(NOTIFY).size();
        // route returns the endpoint it replaces; the finally block puts that endpoint back so
        // later sends are accepted again.
        SdkServer.Endpoint notice = server.route(NOTIFY, p -> SdkServer.fail(500, "busy"));
        try {
            for (String id : new String[]{first, second}) {
                OrderManagerChannel.sendOrder(activity, "yyb",
                        new JSONObject().put("order_id", id).put("user_id", "u9").put("amount", "30"));
            }
            // sent + 4 means each of the two orders made its first send and its immediate re-send.
            Await.until("both refused twice", () -> server.requests(NOTIFY).size() == sent + 4);
        } finally {
            server.route(NOTIFY, notice);
        }
        // With the normal route back, the timer re-sends both notices, and each must leave the
        // store on its own acceptance.
        Await.until("both re-sent and deleted", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !stored(activity).contains(first) && !stored(activity).contains(second);
        });

        JHOrder order = new JHOrder();
        order.setOrderId(paid);
        order.setUid("u9");
        order.setAmount(30);
        // querySdkOrder sends the order status call; the params it sent are checked on the
        // recorded request below.
        OrderManager.getInstance(activity).querySdkOrder(order);
        Await.until("order queried", () -> server.last("ct=order&ac=pay_status") != null);
        assertEquals(paid, server.last("ct=order&ac=pay_status").param("order_id"));
        assertEquals("dalvotor", server.last("ct=order&ac=pay_status").param("channel"));
    }

    // An order kept for the advert report is queried 30 s later and, if the server fails then, once
    // more 30 s after; answered then, it leaves the store.
    @Test
    public void advertOrderLeavesStoreWhenItsRetriedQueryAnswers() throws Exception {
        SdkServer server = TestServer.get();
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User.getInstance().userId = "u9";
        JHOrder order = new JHOrder();
        order.setAmount(30);
        order.setUid("u9");
        TestServer.makeOrder(activity, order);
        AtomicInteger asked = new AtomicInteger();
        // The first status query fails with 500 and later ones answer with the asked order_id, so
        // exactly one retry is needed.
        SdkServer.Endpoint status = server.route(STATE, p -> asked.incrementAndGet() == 1 ? SdkServer.fail(500, "busy")
                : SdkServer.ok(new JSONObject().put("order_id", p.optString("order_id"))));
        try {
            new OrderManagerChannel().checkOrder(activity, "yyb", order, null);
            Await.until("queried twice, answered and deleted", () -> {
                // Each poll advances 5 s of looper time, so the two 30 s delays pass after a dozen
                // or so polls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                return asked.get() == 2 && activity.getSharedPreferences("advert", Context.MODE_PRIVATE)
                        .getString("yyb", "").isEmpty();
            });
        } finally {
            server.route(STATE, status);
        }
        assertEquals(order.getOrderId(), server.last(STATE).param("order_id"));
    }

    private static String makeOrder(Activity activity, int amount) {
        JHOrder order = new JHOrder();
        order.setAmount(amount);
        return TestServer.makeOrder(activity, order).getOrderId();
    }

    /**
     * Returns the notices stored for the channel, decoded, or an empty string when nothing is
     * stored.
     */
    private static String stored(Activity activity) {
        String s = activity.getSharedPreferences("commonsdk", Context.MODE_PRIVATE).getString("yyb", "");
        return s.isEmpty() ? s : DataEnCoderUtil.decode(s);
    }
}
