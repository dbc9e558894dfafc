/*
 * Posts a section id, its service and one oid per read item to the mark-read path.
 */
package flipboard.service;

import flipboard.objs.FeedItem;

import java.util.Collection;

/**
 * Tells the server which items of a section the user has read, so they are not shown as new again.
 */
public class Flap$ReadRequest extends Flap$JSONRequest {

    public Flap$ReadRequest(Flap flap, User user) {
        super(flap, user, "POST", "/v1/social/markRead");
    }

    /**
     * @param sectionId the section the items were read in
     * @param service   the service of that section
     */
    public final void markRead(String sectionId, String service, Collection<FeedItem> items, Flap$JSONResultObserver observer) {
        param("sectionid", sectionId).param("service", service);
        // Items are sent in the collection's order, duplicates included; an empty collection still
        // sends the section id and service.
        for (FeedItem item : items) {
            param("oid", item.id);
        }
        send(observer);
    }
}
