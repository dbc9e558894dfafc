/*
 * A user state record with feeds, sections, settings and items. The copy constructor builds a
 * working copy of another state whose collections are never null, and appendEncoded then adds
 * items by passing each batch of objects through JSON and back.
 */
package flipboard.objs;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.json.JSONSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserState$State extends Base {
    public String id;
    public long timestamp;
    public String type;
    public UserState$Data data;
    public UserState$Mutes mutes = new UserState$Mutes();
    public boolean changed;

    public UserState$State() {
    }

    /**
     * A null old gives empty feeds, sections, settings and items. List and map copies are shallow,
     * holding the same elements, and mutes is not copied but keeps the fresh instance from its
     * initializer.
     */
    public UserState$State(UserState$State old) {
        data = new UserState$Data();
        if (old != null) {
            this.id = old.id;
            this.type = old.type;
            this.timestamp = old.timestamp;
            if (old.data != null) {
                if (old.data.feeds != null) {
                    this.data.feeds = new ArrayList(old.data.feeds);
                }
                if (old.data.sections != null) {
                    this.data.sections = new ArrayList(old.data.sections);
                }
                if (old.data.settings != null) {
                    this.data.settings = new HashMap(old.data.settings);
                }
                this.data.version = old.data.version;
                this.data.modified = old.data.modified;
                this.data.created = old.data.created;
                if (old.data.extra != null) {
                    this.data.extra = (FLObject) old.data.extra.clone();
                }
            }
        }
        if (this.data.feeds == null) {
            this.data.feeds = new ArrayList();
        }
        if (this.data.sections == null) {
            this.data.sections = new ArrayList();
        }
        if (this.data.settings == null) {
            this.data.settings = new HashMap();
        }
        // Items are not carried over from old; this list starts empty whatever old held.
        this.data.items = new ArrayList();
    }

    /**
     * Needs data set, which the no-argument constructor leaves null. A null list changes nothing;
     * an IOException stops the loop but keeps items already added.
     */
    public final void appendEncoded(List<List<FLObject>> list) throws IOException {
        if (list != null) {
            if (this.data.items == null) {
                this.data.items = new ArrayList();
            }
            JSONParser jp = null;
            for (List<FLObject> each : list) {
                byte[] buffer = JSONSerializer.toBytes(each);
                // One parser serves every batch, reset onto each new buffer after the first.
                if (jp == null) {
                    jp = new JSONParser(buffer);
                } else {
                    jp.reset(buffer, 0, buffer.length);
                }
                this.data.items.addAll(jp.parseObjectList());
            }
        }
    }
}
