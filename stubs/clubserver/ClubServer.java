/*
 * Stands in for the club's API server, the HTTP/JSON backend behind app.api.ClubApi: a small HTTP
 * server on 127.0.0.1 (a free port) that answers the endpoints the app's jobs call, from state kept
 * in memory, in the envelope of com.norviza.clubprogram.entiy.BaseData: {"code":..,"msg":..,"data":..}
 * with code 1 for success. Written from the app's callers; endpoints are added as jobs need them.
 */
package clubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClubServer {

    /** Envelope code of a served request (what the app compares getCode() with). */
    public static final int OK = 1;
    /** Envelope code of a request that no endpoint serves. */
    public static final int NOT_FOUND = 404;

    /** Answers one request from the server's state: the envelope's data, or a {@link Failure}. */
    interface Endpoint {
        Object answer(Map<String, String> params) throws Failure;
    }

    /** A refused request: the envelope's code and msg. */
    static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Envelope code of a request whose userId/token pair is not a session. */
    public static final int TOKEN_INVALID = 401;
    /** Envelope code of a request the server turns down (incomplete form, ...). */
    public static final int REFUSED = 0;
    /** A JSON request body read as its fields. */
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() { }.getType();

    /** Users by userId: UserInfo's fields (userId, token, nickname, inRefundMode, ...), served by GET users/v6. */
    public final Map<String, Map<String, Object>> users = new HashMap<>();
    /** The minor's refund request (RefundResultBean's fields): refundStatus, and submitData once step 1 came in. */
    public final Map<String, Object> underageRefund = new LinkedHashMap<>(Map.of("refundStatus", 0));

    /** The app's version configuration (VersionData's fields) that GET version serves. */
    public final Map<String, Object> version = new LinkedHashMap<>();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public ClubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        endpoints.put("GET version", params -> version);
        // issue 14: the user's own data at start, the minor's refund step 1
        endpoints.put("GET users/v6", params -> {
            Map<String, Object> me = users.get(params.get("userId"));
            Map<String, Object> target = users.get(params.get("targetUserId"));
            if (me == null || !String.valueOf(me.get("token")).equals(params.get("token"))) {
                throw new Failure(TOKEN_INVALID, "登录已失效");
            }
            if (target == null) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            return Map.of("userInfo", target);
        });
        endpoints.put("GET underagerefunds/result", params -> underageRefund);
        endpoints.put("POST underagerefunds/submitStep1", params -> {
            for (String field : new String[]{"guardianName", "guardianIdcard", "guardianRelation", "guardianPhone",
                    "guardianIdcardInhand", "childName", "childIdcard"}) {
                if (params.getOrDefault(field, "").isEmpty()) {
                    throw new Failure(REFUSED, "信息不完整");
                }
            }
            underageRefund.put("submitData", new LinkedHashMap<>(params));
            return null;
        });
    }

    public ClubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to point the app at (ends in '/'). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Every answer is HTTP 200 with the envelope; a refused or unknown request carries its code there. */
    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String key = exchange.getRequestMethod() + " " + uri.getPath().substring(1);
        Map<String, Object> envelope = new LinkedHashMap<>();
        String json;
        synchronized (this) {
            try {
                Endpoint endpoint = endpoints.get(key);
                if (endpoint == null) {
                    throw new Failure(NOT_FOUND, "no endpoint for " + key);
                }
                Map<String, String> params = params(uri.getRawQuery());
                // @FormUrlEncoded POST/PUT: the fields come in the body
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // an @Body bean comes as a JSON object of plain fields
                params.putAll(body.startsWith("{") ? gson.<Map<String, String>>fromJson(body, STRING_MAP) : params(body));
                Object data = endpoint.answer(params);
                envelope.put("code", OK);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (Failure failure) {
                envelope.put("code", failure.code);
                envelope.put("msg", failure.getMessage());
            }
            json = gson.toJson(envelope);
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
