/*
 * Holds one magazine's descriptor as public fields that the JSON parser fills and the JSON
 * serializer writes back out. A magazine can be rebuilt from the "descriptor" blob a
 * DatabaseHandler holds, and toString turns it back into JSON text.
 */
package flipboard.objs;

import flipboard.json.JSONParser;
import flipboard.json.JSONSerializer;
import flipboard.service.DatabaseHandler;
import flipboard.util.Log;
import flipboard.util.Log$Level;

import java.io.IOException;

public class Magazine extends Base {
    public Image image;
    public String ownerName;
    public String visibility;
    public Author author;
    public String feedId;
    public String url;
    public String title;
    public String description;
    public int feedType;
    public Link link;
    public boolean showAuthor;
    public long creationTime;
    public long lastUpdated;
    public String creator;
    public String remoteId;
    public boolean followed;
    public boolean isActive;
    public String key;
    public String category;
    public String language;
    public boolean isDefault;
    public String magazineTarget;
    public String originalAuthor;
    // Shown with a built-in picture instead of a downloaded one; set on the client only.
    public transient boolean useBackgroundResource;
    public transient int backgroundResourceId;

    public Magazine() {
    }

    /**
     * Builds a magazine that is active from the start; every field not passed in keeps its default
     * of null, 0 or false.
     */
    public Magazine(String feedId, String visibility, int feedType, Link link) {
        this.feedId = feedId;
        this.visibility = visibility;
        this.feedType = feedType;
        this.link = link;
        this.isActive = true;
    }

    /**
     * Returns null both when the handler has no "descriptor" blob and when parsing it throws an
     * IOException; only the second case is logged, at error level, so callers must check for null.
     */
    public static Magazine loadFromDatabase(DatabaseHandler dbHandler) {
        byte[] bytes = dbHandler.getBlob("descriptor");
        Magazine magazine = null;
        if (bytes != null) {
            try {
                magazine = new JSONParser(bytes).parseMagazine();
            } catch (IOException e) {
                Log.getLog(Log$Level.ERROR.toString()).error("Unable to generate magazine from database handler");
            }
        }
        return magazine;
    }

    /**
     * A magazine with no visibility set counts as public; any other value than exactly "public",
     * with case mattering, makes it non-public.
     */
    public final boolean isPublic() {
        return visibility == null || visibility.equals("public");
    }

    @Override
    public String toString() {
        // Returns null instead of JSON text when serialization throws; the trace goes to the main
        // log.
        String json = null;
        try {
            json = new String(JSONSerializer.toBytes(this));
        } catch (IOException e) {
            Log.main.errorTrace(e);
        }
        return json;
    }
}
