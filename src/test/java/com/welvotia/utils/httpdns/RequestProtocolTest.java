/*
 * Tests ApiClient's request protocol end to end against a JDK HttpServer on loopback. setUp points
 * the active and order state URLs at that server, and tearDown restores them. handle records each
 * URI and decrypts the p parameter with a key derived from ts. It answers from the queued answers,
 * or, when none are queued, with an encrypted echo of game_id and channel. Each test runs a call
 * through ApiClient, waits for its ResultInfo callback on the main looper, then checks both what
 * was sent and what came back.
 */
package com.welvotia.utils.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvotia.common.api.ApiClient;
import com.welvotia.common.api.config.Constants;
import com.welvotia.common.service.SDKManager;
import com.welvotia.testsupport.Await;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's request protocol (HttpsRequest over HttpUtil) against a tiny server of this test. */
@RunWith(RobolectricTestRunner.class)
public class RequestProtocolTest {
    private HttpServer server;
    private String base;
    /** Request URIs as received, and the params decrypted from their p/ts. */
    private final List<String> uris = new ArrayList<>();
    private final List<JSONObject> params = new ArrayList<>();
    /** Answers for the next requests: status code and body; when empty, an encrypted echo. */
    private final Deque<Object[]> answers = new ArrayDeque<>();
    /**
     * The constants replaced in setUp are kept here and restored in tearDown, so later tests see
     * the original URLs.
     */
    private String savedActive;
    private String savedOrderState;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets SDKManager up with the application before any ApiClient call is made.
        SDKManager.getInstance().getCommonInterfaceImpl(app);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        savedActive = Constants.BASIC_URL_ACTIVE;
        savedOrderState = Constants.BASIC_URL_ORDER_STATE;
        Constants.BASIC_URL_ACTIVE = base + "/log/active";
        Constants.BASIC_URL_ORDER_STATE = base + "/?ct=order&ac=pay_status";
    }

    @After
    public void tearDown() {
        Constants.BASIC_URL_ACTIVE = savedActive;
        Constants.BASIC_URL_ORDER_STATE = savedOrderState;
        server.stop(0);
    }

    /**
     * Derives the cipher key from ts by applying EncoderUtil.getEvenStr to its MD5 written twice.
     * The same derivation decrypts requests and encrypts the echo.
     */
    private static String key(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return EncoderUtil.getEvenStr(md5 + md5);
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String uri = ex.getRequestURI().toString();
        Map<String, String> q = new HashMap<>();
        // Values are URL-decoded from the raw query, so characters escaped in p arrive intact
        // before decryption.
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        JSONObject p = null;
        try {
            // A failed decryption leaves p null. The trim removes the cipher's trailing zero
            // padding, since String.trim strips every character up to the space.
            p = new JSONObject(EncryptionUtil.decrypt(q.get("p"), key(q.get("ts"))).trim());
        } catch (Exception ignored) {
        }
        Object[] answer;
        // Recording and polling share one lock, because the server's handler thread and the test
        // thread both use these collections.
        synchronized (this) {
            uris.add(uri);
            params.add(p);
            answer = answers.poll();
        }
        String body;
        int status = 200;
        if (answer != null) {
            status = (Integer) answer[0];
            body = (String) answer[1];
        } else {
            // The echo uses a fixed ts, which the first test expects back as result.time, and it
            // encrypts with the key derived from that ts.
            String ts = "1700000000";
            String data = "{\"game_id\":\"" + p.optString("game_id") + "\",\"channel\":\"" + p.optString("channel") + "\"}";
            body = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"d\":\"" + EncryptionUtil.encrypt(data, key(ts)) + "\",\"ts\":\"" + ts + "\"}}";
        }
        // The length comes from the UTF-8 bytes rather than the string, so bodies with non-ASCII
        // characters are sent whole.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Waits with Await until the callback fills the one-slot array, then returns what it holds.
     */
    private static ResultInfo await(ResultInfo[] box) {
        Await.until("ResultInfo callback", () -> box[0] != null);
        return box[0];
    }

    private ResultInfo sdkActive() {
        ResultInfo[] box = new ResultInfo[1];
        ApiClient.getInstance(app).sdkActive(r -> box[0] = r);
        return await(box);
    }

    private ResultInfo orderState() throws Exception {
        ResultInfo[] box = new ResultInfo[1];
        JSONObject order = new JSONObject().put("user_id", "无").put("order_id", "SO1").put("channel", "guopan");
        ApiClient.getInstance(app).orderState(order, r -> box[0] = r);
        return await(box);
    }

    @Test
    public void apiClientCallTravelsEncryptedAndItsReplyIsDecrypted() throws Exception {
        ResultInfo result = sdkActive();

        String uri = uris.get(0);
        assertTrue(uri, uri.startsWith("/log/active?"));
        // The ts sent with the request must be exactly 32 lowercase hex characters.
        assertTrue(uri, uri.matches(".*[?&]ts=[0-9a-f]{32}(&.*|$)"));
        JSONObject sent = params.get(0);
        // The decrypted params must carry the game id, channel and os fields the SDK adds to every
        // request.
        assertEquals("2001", sent.getString("game_id"));
        assertEquals("guopan", sent.getString("channel"));
        assertEquals("1", sent.getString("os"));

        assertEquals(0, result.code);
        assertEquals("ok", result.msg);
        assertEquals("1700000000", result.time);
        // the reply comes back as it was sent, without the cipher's zero padding
        assertEquals("{\"game_id\":\"2001\",\"channel\":\"guopan\"}", result.data);
    }

    @Test
    public void unreachableServerGivesCodeMinusOne() throws Exception {
        // Binding to port 0 and then closing the socket yields a port with nothing listening, so
        // the connection is refused and the client reports -1.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        Constants.BASIC_URL_ACTIVE = "http://127.0.0.1:" + closedPort + "/log/active";

        assertEquals(-1, sdkActive().code);
    }

    @Test
    public void queryUrlsKeepTheirQueryAndBadRepliesAreErrors() throws Exception {
        // The three orderState calls below use these answers in order: an unpaid code with "[]"
        // data, a body that isn't JSON, and status 500 carrying a success body.
        answers.add(new Object[]{200, "{\"code\":2004,\"msg\":\"unpaid\",\"data\":\"[]\"}"});
        answers.add(new Object[]{200, "<html>busy</html>"});
        answers.add(new Object[]{500, "{\"code\":0,\"msg\":\"ok\"}"});

        // "[]" data: code and msg are kept, no data
        ResultInfo empty = orderState();
        assertTrue(uris.get(0), uris.get(0).startsWith("/?ct=order&ac=pay_status&"));
        assertEquals("SO1", params.get(0).getString("order_id"));
        // The user_id given as a non-ASCII string arrives empty in the decrypted params.
        assertEquals("", params.get(0).getString("user_id"));
        assertEquals(2004, empty.code);
        assertEquals("unpaid", empty.msg);
        assertNull(empty.data);

        ResultInfo notJson = orderState();
        assertEquals(-1, notJson.code);
        // A body that isn't JSON yields -1 along with the client's parse-error message.
        assertEquals("解析数据出错", notJson.msg);

        // Status 500 yields -1 even though its body reads as success.
        assertEquals(-1, orderState().code);
    }
}
