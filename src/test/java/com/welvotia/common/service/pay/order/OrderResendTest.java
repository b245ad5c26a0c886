package com.welvotia.common.service.pay.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.welvotia.common.model.JHOrder;
import com.welvotia.testsupport.Await;
import com.welvotia.testsupport.TestServer;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.encode.DataEnCoderUtil;

import org.json.JSONArray;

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

    @Test
    public void refusedChannelOrderIsKeptResentAndDeletedOnceAccepted() throws Exception {
        SdkServer server = TestServer.get();
        TestServer.reset();
        // A channel server of its own that refuses the pay notice twice (order not known yet), then accepts it.
        SdkServer channel = SdkServer.start(0);
        int[] notices = {0};
        channel.route(NOTIFY, p -> ++notices[0] < 3 ? SdkServer.fail(2003, "订单不存在")
                : SdkServer.ok(new JSONObject().put("order_id", p.optString("order_id"))));
        ConfigJsonCatchUtil.apiUrl = channel.baseUrl();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            assertEquals(0, OrderManagerChannel.sendOrder(activity, "yyb",
                    new JSONObject().put("order_id", "SO9").put("user_id", "u9").put("amount", "30")));
            Await.until("first notice and the re-send refused", () -> notices[0] == 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("SO9", new JSONArray(stored(activity)).getJSONObject(0).getString("order_id"));
            assertEquals("u9", channel.last(NOTIFY).param("user_id"));

            // OrderCircularImpl re-sends 3 s after the refusal: the clock moves on while waiting.
            Await.until("third notice accepted, order deleted", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return notices[0] == 3 && stored(activity).isEmpty();
            });
        } finally {
            ConfigJsonCatchUtil.apiUrl = server.baseUrl();
            channel.stop();
        }

        JHOrder order = new JHOrder();
        order.setOrderId("SO9");
        order.setUid("u9");
        order.setAmount(30);
        OrderManager.getInstance(activity).querySdkOrder(order);
        Await.until("order queried", () -> server.last("ct=order&ac=pay_status") != null);
        assertEquals("SO9", server.last("ct=order&ac=pay_status").param("order_id"));
        assertEquals("dalvotor", server.last("ct=order&ac=pay_status").param("channel"));
    }

    private static String stored(Activity activity) {
        String s = activity.getSharedPreferences("commonsdk", Context.MODE_PRIVATE).getString("yyb", "");
        return s.isEmpty() ? s : DataEnCoderUtil.decode(s);
    }
}
