/*
 * Wraps a java.net in-memory cookie store and mirrors it to a JSON array file. The constructor
 * loads the file once; add and the remove methods set a dirty flag, and save writes the whole
 * store only while that flag is set. Every public method is synchronized on the instance, so
 * loading, saving and reads never interleave. Lifetimes are stored as absolute expiry times and
 * turned back into remaining seconds on load.
 */
package flipboard.io;

import flipboard.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The cookies of the app's server session, kept in memory and saved to a JSON file so the session
 * survives a restart. Each cookie is stored with the URI it came from and, when it has a lifetime,
 * the time it expires. Changes are written by save(), which FlipboardManager calls when an
 * activity pauses.
 */
public class PersistentCookieStore implements CookieStore {
    static final Log log = Log.getLog("cookies");

    private final File file;
    /**
     * The real storage; this class only adds locking, the dirty flag and the file.
     */
    private final CookieStore store = new CookieManager().getCookieStore();
    private boolean dirty;

    public PersistentCookieStore(File directory, String fileName) {
        file = new File(directory, fileName);
        load();
    }

    private synchronized void load() {
        // No file means an empty store, e.g. on first start.
        if (!file.exists()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(new String(readFile(file), "UTF-8"));
            long now = System.currentTimeMillis();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                HttpCookie cookie = new HttpCookie(o.getString("name"), o.optString("value", ""));
                cookie.setDomain(o.optString("domain", null));
                cookie.setPath(o.optString("path", null));
                cookie.setSecure(o.optBoolean("secure"));
                cookie.setHttpOnly(o.optBoolean("httpOnly"));
                cookie.setVersion(o.optInt("version", 0));
                // E.g. expires 5000 ms after now gives a max age of 5 seconds; an expiry at or
                // before now skips the cookie, and -1 or a missing field leaves a session cookie.
                long expires = o.optLong("expires", -1);
                if (expires >= 0) {
                    if (expires <= now) {
                        continue;
                    }
                    cookie.setMaxAge((expires - now) / 1000);
                }
                String uri = o.optString("uri", null);
                // A cookie saved without a uri is added back with a null URI.
                store.add(uri == null ? null : URI.create(uri), cookie);
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            log.warning("could not read cookies from %s: %s", file, e);
        }
    }

    /**
     * Writes the cookies when they changed since the last save. A cookie's lifetime is counted
     * from now, so one that is already expired is left out.
     */
    public synchronized void save() {
        if (!dirty) {
            return;
        }
        JSONArray array = new JSONArray();
        long now = System.currentTimeMillis();
        try {
            for (URI uri : store.getURIs()) {
                for (HttpCookie cookie : store.get(uri)) {
                    // Session cookies, with a negative max age, pass this check and are saved.
                    if (!cookie.hasExpired()) {
                        array.put(toJson(cookie, uri, now));
                    }
                }
            }
            // Writing a temporary file and renaming it keeps the old file whole if writing fails
            // partway.
            File tmp = new File(file.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed");
            }
            // dirty is cleared only after the rename, so any failure leaves it set and the next
            // save tries again.
            dirty = false;
        } catch (IOException | JSONException e) {
            log.warning("could not save cookies to %s: %s", file, e);
        }
    }

    private static JSONObject toJson(HttpCookie cookie, URI uri, long now) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("name", cookie.getName());
        o.put("value", cookie.getValue());
        o.put("domain", cookie.getDomain());
        o.put("path", cookie.getPath());
        o.put("secure", cookie.getSecure());
        o.put("httpOnly", cookie.isHttpOnly());
        o.put("version", cookie.getVersion());
        // -1 is a session cookie, which is kept until the server replaces it
        o.put("expires", cookie.getMaxAge() < 0 ? -1 : now + cookie.getMaxAge() * 1000);
        o.put("uri", uri == null ? null : uri.toString());
        return o;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of file and never 0 for a non-empty buffer, so > 0 ends the
            // loop only at the end.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        // Any add counts as a change, even one that replaces an identical cookie.
        dirty = true;
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = store.remove(uri, cookie);
        // Only an actual removal marks the store for saving.
        dirty |= removed;
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean removed = store.removeAll();
        dirty |= removed;
        return removed;
    }
}
