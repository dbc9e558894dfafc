/*
 * Turns JSON text into one of two forms. Generic values (FLObject, List and boxed scalars) are
 * built by walking a Gson JsonReader token by token; typed model objects are handed to Gson whole.
 * The constructors and reset only set up the reader, and nothing is read until a parse method is
 * called. Runtime exceptions from Gson are rethrown as IOException, so callers handle one failure
 * type.
 */
package flipboard.json;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import flipboard.objs.ConfigHints;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ConfigServices;
import flipboard.objs.Invite;
import flipboard.objs.Magazine;
import flipboard.objs.UserListResult;

/**
 * Reads JSON from bytes, text or a stream (read as UTF-8). Untyped values come back as FLObject,
 * List, String, Long (whole numbers), Double, Boolean or null; the typed parse methods fill the
 * objs classes through Gson, whose field names are the JSON keys. Malformed input throws
 * IOException. One parser reads one value; reset points it at new bytes.
 */
public class JSONParser {

    /**
     * The source that the next parse call consumes; the parse methods read from it but never close
     * it.
     */
    private Reader reader;

    public JSONParser(byte[] data) {
        reset(data, 0, data.length);
    }

    public JSONParser(String json) {
        reader = new StringReader(json);
    }

    public JSONParser(InputStream in) {
        reader = new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Reads only data[offset, offset + length), so a larger buffer can be reused without copying.
     */
    public void reset(byte[] data, int offset, int length) {
        reader = new InputStreamReader(new ByteArrayInputStream(data, offset, length), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * The top-level object; a top-level null gives null, anything else that is not an object
     * throws IOException.
     */
    public FLObject parseFLObject() throws IOException {
        Object value = parseValue();
        if (value == null || value instanceof FLObject) {
            return (FLObject) value;
        }
        throw new IOException("JSON object expected, got " + value.getClass().getSimpleName());
    }

    /**
     * A top-level array of objects.
     */
    @SuppressWarnings("unchecked")
    public List<FLObject> parseObjectList() throws IOException {
        // Every element is checked before the unchecked cast, since the cast itself checks nothing
        // and a stray string would otherwise fail later, where it is used. Null elements are let
        // through.
        Object value = parseValue();
        if (!(value instanceof List)) {
            throw new IOException("JSON array expected");
        }
        for (Object element : (List<Object>) value) {
            if (element != null && !(element instanceof FLObject)) {
                throw new IOException("JSON array of objects expected");
            }
        }
        return (List<FLObject>) value;
    }

    /**
     * Any JSON value, as described in the class comment.
     */
    public Object parseValue() throws IOException {
        // The JsonReader is created anew on each call over the shared reader and may buffer ahead
        // of the value it returns, which is why one parser reads only one value.
        JsonReader json = new JsonReader(reader);
        // Lenient mode accepts the relaxed syntax Gson allows, such as comments, single-quoted
        // strings and unquoted names.
        json.setLenient(true);
        try {
            return read(json);
        } catch (IllegalStateException | NumberFormatException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Recursive descent: each call consumes exactly one complete value, so the object and array
     * loops read their members by calling read again until hasNext is false.
     */
    private static Object read(JsonReader json) throws IOException {
        switch (json.peek()) {
            case BEGIN_OBJECT:
                FLObject object = new FLObject();
                json.beginObject();
                while (json.hasNext()) {
                    String name = json.nextName();
                    // A repeated name overwrites the earlier entry, so the last one wins.
                    object.put(name, read(json));
                }
                json.endObject();
                return object;
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<Object>();
                json.beginArray();
                while (json.hasNext()) {
                    list.add(read(json));
                }
                json.endArray();
                return list;
            case STRING:
                return json.nextString();
            case NUMBER:
                // The number is taken as its literal text so no precision is lost before the type
                // is chosen.
                String number = json.nextString();
                try {
                    // "42" gives 42L. "1.5", "1e3" or a whole number beyond the long range fail
                    // here and become Double, such as 1.5 and 1000.0.
                    return Long.valueOf(number);
                } catch (NumberFormatException e) {
                    return Double.valueOf(number);
                }
            case BOOLEAN:
                return json.nextBoolean();
            case NULL:
                json.nextNull();
                return null;
            // Reached only for tokens that cannot start a value, such as the end of the document.
            default:
                throw new IOException("unexpected " + json.peek() + " at " + json);
        }
    }

    /**
     * Fills a new instance of the class from the JSON.
     */
    public <T> T parse(Class<T> type) throws IOException {
        try {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            // Everything left in the reader is collected first, because Gson is given the text
            // whole; read returns -1 at the end, which ends the loop.
            while ((n = reader.read(buffer)) > 0) {
                text.append(buffer, 0, n);
            }
            return JsonSerializationWrapper.fromJson(text.toString(), type);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public Magazine parseMagazine() throws IOException {
        return parse(Magazine.class);
    }

    public Invite parseInvite() throws IOException {
        return parse(Invite.class);
    }

    public UserListResult parseUserListResult() throws IOException {
        return parse(UserListResult.class);
    }

    public ConfigServices parseConfigServices() throws IOException {
        return parse(ConfigServices.class);
    }

    public ConfigHints parseConfigHints() throws IOException {
        return parse(ConfigHints.class);
    }

    public ConfigPopularSearches parseConfigPopularSearches() throws IOException {
        return parse(ConfigPopularSearches.class);
    }
}
