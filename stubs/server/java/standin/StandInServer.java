package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The stand-in server: a small working replacement for the app's server, which can't be had. It
 * is not a copy of any real service; its protocol was designed from the app's own client code
 * (flipboard.service.Flap and its request classes): every request is a GET or a form POST with
 * the device parameters and "userid", and every answer one JSON object with "success" and, on
 * failure, "errorcode" and "errormessage".
 *
 * It listens on 127.0.0.1 at a free port. Tests call start(), which returns the base URL to put in
 * the app's "server_baseurl" preference; the start command runs main(), which prints it. It
 * serves the watched files from its data folder (stubs/server/data, or the folder named by the
 * system property "standin.data"), where "{server}" in a file stands for the base URL, and it
 * keeps all other state in memory (see Store); the API is in Api. Under the same address it also
 * answers the usage uploads (/usage) and the ad server (/ad), which never has an ad.
 */
public final class StandInServer {
    static final String SESSION_COOKIE = "fl_session";
    static final List<String> WATCHED_FILES = Arrays.asList("config.json", "services.json", "dynamicStrings.json",
            "hints.json", "popularSearches.json", "apiClients.json", "contentGuide.json");
    static final int LOG_SIZE = 200;

    private static StandInServer running;

    final HttpServer http;
    final String baseUrl;
    final File dataDir;
    final Store store;
    final Api api;
    /** The latest requests, newest last, for /v1/debug/requestLog. */
    final Deque<String> requestLog = new ArrayDeque<>();

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.store = new Store(new File(dataDir, "seed.json"), baseUrl);
        this.api = new Api(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once per process and returns its base URL, e.g. "http://127.0.0.1:40123". */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new StandInServer(findDataDir());
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
        }
        return running.baseUrl;
    }

    /** The state of the running server, for tests that check what the app sent. */
    public static synchronized Store store() {
        start();
        return running.store;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    static File findDataDir() {
        String property = System.getProperty("standin.data");
        if (property != null) {
            return new File(property);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (; dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstandin.data");
    }

    /** Where a short link made by shortenSection leads; null for a reserved one. */
    private String shortUrlTarget(String code) {
        synchronized (store) {
            return store.shortUrls.get(code);
        }
    }

    private void handle(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            synchronized (requestLog) {
                requestLog.addLast(System.currentTimeMillis() + " " + call.method + " " + exchange.getRequestURI());
                while (requestLog.size() > LOG_SIZE) {
                    requestLog.removeFirst();
                }
            }
            String name = call.path.substring(call.path.lastIndexOf('/') + 1);
            if (WATCHED_FILES.contains(name)) {
                serveFile(call, name);
            } else if (call.path.equals("/v1/debug/requestLog")) {
                serveLog(call);
            } else if (call.path.startsWith("/usage")) {
                store.addUsage(call.path, call.body);
                call.json(200, Call.ok());
            } else if (call.path.startsWith("/s/") && shortUrlTarget(name) != null) {
                exchange.getResponseHeaders().set("Location", shortUrlTarget(name));
                call.reply(302, "text/plain", new byte[0]);
            } else if (call.path.startsWith("/legal/") || call.path.startsWith("/s/") || call.path.startsWith("/m/") || call.path.startsWith("/app/")) {
                String page = "<html><body><h3>" + name + "</h3><p>A page of the stand-in server.</p></body></html>";
                call.reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (call.path.startsWith("/img/")) {
                call.reply(200, "image/png", Images.png(name));
            } else if (call.path.startsWith("/ad/") || call.path.equals("/ad")) {
                call.json(200, api.ads(call));
            } else {
                JsonObject reply = api.handle(call);
                if (reply == null) {
                    call.json(404, Call.error(404, "no such request: " + call.path));
                } else {
                    call.json(200, reply);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] data = Call.error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, data.length);
            exchange.getResponseBody().write(data);
        } finally {
            exchange.close();
        }
    }

    private void serveFile(Call call, String name) throws IOException {
        File file = new File(dataDir, name);
        if (!file.isFile()) {
            call.json(404, Call.error(404, "no file " + name));
            return;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        call.reply(200, "application/json; charset=utf-8", text.replace("{server}", baseUrl).getBytes(StandardCharsets.UTF_8));
    }

    private void serveLog(Call call) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><h3>Requests</h3><pre>\n");
        synchronized (requestLog) {
            for (String line : requestLog) {
                html.append(line.replace("&", "&amp;").replace("<", "&lt;")).append('\n');
            }
        }
        html.append("</pre></body></html>");
        call.reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
