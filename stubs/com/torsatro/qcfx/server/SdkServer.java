package com.torsatro.qcfx.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the publisher's user and game servers (sign-in and billing), on loopback, for runs
 * and tests. It checks each request's sign with the private half of the SDK's key, gives a uid and
 * token per device id at login, accepts role reports for a known session and answers every order
 * unpaid, unless a test's own call marked it paid.
 */
public class SdkServer {

    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDTdciItjHMK+6eCFgf/v5sAy+MZKRJDk/zlawOrwDugjcW9GaInFZ9n/nAVcEpCfrbmnCzIsGl40OvYYIQvuA2KR9zTiAyT3P8okBdL59RWEY7AK6njoUD0KEbF4y/manUhuVYoDTSZbThmadCNxx2FR3HYVO6OMb1KlReBbCoDtP00SiJIS5YPDBHFH1HX7/e0VaHtELWQ1/nyqFUQ3myEn5aphPvoJK+RPd+JIPcb4/4B9sa/4Vt6EI4WM79MVgKraMYDFaC32T65W7xM41edA0a0iz2OuVuTHJpLIn8pbjfeghYhmo22rGmalSGBpyDH/GrCPiHrCdI6yNjRnvzAgMBAAECggEAOr903KJ9mEM2Unpv/UerKJgD/EWzrMZIqRxShmvRXvIXWw3AdMC2eMVarjhE52Fp69vu5p3H3g4TLmTxLTTSdsma/r5cTI3tY+kx55HE+eUD8f2BCHUceFBcifnTdSG8YJqvmh08P53ZEHpPUSKdiiLYuJ1OFSUUBWXitZJwH2gp6+HnnM7eMfqi9PsaMyW/lg5L3Cf8OuInq7cUjmkxNEvQgmMuKWpbkr8d9nL/4YFNKiw9JycujKJp5uD+IaOHqqYl1dJebroNjEcv/9jK+Cqho74t93wOmX2coxL9/ETmYJHsiHeC8hK0NksaSnEbmPXR60AmGrm0TpBeoRzjoQKBgQDo0Hfdq5w+DnoMYNPrTrIUgezHWlQh5ki4gm6ApywyNd18IPCudPW0jV+fr/mhT4wmiokq52oz1U8DVlTgTpApTEa3mtIicDQ2w7//q6yhDRgmWYnjiIgeXndBJYQ7TPfWhVIgHEyQ7wawUGj0wZ//rXVHs5xyBmFrnuQ8QVO90wKBgQDohOUreRofqnkwqhS+ARZLbR6vYfZtFseZy2lwU7M5xQnPyCYxdI7cPDRfQZvcTr1tDG6bHq2cn6LgVp/mvkwg5icUfSze7i7M+Ih6N4h46an+f1CShJEcAWlAPiThHnJWYkdGHcj/C4BCTtK/3hx5FCh5y6PDQO8v4argZBnVYQKBgQCq4Mf51Yl6Ktn919vza/FdB/eoYm4563IYqvM8Tncr60lDYFIHWiU1fkZfSKQqd95gM3J2ISBcJwY1ZtopQMCi7y9Ad8wgJsbMI2T63SB5nMjK7RE+BeoSkDdrg4PImreVpoketGamQipgosRGUQ+Ec+YO2I/NSU2b1iWi7DfwrQKBgQCPEb6E+lX1qAo7xFtQ8hBKxtC7r3ZWd07Htd6hzA6afD/mRswhYAvLPYwoFJGXhCeQIrcn4T+IAL3SddqbuvnSwGrJc6AZZ8sKOd6X/PWPGI+N1b64+LLk3YVqjxJYJkjKGFysqwUS0XvQ0PliL4OriJjDIGcabCkAeEWRHma64QKBgAjf1VdnmPGUaGVq1v7nfcKxvyJVyJJ3g+fUFdLwm4Jyvq4QrJS00q9P6mZv5YBz7Mk8fa8wvsvmaaD2ey5tfO1i0yXzeFB1uVWVOBrX79gXp3Rp4lkBa21Vurqrntz8dbCZZcW9p76ODBa0QhmZnUfv4tyGysix+9/JSxrfahdR";

    private final HttpServer server;
    private final Map<String, String> uids = new ConcurrentHashMap<>(); // device id to uid
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // uid to token
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange.getRequestURI().getPath(),
                        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                        .toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public void markPaid(String cpOrderId) {
        paidOrders.add(cpOrderId);
    }

    private JsonObject answer(String path, Map<String, String> params) {
        if (!signed(params)) return reply(1, "bad sign");
        if (path.equals("/user/login")) {
            String uid = uids.computeIfAbsent(params.get("device_id"), id -> "u" + (uids.size() + 1));
            String token = UUID.randomUUID().toString();
            tokens.put(uid, token);
            JsonObject data = new JsonObject();
            data.addProperty("uid", uid);
            data.addProperty("token", token);
            JsonObject reply = reply(0, "ok");
            reply.add("data", data);
            return reply;
        }
        String uid = params.get("uid");
        if (uid == null || !params.get("token").equals(tokens.get(uid))) return reply(2, "session refused");
        if (path.equals("/role/report")) return reply(0, "ok");
        if (path.equals("/order/create")) {
            return paidOrders.contains(params.get("cpOrderId")) ? reply(0, "paid") : reply(3, "order unpaid");
        }
        return reply(4, "unknown request");
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * The sign is the URL-encoded "name=value&..." of the other params in name order, encrypted
     * in blocks with the public half of the key.
     */
    private static boolean signed(Map<String, String> params) {
        String sign = params.remove("sign");
        if (sign == null || params.isEmpty()) return false;
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            content.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        content.setLength(content.length() - 1);
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.getDecoder().decode(sign);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += 256) {
                plain.write(cipher.doFinal(data, offset, Math.min(256, data.length - offset)));
            }
            return URLEncoder.encode(content.toString(), "UTF-8").equals(plain.toString("UTF-8"));
        } catch (Exception e) {
            return false;
        }
    }
}
