/*
 * Holds a user state's body as public fields: followed feeds and sections as TOCSection entries,
 * settings as a loose name-to-value map, and saved items and extra data left as raw FLObject JSON.
 */
package flipboard.objs;

import java.util.List;
import java.util.Map;

import flipboard.json.FLObject;

/**
 * The body of a user state: followed feeds and sections, settings, and the items saved with it
 * (kept as plain JSON objects), with its version and times (seconds since the epoch).
 */
public class UserState$Data extends Base {
    public List<TOCSection> feeds;
    public List<TOCSection> sections;
    public Map<String, Object> settings;
    public List<FLObject> items;
    public FLObject extra;
    public int version;
    public long modified;
    public long created;
}
