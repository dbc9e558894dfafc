/*
 * Talks to the app's server over HTTP. Request classes collect parameters and hand them to send,
 * which puts the device and user parameters first and encodes everything as a query or a form
 * body. send passes the result to http, which adds the session cookies, reads the reply and logs
 * the exchange. The reply is parsed into one JSON object for the request to judge. The base URL is
 * read from preferences on every call, and the methods at the end each build one request, fill in
 * its parameters and start or send it.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import flipboard.activities.SettingsFragment;
import flipboard.io.NetworkManager;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.CommentaryResult$CommentType;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The client of the app's server. FlipboardManager extends it, so every request method here is
 * reached as FlipboardManager.instance.getFlap().x(...) or directly on the manager.
 *
 * The server's address is the preference "server_baseurl" of "flipboard_settings"; the default
 * points nowhere, so a build talks to a server only once that preference is set. Every request is
 * an HTTP call on a background thread whose reply is one JSON object with "success" and, on
 * failure, "errorcode" and "errormessage" (see Flap$Request). Session cookies are kept in the
 * cookie store handed in by FlipboardManager, which saves them to disk.
 */
public class Flap {
    public static final Log log = Log.getLog("flap");

    /** A failure that never reached the server, or whose reply could not be read. */
    public static final int ERROR_NETWORK = -1;
    public static final String MAINTENANCE_MESSAGE = "The service is down for maintenance. Please try again later.";

    /**
     * Milliseconds. Connecting gives up after 15 s and reading after 30 s of silence; either
     * timeout reaches the caller as an IOException from http.
     */
    static final int CONNECT_TIMEOUT = 15000;
    static final int READ_TIMEOUT = 30000;

    public final Context appContext;
    public final CookieStore cookieStore;
    /**
     * Wraps cookieStore with a policy that accepts cookies from any host. http reads from it and
     * writes to it on every exchange, so all requests of this client share one session.
     */
    final CookieManager cookieManager;
    /** The manager this client belongs to; null only for a bare client. */
    public final FlipboardManager flipboardManager;
    /** Lower-case country of the user, sent with each request once known. */
    public String countryCode;

    public Flap(Context appContext, CookieStore cookieStore) {
        this.appContext = appContext;
        this.cookieStore = cookieStore;
        this.cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        // Set only when this object is itself a FlipboardManager. A bare client therefore sends no
        // udid or tuuid and runs each request on a plain new thread.
        this.flipboardManager = this instanceof FlipboardManager ? (FlipboardManager) this : null;
    }

    // **************** Transport **************** //

    /** The server's base URL, without a trailing slash. */
    public String getBaseUrl() {
        // Read on every call, so a changed preference applies from the next request on.
        SharedPreferences prefs = appContext.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        String url = prefs.getString("server_baseurl", SettingsFragment.defaultBaseUrl);
        // A blank preference falls back to the default, so the result is never an empty base.
        if (url == null || url.trim().length() == 0) {
            url = SettingsFragment.defaultBaseUrl;
        }
        url = url.trim();
        // Strips every trailing slash, so a base ending in "//" loses both and resolveUrl joins
        // paths with exactly one slash.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Turns a server path into a full URL. Paths may come with or without their leading slash,
     * and may carry their own query, like the page keys that the server hands out.
     */
    public final String resolveUrl(String path) {
        // Absolute URLs, such as full page keys, are used as they are and never get the base URL.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Example: "v1/social/x" and "/v1/social/x" both become the base followed by
        // "/v1/social/x".
        return getBaseUrl() + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * Sends one request and returns the server's JSON reply. The device parameters and the user
     * id go first; params are alternating names and values. A POST sends them as a form body.
     */
    final FLObject send(String method, String path, User user, List<String> params) throws IOException {
        StringBuilder query = new StringBuilder(256);
        // Device parameters come first. A request that adds one of the same names, such as userid,
        // sends both values.
        appendDeviceParams(query, user);
        // Reads params as name/value pairs. With an odd count the last name has no value and is
        // skipped, e.g. a size of 5 sends only the pairs 0–1 and 2–3.
        for (int i = 0; i + 1 < params.size(); i += 2) {
            appendParam(query, params.get(i), params.get(i + 1));
        }
        String url = resolveUrl(path);
        byte[] body = null;
        // POST puts the encoded parameters in the body as UTF-8 bytes. Any other method appends
        // them to the URL, with "&" when the path already carries a query such as a page key.
        if ("POST".equals(method)) {
            body = query.toString().getBytes("UTF-8");
        } else {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        byte[] reply = http(method, url, body, "application/x-www-form-urlencoded; charset=utf-8");
        FLObject result = new JSONParser(reply).parseFLObject();
        // A null parse result becomes an IOException, so callers of send never get null.
        if (result == null) {
            throw new IOException("empty reply from " + path);
        }
        return result;
    }

    /**
     * One plain HTTP exchange that keeps the session cookies. Returns the body; a 503 reply is
     * returned too, since it carries the maintenance notice, while other error statuses throw.
     */
    public final byte[] http(String method, String url, byte[] body, String contentType) throws IOException {
        // The same URI is the key for reading cookies and for storing the reply's cookies.
        URI uri = URI.create(url);
        long startTime = System.currentTimeMillis();
        // Stays -1 if the exchange fails before a status is read, and that value is what gets
        // logged.
        int status = -1;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", getUserAgent());
            connection.setRequestProperty("Accept", "application/json");
            // The cookie manager returns the request headers to add for this URI, and each value
            // is added separately.
            Map<String, List<String>> cookies = cookieManager.get(uri, new HashMap<String, List<String>>());
            for (Map.Entry<String, List<String>> header : cookies.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length streaming sends the body with a known Content-Length instead of
                // buffering or chunking it.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            status = connection.getResponseCode();
            // Cookies are stored before the status is judged, so error replies also update the
            // session.
            cookieManager.put(uri, connection.getHeaderFields());
            // Error statuses carry their body on the error stream, which may be null; in that case
            // the body is empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in != null ? readFully(in) : new byte[0];
            // A 503 is returned like a success so its body can be read. Any other status of 400 or
            // above throws, e.g. a 404 becomes "HTTP 404 for /path".
            if (status >= 400 && status != 503) {
                throw new IOException("HTTP " + status + " for " + uri.getPath());
            }
            return data;
        } finally {
            // Runs on every path, including throws, so the connection is released and each
            // exchange is logged once with its start time and final status.
            connection.disconnect();
            // kept for the debug reports that name the latest requests
            if (NetworkManager.instance != null) {
                NetworkManager.instance.logRequest(url, startTime, status);
            }
        }
    }

    /**
     * Reads in 4 KB chunks until the stream ends, and closes it even if reading throws.
     */
    static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Who is asking: the device ids, the app version, the language and the user. */
    final void appendDeviceParams(StringBuilder query, User user) {
        // Uses the default locale at the time of the call, so a locale change applies to the next
        // request.
        Locale locale = Locale.getDefault();
        FlipboardManager manager = flipboardManager;
        if (manager != null) {
            appendParam(query, "udid", manager.deviceUdid);
            appendParam(query, "tuuid", manager.deviceTuuid);
        }
        // Without a user the id "0" is sent, so userid is always present.
        appendParam(query, "userid", user != null ? user.uid : "0");
        appendParam(query, "ver", getAppVersion());
        appendParam(query, "device", getDeviceName());
        appendParam(query, "lang", getLanguageCode(locale.getLanguage(), locale.toString()));
        appendParam(query, "locale", locale.toString());
        // countryCode is null until it is set, and appendParam then leaves it out.
        appendParam(query, "country", countryCode);
    }

    /**
     * A null value drops the whole pair, name included. Only pairs after the first get a leading
     * "&", so the same builder serves both the query and the body.
     */
    static void appendParam(StringBuilder query, String name, String value) {
        if (value == null) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(urlEncode(name)).append('=').append(urlEncode(value));
    }

    static String urlEncode(String s) {
        try {
            // Form encoding: spaces become "+" and reserved or non-ASCII characters are
            // percent-encoded as UTF-8. Java always supports UTF-8, so the catch is not reached.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a request off the main thread, on the manager's background executor when there is one. */
    final void runRequest(String name, Runnable r) {
        // With a manager the work goes to its background runner under name; otherwise each request
        // gets a new thread with that name.
        if (flipboardManager != null) {
            flipboardManager.runInBackground(name, r);
        } else {
            new Thread(r, name).start();
        }
    }

    static int errorCode(FLObject reply) {
        Object code = reply.get("errorcode");
        // Missing or non-numeric codes read as 0.
        return code instanceof Number ? ((Number) code).intValue() : 0;
    }

    static String errorMessage(FLObject reply) {
        String message = reply.getString("errormessage");
        // Falls back to a generic text, so a failure always has a non-null message.
        return message != null ? message : "request failed";
    }

    // **************** Device facts **************** //

    /**
     * The language code that the server knows: Chinese is told apart by script, and the old
     * Java codes of Hebrew and Indonesian are given their current names.
     */
    public static String getLanguageCode(String language, String locale) {
        // A null language gives null, and appendParam then omits "lang".
        if (language == null) {
            return null;
        }
        if (language.equals("zh")) {
            // Matches by substring of the lower-cased locale. Example: "zh" with "zh_TW" or
            // "zh_HK" gives "zh-Hant"; "zh_CN" or a null locale gives "zh-Hans".
            String l = locale != null ? locale.toLowerCase(Locale.US) : "";
            return l.contains("tw") || l.contains("hk") || l.contains("hant") ? "zh-Hant" : "zh-Hans";
        }
        if (language.equals("iw")) {
            return "he";
        }
        if (language.equals("in")) {
            return "id";
        }
        return language;
    }

    public final String getAppVersion() {
        // A failed lookup or a null versionName gives "0.0", so the version parameter and the user
        // agent never lack a version.
        try {
            String version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            if (version != null) {
                return version;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            log.warning("no package info: %s", e);
        }
        return "0.0";
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by one space; sent as "device" and used in the user agent.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public final String getUserAgent() {
        // Calls getAppVersion, so every HTTP exchange looks up the package info again.
        return "Flap/" + getAppVersion() + " (Android " + Build.VERSION.RELEASE + "; " + getDeviceName() + ")";
    }

    /** The server's page that lists the latest requests it has answered. */
    public final String getDebugRequestLogUrl() {
        return getBaseUrl() + "/v1/debug/requestLog";
    }

    // **************** Requests **************** //

    /** A new JSON request for user; callers add parameters and send it. */
    public final Flap$JSONRequest request(User user, String method, String path) {
        // Nothing is sent until the caller calls send on the returned request.
        return new Flap$JSONRequest(this, user, method, path);
    }

    public final Flap$UpdateRequest createUpdateRequest(User user, boolean refresh, boolean background) {
        // Sections must be added with addSection before start; a request with none is never sent.
        Flap$UpdateRequest request = new Flap$UpdateRequest(this, user);
        request.refresh = refresh;
        request.background = background;
        return request;
    }

    public final Flap$Request createAccount(User user, String username, String email, String password, String contentGuide,
                                            String language, String locale, Flap$AccountRequestObserver observer) {
        // The observer is set before start so the reply cannot arrive before it; the request is
        // returned already started.
        Flap$AccountRequest request = new Flap$AccountRequest(this, user, "/v1/flipboard/createAccount");
        request.param("username", username).param("email", email).param("password", password)
                .param("contentGuide", contentGuide).param("guideLanguage", language).param("guideLocale", locale);
        request.observer = observer;
        request.start();
        return request;
    }

    public final void requestCommentary(User user, List<String> itemIds, Flap$CommentaryObserver observer) {
        new Flap$CommentaryRequest(this, user).fetch(itemIds, "/v1/social/comments", null, observer);
    }

    public final void postComment(CommentaryResult$CommentType type, User user, Section section, FeedItem item, String text,
                                  Flap$JSONResultObserver observer) {
        // When there is no section or no type, that value is null and appendParam leaves the pair
        // out. The type is sent by its enum constant name.
        request(user, "POST", "/v1/social/reply")
                .param("oid", item.id).param("service", item.service).param("sectionid", section != null ? section.getSectionId() : null)
                .param("text", text).param("type", type != null ? type.name() : null)
                .send(observer);
    }

    /** Flags an item, or one comment on it when commentId is given, with a reason such as "inappropriate". */
    public final void flagItem(User user, Section section, FeedItem item, String commentId, String type, Flap$JSONResultObserver observer) {
        request(user, "POST", "/v1/social/flag")
                .param("oid", item.id).param("service", item.service).param("sectionid", section != null ? section.getSectionId() : null)
                .param("commentid", commentId).param("type", type)
                .send(observer);
    }

    public final void markItemsUnread(User user, String sectionId, List<FeedItem> items, Flap$JSONResultObserver observer) {
        // Each item adds another "oid" pair, so the server gets repeated names; an empty list
        // sends only the section id.
        Flap$JSONRequest request = request(user, "POST", "/v1/social/markUnread");
        request.param("sectionid", sectionId);
        for (FeedItem item : items) {
            request.param("oid", item.id);
        }
        request.send(observer);
    }

    public final void followAuthor(User user, FeedItem item, Section section, Flap$JSONResultObserver observer) {
        // The author's service id and name come from the item, and sectionid is left out when
        // there is no section.
        request(user, "POST", "/v1/social/follow")
                .param("service", item.service).param("serviceUserid", item.authorUserId).param("username", item.authorName)
                .param("sectionid", section != null ? section.getSectionId() : null)
                .send(observer);
    }

    /** Follows the app's users, or users of another service, by their ids on that service. */
    public final void followUsers(User user, List<String> userIds, String service, Flap$JSONResultObserver observer) {
        // One "serviceUserid" pair per id, in list order; an empty list sends only the service.
        Flap$JSONRequest request = request(user, "POST", "/v1/social/follow");
        request.param("service", service);
        for (String id : userIds) {
            request.param("serviceUserid", id);
        }
        request.send(observer);
    }

    /**
     * Tells the server about people followed on another service before this device had an
     * account, so that it fills in the matching follows.
     */
    public final void backfillSocialFollows(User user, List<String> remoteIds, String service, Flap$JSONResultObserver observer) {
        // Same layout as followUsers: one service and a repeated "serviceUserid" pair per remote
        // id.
        Flap$JSONRequest request = request(user, "POST", "/v1/social/backfillFollows");
        request.param("service", service);
        for (String id : remoteIds) {
            request.param("serviceUserid", id);
        }
        request.send(observer);
    }

    /** Sends the section thumbnails of the given sections: one object per id with image URLs. */
    public final void requestSectionThumbnails(User user, List<String> sectionIds, Flap$JSONResultObserver observer) {
        // GET, so the repeated sectionid pairs go into the URL query rather than a body.
        Flap$JSONRequest request = request(user, "GET", "/v1/social/sectionThumbnails");
        for (String id : sectionIds) {
            request.param("sectionid", id);
        }
        request.send(observer);
    }

    /**
     * The sections that a service offers to the user. pageKey is the next page that an earlier
     * result named, or a path of its own such as "getMyLists?service=twitter"; without one the
     * service's own path is used.
     */
    public final void getSectionList(User user, ConfigService service, String pageKey, Flap$SectionListObserver observer) {
        // The path is chosen in order: the page key, then the service's own path, then
        // "sectionList".
        String path = pageKey != null ? pageKey : service.path != null ? service.path : "sectionList";
        // Bare names get the social prefix, e.g. "getMyLists?service=x" becomes
        // "/v1/social/getMyLists?service=x". Paths starting with "/", "v1/" or "http" are left for
        // resolveUrl.
        if (!path.startsWith("/") && !path.startsWith("v1/") && !path.startsWith("http")) {
            path = "/v1/social/" + path;
        }
        Flap$SectionListRequest request = new Flap$SectionListRequest(this, user, path, observer);
        // The service id is added only when the path names none, so a page key that already
        // carries "service=" does not get a second value.
        if (!path.contains("service=")) {
            request.param("service", service.id);
        }
        request.start();
    }

    public final void search(User user, String query, Flap$SearchType type, Flap$SearchObserver observer, String cursor, int requestId) {
        // startTime is taken when the request is built, just before start, so durations seen by
        // the observer include queueing and network time.
        new Flap$SearchRequest(this, user, query, type, cursor, requestId, observer).start();
    }
}
