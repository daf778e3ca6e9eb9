package com.cytalor.platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's own sign-in and payment server (a game server, not rebuilt), on
 * 127.0.0.1 at a free port that start() puts in the setting cytalor.server. Form posts in, JSON
 * out: status 200 with data, else another status with messages. It keeps users by device id and
 * the order ids it issued; a payment post succeeds only for an issued order id that carries the
 * store's proof.
 */
public class PlatformServer {
    private final Map<String, JSONObject> usersByDevice = new HashMap<>();
    /** The store's proof each payment path must carry. */
    private static final Map<String, String[]> PROOF = Map.of(
            "/pay/google", new String[] {"PurchaseInfo", "signture"},
            "/pay/amazon", new String[] {"receiptId"},
            "/pay/samsung", new String[] {"purchaseID"});
    /** Issued order ids, each with the product (pay_id) it is for. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();
    /** Product prices the order id answer gives, by pay_id. */
    public final Map<String, String> prices = new ConcurrentHashMap<>();
    /** The accepted payment posts, each with its "path". */
    public final List<Map<String, String>> payments = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private int nextId = 1000;

    public PlatformServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("cytalor.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (path.equals("/login")) {
            return login(form);
        }
        if (path.equals("/order_id")) {
            String payId = form.get("pay_id");
            if (payId == null || payId.isEmpty()) {
                return refuse(400, "pay_id is missing");
            }
            String orderId = "order-" + nextId++;
            orders.put(orderId, payId);
            return ok(new JSONObject().put("orderId", orderId).put("price", prices.get(payId)));
        }
        if (path.startsWith("/pay/")) {
            String payId = orders.get(String.valueOf(form.get("order_id")));
            if (payId == null) {
                return refuse(400, "unknown order id");
            }
            for (String proof : PROOF.getOrDefault(path, new String[0])) {
                if (form.get(proof) == null || form.get(proof).isEmpty()) {
                    return refuse(402, "no store proof: " + proof);
                }
            }
            form.put("path", path);
            payments.add(form);
            return ok(new JSONObject().put("price", prices.get(payId)));
        }
        return refuse(404, "unknown path " + path);
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        if (form.containsKey("uid")) {
            for (JSONObject user : usersByDevice.values()) {
                if (user.getString("uid").equals(form.get("uid")) && user.getString("token").equals(form.get("token"))) {
                    return ok(new JSONObject(user.toString()).put("new", false));
                }
            }
            return refuse(401, "token refused");
        }
        String deviceId = form.get("device_id");
        JSONObject user = usersByDevice.get(deviceId);
        boolean created = user == null;
        if (created) {
            String uid = String.valueOf(nextId++);
            user = new JSONObject().put("uid", uid).put("user_name", "guest" + uid).put("login_type", 1);
            usersByDevice.put(deviceId, user);
        }
        user.put("token", UUID.randomUUID().toString());
        return ok(new JSONObject(user.toString()).put("new", created));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", 200).put("data", data);
    }

    private static JSONObject refuse(int status, String messages) throws JSONException {
        return new JSONObject().put("status", status).put("messages", messages);
    }
}
