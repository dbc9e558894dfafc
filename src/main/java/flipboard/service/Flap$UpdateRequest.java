/*
 * Batches several sections into one update call. Callers add sections with their page keys and
 * optional callbacks, then start the request. prepare adds the item limit and flags, plus the
 * followed sections when a home or cover-stories section is included. onResult matches each reply
 * block to its section by id and applies it once, in reply order. It then fails every section left
 * unanswered, in the order the sections were added.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.util.Callback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the items of one or more sections in one call (see Flap.createUpdateRequest). For each
 * section the server sends a block with its metadata ("meta"), its newest items or the page after
 * the given page key ("items"), the key of the next page ("pageKey") and whether the feed ends
 * there ("eof"). Each block is handed to its section with Section.applyUpdate; a failure reaches
 * every section of the request through Section.updateFailed. A section's callback, if any, hears
 * afterwards: onSuccess with the section, or onFailure with the error message.
 */
public class Flap$UpdateRequest extends Flap$Request {
    /** Asks for the newest items, to replace what a section shows. */
    public boolean refresh;
    /** Not asked for by the user, e.g. metadata filled in while browsing; the server may answer with less. */
    public boolean background;
    /** Items per section; 0 asks for metadata only, a negative count for the configured default. */
    public int requestedItemCount = -1;
    /**
     * Keyed by section id and kept in insertion order. Adding the same id again replaces the
     * section.
     */
    final Map<String, Section> sections = new LinkedHashMap<>();
    /**
     * Holds entries only for sections added with a non-null callback.
     */
    final Map<String, Callback<Object>> callbacks = new LinkedHashMap<>();

    public Flap$UpdateRequest(Flap flap, User user) {
        super(flap, user);
        this.path = "/v1/users/updateFeed";
    }

    /**
     * @param pageKey  the key of the page after which to continue, or null for the newest items
     * @param callback hears when this section's part is done; may be null
     */
    public final Flap$UpdateRequest addSection(Section section, String pageKey, Callback<Object> callback) {
        String id = section.getSectionId();
        sections.put(id, section);
        if (callback != null) {
            callbacks.put(id, callback);
        }
        // Each section appends another "sections" pair. Its page key goes in a parameter named
        // after its id, e.g. "pageKey.abc".
        param("sections", id);
        param("pageKey." + id, pageKey);
        return this;
    }

    @Override
    public final Flap$Request start() {
        // With no sections nothing is sent, and no section or callback ever hears anything.
        if (sections.isEmpty()) {
            return this;
        }
        return super.start();
    }

    @Override
    protected void prepare() {
        // Example: a count of -1 takes the config's initial count when refresh is true and its
        // load-more count when it is false. Without a manager it is 20. Zero or more is sent as
        // given.
        int count = requestedItemCount;
        if (count < 0) {
            FlipboardManager manager = flap.flipboardManager;
            if (manager == null) {
                count = 20;
            } else {
                count = refresh ? manager.getConfigSetting().FeedFetchInitialItemCount : manager.getConfigSetting().FeedFetchLoadMoreItemCount;
            }
        }
        param("limit", count).param("refresh", refresh).param("background", background);
        // The home feed mixes the sections the user follows, which only the app knows for a user
        // without an account, so they go along with it.
        for (Section section : sections.values()) {
            // Only the first home or cover-stories section adds the follow list, so the list is
            // sent once even if both are present.
            if (user != null && (section == user.homeSection || section.isCoverStories())) {
                for (Section followed : user.sections) {
                    // The matched section itself and local sections are never sent as follows.
                    if (followed != section && !followed.isLocal()) {
                        param("follow", followed.getSectionId());
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResult(FLObject reply) {
        // Sections already handled; a second block for the same section is ignored.
        List<Section> answered = new ArrayList<>();
        Object blocks = reply.get("sections");
        if (blocks instanceof List) {
            for (Object element : (List<?>) blocks) {
                // Non-object entries, and blocks whose id is missing or unknown, are skipped
                // instead of failing the whole reply.
                if (!(element instanceof FLObject)) {
                    continue;
                }
                FLObject block = (FLObject) element;
                Section section = sections.get(block.getString("sectionid"));
                if (section == null || answered.contains(section)) {
                    continue;
                }
                answered.add(section);
                List<FeedItem> items = Flap$SearchRequest.parseList(block.get("items"), FeedItem.class);
                // A missing "eof" counts as false. The request's refresh flag is passed on with
                // the block.
                section.applyUpdate(block.getObject("meta"), items, block.getString("pageKey"), block.getBoolean("eof", false), refresh);
                Callback<Object> callback = callbacks.get(section.getSectionId());
                if (callback != null) {
                    callback.onSuccess(section);
                }
            }
        }
        // A section the server did not answer for is treated as failed, so that it stops waiting.
        for (Section section : sections.values()) {
            if (!answered.contains(section)) {
                // The message names the section, e.g. "no reply for section abc".
                fail(section, "no reply for section " + section.getSectionId());
            }
        }
    }

    @Override
    protected void onError(int code, String message) {
        // An error fails every section with the same message; the code is not used.
        for (Section section : sections.values()) {
            fail(section, message);
        }
    }

    /**
     * The section is told first and its callback second, so the callback runs after the section
     * has recorded the failure.
     */
    private void fail(Section section, String message) {
        section.updateFailed(message, refresh);
        Callback<Object> callback = callbacks.get(section.getSectionId());
        if (callback != null) {
            callback.onFailure(message);
        }
    }
}
