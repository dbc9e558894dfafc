/*
 * Wraps parsed JSON objects in a HashMap with lookups by dotted path that walk nested maps one key
 * at a time. getValue does the walk, and every other getter reads through it, converting the found
 * value to the asked type or falling back to a default. getObject also swaps plain nested maps for
 * FLObjects in place, so later lookups and edits go through the same instances.
 */
package flipboard.json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON object as a map from keys to String, Number, Boolean, List, FLObject (or another Map,
 * as Gson leaves nested objects) and null. The getters take a key or a dotted path: "variants.china"
 * is the "china" entry of the "variants" object. A key that itself holds a dot is found first.
 * toString gives the object as JSON.
 */
public class FLObject extends HashMap<String, Object> {

    public FLObject() {
    }

    public FLObject(Map<String, ?> map) {
        super(map);
    }

    /**
     * The value at the key or dotted path, or null.
     */
    public Object getValue(String path) {
        if (path == null) {
            return null;
        }
        // An exact key wins over the dotted walk: with {"a.b": 1} the path "a.b" gives 1 without
        // looking for an "a" object. A key stored with a null value also returns null here instead
        // of being split.
        if (containsKey(path)) {
            return get(path);
        }
        Object value = this;
        // Each segment must land on a Map. For {"variants": {"china": "x"}} the path
        // "variants.china" gives "x", while "variants.china.y" stops at the String and gives null.
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    /**
     * A key present with a null value counts as absent.
     */
    public boolean has(String path) {
        return getValue(path) != null;
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    /**
     * Puts the value only when there is one, so an absent value leaves no key.
     */
    public void putIfNotNull(String key, Object value) {
        if (value != null) {
            put(key, value);
        }
    }

    /**
     * The object at the path, or null when there is none or it is not an object. A plain Map found
     * there is replaced by an FLObject, so changes to the result stay in this object.
     */
    public FLObject getObject(String path) {
        Object value = getValue(path);
        if (value instanceof FLObject) {
            return (FLObject) value;
        } else if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            FLObject object = new FLObject((Map<String, ?>) value);
            if (containsKey(path)) {
                put(path, object);
            } else {
                // The path was not a plain key, so it held a dot. getObject on the part before the
                // last dot converts the parent the same way, recursively, and the child is stored
                // under the last segment.
                int dot = path.lastIndexOf('.');
                FLObject parent = getObject(path.substring(0, dot));
                if (parent != null) {
                    parent.put(path.substring(dot + 1), object);
                }
            }
            return object;
        }
        return null;
    }

    /**
     * The value as text (a number or boolean is turned into its text), or null.
     */
    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String defaultValue) {
        Object value = getValue(path);
        // A nested object or array has no text form here and gives the default; a Long 5 gives
        // "5", and a Double 1.5 gives "1.5".
        return value == null || value instanceof Map || value instanceof List ? defaultValue : value.toString();
    }

    /**
     * Takes a Boolean or the text "true"/"false"; anything else gives the default.
     */
    public boolean getBoolean(String path, boolean defaultValue) {
        Object value = getValue(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    @Override
    public String toString() {
        return JsonSerializationWrapper.toJson(this);
    }
}
