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

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class OrderResendTest {
    private static final String NOTIFY = "notify/index/channel/yyb";

    // A channel pay notice that fails is stored and re-sent every 3 s (at most 5 times) until the
    // SDK server accepts it, then deleted; one whose amount does not match the order stays stored.
    @Test
    public void failedChannelNoticeIsKeptResentAndDeletedOnceAccepted() throws Exception {
        SdkServer server = TestServer.get();
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User.getInstance().userId = "u9";
        String paid = makeOrder(activity, 30);
        String wrong = makeOrder(activity, 30);

        // The server can't be reached at the first notice and its re-send.
        ConfigJsonCatchUtil.apiUrl = "http://127.0.0.1:1";
        try {
            assertEquals(0, OrderManagerChannel.sendOrder(activity, "yyb",
                    new JSONObject().put("order_id", paid).put("user_id", "u9").put("amount", "30")));
            Await.until("notice stored", () -> stored(activity).contains(paid));
        } finally {
            ConfigJsonCatchUtil.apiUrl = server.baseUrl();
        }
        Await.until("re-sent, accepted and deleted", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return server.last(NOTIFY) != null && stored(activity).isEmpty();
        });
        assertEquals(paid, server.last(NOTIFY).param("order_id"));
        assertEquals("u9", server.last(NOTIFY).param("user_id"));

        OrderManagerChannel.sendOrder(activity, "yyb",
                new JSONObject().put("order_id", wrong).put("user_id", "u9").put("amount", "60"));
        Await.until("refused notice re-sent 5 times after its first two", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.requests(NOTIFY).size() == 8;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(8, server.requests(NOTIFY).size());
        assertTrue(stored(activity).contains(wrong));

        JHOrder order = new JHOrder();
        order.setOrderId(paid);
        order.setUid("u9");
        order.setAmount(30);
        OrderManager.getInstance(activity).querySdkOrder(order);
        Await.until("order queried", () -> server.last("ct=order&ac=pay_status") != null);
        assertEquals(paid, server.last("ct=order&ac=pay_status").param("order_id"));
        assertEquals("dalvotor", server.last("ct=order&ac=pay_status").param("channel"));
    }

    private static String makeOrder(Activity activity, int amount) {
        JHOrder order = new JHOrder();
        order.setAmount(amount);
        return TestServer.makeOrder(activity, order).getOrderId();
    }

    private static String stored(Activity activity) {
        String s = activity.getSharedPreferences("commonsdk", Context.MODE_PRIVATE).getString("yyb", "");
        return s.isEmpty() ? s : DataEnCoderUtil.decode(s);
    }
}
