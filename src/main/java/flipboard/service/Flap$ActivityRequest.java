/*
 * Reuses the commentary request with the activity path and no data reason, so one oid parameter is
 * sent per item id.
 */
package flipboard.service;

import java.util.List;

/**
 * Loads the activity counts (likes, comments, shares) of items, without the comments themselves.
 */
public class Flap$ActivityRequest extends Flap$CommentaryRequest {

    public Flap$ActivityRequest(Flap flap, User user) {
        super(flap, user);
    }

    public final void fetch(List<String> itemIds, Flap$CommentaryObserver observer) {
        fetch(itemIds, "/v1/social/activity", null, observer);
    }
}
