package com.welvotia.testsupport;

import android.content.Context;

import com.welvotia.common.api.ApiClient;
import com.welvotia.common.model.JHOrder;
import com.welvotia.utils.ConfigJsonCatchUtil;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import sdkserver.SdkServer;

/**
 * The SDK server stand-in ({@link SdkServer}) for tests: one per JVM (per Robolectric sandbox,
 * whose statics live as long as it does), on loopback at a free port, with the SDK pointed at it.
 * <pre>
 *   SdkServer server = TestServer.get();   // first thing, e.g. in @Before
 *   TestServer.reset();                    // optional: forget requests and overrides of earlier tests
 *   ... JHSDK / SDKManager calls ...
 *   Await.until("login verified", () -&gt; server.last("partner/login") != null);
 *   assertEquals("gp42", server.last("partner/login").params.optString("uid"));
 * </pre>
 * Routes are named by path ("partner/login", "role/add") or, for "/", by query ("ct=init",
 * "ct=user&amp;ac=real_name"). Per-test knobs: {@code setInitData(json)} (the ?ct=init data instead
 * of stubs/sdkserver/init.json; "{base}" = server address), {@code failNextInits(n)},
 * {@code banUid(uid)}; see SdkServer's javadoc.
 */
public final class TestServer {
    private static SdkServer server;

    private TestServer() {
    }

    /** Starts the stand-in once and points ConfigJsonCatchUtil and Constants at it. */
    public static synchronized SdkServer get() {
        if (server == null) {
            try {
                server = SdkServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException("SDK server stand-in did not start", e);
            }
        }
        ConfigJsonCatchUtil.apiUrl = server.baseUrl();
        // Constants copy the URL when they load; if they loaded before this call, move it over.
        repoint(com.welvotia.common.api.config.Constants.class, "BASIC_URL_TITLE", server.baseUrl() + "/");
        // The collect URLs are built on COLLECT_URL of the ini; the stand-in serves them too.
        repoint(com.welvotia.common.api.config.Constants.class, null, server.baseUrl());
        return server;
    }

    /** Forgets recorded requests and per-test overrides (init data, init failures). */
    public static synchronized void reset() {
        SdkServer s = get();
        s.clearRequests();
        s.setInitData(null);
        s.failNextInits(0);
    }

    /** Makes the order at the stand-in through the SDK's ApiClient, as a pay does (a user must be set), and sets its id. */
    public static JHOrder makeOrder(Context context, JHOrder order) {
        ApiClient.getInstance(context).orderCreate(order, null, info -> {
            try {
                order.setOrderId(new JSONObject(info.data).getString("order_id"));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
        Await.until("order made", () -> order.getOrderId() != null && !order.getOrderId().isEmpty());
        return order;
    }

    /** Moves the URL fields that start with the value of field titleField (or COLLECT_URL) to base. */
    private static void repoint(Class<?> constants, String titleField, String base) {
        try {
            String title = titleField != null ? (String) constants.getField(titleField).get(null)
                    : ConfigJsonCatchUtil.readConfigFromFile(RuntimeEnvironment.getApplication(), "COLLECT_URL", base);
            if (title.equals(base)) {
                return;
            }
            for (Field f : constants.getFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == String.class) {
                    String v = (String) f.get(null);
                    if (v != null && v.startsWith(title)) {
                        f.set(null, base + v.substring(title.length()));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
