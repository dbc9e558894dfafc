/*
 * Posts an item's id and link to the save endpoint for a named service. send fills in the
 * parameters and sends in one step, so each instance makes a single save.
 */
package flipboard.service;

import flipboard.objs.FeedItem;

/**
 * Saves the link of an item to a read-later service of the user.
 */
public class Flap$SaveRequest extends Flap$JSONRequest {

    public Flap$SaveRequest(Flap flap, User user) {
        super(flap, user, "POST", "/v1/social/save");
    }

    public final void send(String service, Section section, FeedItem item, Flap$JSONResultObserver observer) {
        param("service", service).param("oid", item.id).param("url", item.link)
                .param("sectionid", section != null ? section.getSectionId() : null);
        send(observer);
    }
}
