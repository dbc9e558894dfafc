package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): one HTTP request as the handlers see it. The
 * query and a form body are merged into one parameter map; any other body (a screenshot, a usage
 * upload) is kept raw. The caller's account comes from the session cookie, and "userid" names the
 * user the app thinks is current.
 */
final class Call {
    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final byte[] body;
    /** The session cookie's token, if any. */
    final String session;
    final List<String> setCookies = new ArrayList<>();

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getRawPath();
        parseQuery(exchange.getRequestURI().getRawQuery());
        this.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        }
        String token = null;
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split("[;,]")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(StandInServer.SESSION_COOKIE)) {
                        // a cookie with a lifetime comes back in the RFC 2965 form: quoted, after "$Version=...,"
                        token = pair[1].replace("\"", "");
                    }
                }
            }
        }
        this.session = token;
    }

    private void parseQuery(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] pair = part.split("=", 2);
            String name = decode(pair[0]);
            String value = pair.length > 1 ? decode(pair[1]) : "";
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    String get(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    String get(String name, String fallback) {
        String value = get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    List<String> all(String name) {
        List<String> values = params.get(name);
        return values != null ? values : Collections.<String>emptyList();
    }

    boolean flag(String name) {
        return "true".equals(get(name)) || "1".equals(get(name));
    }

    int number(String name, int fallback) {
        try {
            return Integer.parseInt(get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The id the app sent as its current user; "0" is the anonymous user. */
    String userid() {
        return get("userid", "0");
    }

    void reply(int status, String contentType, byte[] data) throws IOException {
        for (String cookie : setCookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    void json(int status, JsonElement reply) throws IOException {
        reply(status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("errorcode", code);
        reply.addProperty("errormessage", message);
        return reply;
    }
}
