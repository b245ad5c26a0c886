// Stand-in for the collect server of the advert attribution (conversion inquiry and report, ad monetisation log, track log), on the SDK server stand-in's port.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Plain JSON over HTTP under {@code /api/}. {@code GET .../attributions/report/inquery} answers
 * {@code {"code":0,"data":{"report","rule_id","rule_track_id"}}}: a register is reported once per
 * user, a pay once per order and only from {@link #MIN_PAY_REPORT} fen. The three POST logs are
 * kept and answered {@code {"code":0}}. Every request is recorded ({@link #received}).
 */
public class CollectServer {
    public static final String INQUERY = "/api/v1/attributions/report/inquery";
    public static final String REPORT = "/api/v1/events/media/attribution/report";
    public static final String AD_LOG = "/api/v1/events/media/ad";
    public static final String TRACK = "/api/v2/collect/track";
    /** Pays below this amount (fen) are not reported to the ad media. */
    public static final int MIN_PAY_REPORT = 600;

    /** One request: its path, its parameters (query or JSON body) and the status answered. */
    public static class Received {
        public final String path;
        public final JSONObject params;
        public final int status;
        public final long at = System.currentTimeMillis();

        Received(String path, JSONObject params, int status) {
            this.path = path;
            this.params = params;
            this.status = status;
        }
    }

    private final List<Received> received = new ArrayList<>();
    private final Set<String> reported = new HashSet<>();
    private int failures;
    private int trackSeq;

    public CollectServer(HttpServer http) {
        http.createContext("/api/", this::handle);
    }

    /** The next n requests answer 503 (the server is failing). */
    public synchronized void failNext(int n) {
        failures = n;
    }

    public synchronized List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    public synchronized void clear() {
        received.clear();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject params = new JSONObject();
        JSONObject data = null;
        int status;
        try {
            params = ex.getRequestMethod().equals("GET") ? new JSONObject(SdkServer.parseForm(ex.getRequestURI().getRawQuery()))
                    : new JSONObject(new String(SdkServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (failures > 0) {
                failures--;
                status = 503;
            } else if (path.equals(INQUERY)) {
                data = inquery(params);
                status = 200;
            } else {
                status = path.equals(REPORT) || path.equals(AD_LOG) || path.equals(TRACK) ? 200 : 404;
            }
        } catch (Exception e) {
            status = 400;
        }
        received.add(new Received(path, params, status));
        SdkServer.send(ex, status, "application/json; charset=utf-8", ("{\"code\":" + (status == 200 ? 0 : status)
                + ",\"msg\":\"" + (status == 200 ? "success" : "failed") + "\""
                + (data != null ? ",\"data\":" + data : "") + "}").getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject inquery(JSONObject p) throws Exception {
        String event = p.optString("client_event_name");
        boolean report;
        String key;
        String rule;
        if (event.equals("pay")) {
            key = "pay:" + p.optString("order_id");
            rule = "pay_min_" + MIN_PAY_REPORT;
            report = !p.optString("order_id").isEmpty() && p.optInt("order_amount") >= MIN_PAY_REPORT;
        } else {
            key = event + ":" + p.optString("user_id");
            rule = event + "_once_per_user";
            report = !p.optString("user_id").isEmpty();
        }
        report = report && reported.add(key);
        JSONObject data = new JSONObject().put("report", report);
        if (report) {
            data.put("rule_id", rule).put("rule_track_id", rule + "-" + (++trackSeq));
        }
        return data;
    }
}
