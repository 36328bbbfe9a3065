/*
 * Stands in for the club's API server, the HTTP/JSON backend behind app.api.ClubApi: a small HTTP
 * server on 127.0.0.1 (a free port) that answers the endpoints the app's jobs call, from state kept
 * in memory, in the envelope of com.norviza.clubprogram.entiy.BaseData: {"code":..,"msg":..,"data":..}
 * with code 1 for success. Written from the app's callers; endpoints are added as jobs need them.
 */
package clubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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

    /** The app's version configuration (VersionData's fields) that GET version serves. */
    public final Map<String, Object> version = new LinkedHashMap<>();

    /** Issue 17: each user's gift collection rewards (CollectionRewardsData's fields: name, desc, status). */
    public final Map<String, List<Map<String, Object>>> collectionRewards = new HashMap<>();
    /** Issue 17: the custom gift requests received (CustomGiftSubmitBean's fields). */
    public final List<Map<String, Object>> customGifts = new ArrayList<>();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public ClubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        endpoints.put("GET version", params -> version);
        // Issue 17: gift collection rewards and the custom gift request that claims one.
        endpoints.put("GET giftDetails/collectionRewards",
                params -> collectionRewards.getOrDefault(params.get("targetUserId"), new ArrayList<>()));
        endpoints.put("POST giftDetails/submitGiftCustom", params -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> gift = gson.fromJson(params.get("body"), Map.class);
            // no session here: the request claims the first claimable reward of any user
            for (List<Map<String, Object>> rewards : collectionRewards.values()) {
                for (Map<String, Object> reward : rewards) {
                    if (((Number) reward.get("status")).intValue() == 1) {
                        reward.put("status", 2);
                        customGifts.add(gift);
                        return null;
                    }
                }
            }
            throw new Failure(0, "没有可领取的奖励");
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
                // @FormUrlEncoded POST/PUT: the fields come in the body; an @Body bean comes as JSON under "body"
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (body.startsWith("{")) params.put("body", body); else params.putAll(params(body));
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
