// Stand-in for the GP SDK's report server (gzip'd session uploads), on loopback.
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes {@code POST /<type>?appkey=..&md5=..}: the md5 must match the posted bytes, which are
 * gunzipped when the {@code gzip} header is "true"; the payload is {@code #<header json>#<json
 * array of sessions>}. Every well-formed upload is kept ({@link #uploads()}). The answer is
 * {@code {"code":0,"msg":"ok","sessions":n}}, or code 1 "refused" while {@link #setRefusing} is
 * on; a bad md5 or payload gets HTTP 400 with code 2 or 3.
 * Run alone: {@code java reportserver.ReportServer [port]} (default 18766, as in gpsdk_config.json).
 */
public class ReportServer {

    /** One upload as received. */
    public static class Upload {
        public final String type;
        public final String appKey;
        public final boolean gzip;
        public final JSONObject header;
        public final JSONArray sessions;
        public final boolean accepted;

        Upload(String type, String appKey, boolean gzip, JSONObject header, JSONArray sessions, boolean accepted) {
            this.type = type;
            this.appKey = appKey;
            this.gzip = gzip;
            this.header = header;
            this.sessions = sessions;
            this.accepted = accepted;
        }
    }

    private final HttpServer server;
    private final List<Upload> uploads = new ArrayList<>();
    private volatile boolean refusing;

    private ReportServer(HttpServer server) {
        this.server = server;
    }

    public static ReportServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ReportServer report = new ReportServer(http);
        http.createContext("/", report::handle);
        http.start();
        return report;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized void clear() {
        uploads.clear();
    }

    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, 4, "POST only", -1);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getRawQuery();
            if (!md5(body).equals(queryParam(query, "md5"))) {
                answer(exchange, 400, 2, "md5 mismatch", -1);
                return;
            }
            boolean gzip = "true".equals(exchange.getRequestHeaders().getFirst("gzip"));
            String text = new String(gzip ? new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes() : body, StandardCharsets.UTF_8);
            int end = text.indexOf("}#");
            if (!text.startsWith("#{") || end < 0) {
                answer(exchange, 400, 3, "bad payload", -1);
                return;
            }
            JSONObject header = new JSONObject(text.substring(1, end + 1));
            JSONArray sessions = new JSONArray(text.substring(end + 2));
            boolean accepted = !refusing;
            synchronized (this) {
                uploads.add(new Upload(exchange.getRequestURI().getPath().substring(1), queryParam(query, "appkey"), gzip, header, sessions, accepted));
            }
            if (accepted) {
                answer(exchange, 200, 0, "ok", sessions.length());
            } else {
                answer(exchange, 200, 1, "refused", -1);
            }
        } catch (Exception e) {
            answer(exchange, 400, 3, "bad payload: " + e, -1);
        }
    }

    private static void answer(HttpExchange exchange, int status, int code, String msg, int sessions) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg);
            if (sessions >= 0) {
                json.put("sessions", sessions);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String queryParam(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void main(String[] args) throws IOException {
        ReportServer report = start(args.length > 0 ? Integer.parseInt(args[0]) : 18766);
        System.out.println("report server stand-in at " + report.baseUrl());
    }
}
