/*
 * Posts a like or unlike for one item, sending its id, its service and the section id, plus any
 * extra values from a Bundle.
 */
package flipboard.service;

import android.os.Bundle;

import flipboard.objs.FeedItem;

/**
 * Likes or unlikes an item of a section. extras may ask the server to share the like on, e.g.
 * {"implicitShare": "facebook"}.
 */
public class Flap$LikeUnlikeRequest extends Flap$JSONRequest {
    public final Section section;
    public final FeedItem item;

    public Flap$LikeUnlikeRequest(Flap flap, User user, Section section, FeedItem item) {
        super(flap, user, "POST", null);
        this.section = section;
        this.item = item;
    }

    public final void send(boolean like, Bundle extras, Flap$JSONResultObserver observer) {
        // The same request serves both actions; the like flag picks the path.
        path = like ? "/v1/social/like" : "/v1/social/unlike";
        // A null section leaves sectionid out instead of failing.
        param("oid", item.id).param("service", item.service).param("sectionid", section != null ? section.getSectionId() : null);
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Each extra is sent as the string form of its value under its own key; null
                // values are skipped by param.
                param(key, extras.get(key));
            }
        }
        send(observer);
    }
}
