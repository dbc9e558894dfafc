/*
 * Posts a share of one item. The item and optional section are fixed at construction and become
 * parameters only when send is called.
 */
package flipboard.service;

import flipboard.objs.FeedItem;

/**
 * Shares an item on its own service, like a retweet, as the service's primary action.
 */
public class Flap$ShareRequest extends Flap$JSONRequest {
    public final Section section;
    public final FeedItem item;

    public Flap$ShareRequest(Flap flap, User user, Section section, FeedItem item) {
        super(flap, user, "POST", "/v1/social/share");
        this.section = section;
        this.item = item;
    }

    @Override
    public final Flap$JSONRequest send(Flap$JSONResultObserver observer) {
        // The service comes from the item itself, and sectionid is null when there is no section.
        param("oid", item.id).param("service", item.service).param("sectionid", section != null ? section.getSectionId() : null);
        return super.send(observer);
    }
}
