/*
 * Every server call here is a POST request of the current user, to "/v1/social/flip" or
 * "/v1/social/removeFromMagazine", and the caller's observer is passed to send. shareItem and flip
 * add items, and removeShare takes one out. createFlipObserver builds an observer for a flip into
 * a magazine that logs the outcome, marks the magazine's section and shows a toast on the screen.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.objs.Magazine;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.Flap$JSONRequest;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

import java.util.Collections;
import java.util.List;

/**
 * Flips: putting an item or a URL into one or more of the user's magazines, and taking an item out
 * of a magazine again. The server answers on a background thread; observers post their UI work.
 */
public class ShareHelper {
    static final Log log = Log.getLog("share");

    /**
     * Flips the item into the magazine that section shows, which puts it on top of the magazine
     * again when it is there already.
     */
    public static void shareItem(Section section, FeedItem item, Flap$JSONResultObserver observer) {
        // The primary item's id, author, source url and partner id are sent, not those of the
        // wrapper item passed in.
        FeedItem original = item.getPrimaryItem();
        // There is one target, the section's id, and no comment.
        flip(observer, Collections.singletonList(section.getSectionId()), null, original.id, original.authorName,
                original.sourceUrl, original.getPartnerId());
    }

    /** Takes the item out of the magazine that section shows. */
    public static void removeShare(Section section, FeedItem item, Flap$JSONResultObserver observer) {
        User user = FlipboardManager.instance.currentUser;
        Flap$JSONRequest request = FlipboardManager.instance.getFlap().request(user, "POST", "/v1/social/removeFromMagazine");
        request.param("target", section.getSectionId());
        // As in shareItem, the primary item's id names what to remove.
        request.param("oid", item.getPrimaryItem().id);
        request.send(observer);
    }

    /**
     * Sends one flip. itemId names an item the server knows; without one the url alone is flipped.
     * Each target is the remote id of a magazine; the comment and the original author go with the
     * flip.
     */
    public static void flip(Flap$JSONResultObserver observer, List<String> targets, String comment, String itemId,
                            String originalAuthor, String url, String partnerId) {
        User user = FlipboardManager.instance.currentUser;
        Flap$JSONRequest request = FlipboardManager.instance.getFlap().request(user, "POST", "/v1/social/flip");
        // Each target becomes its own "target" parameter, so one request flips into every magazine
        // at once.
        for (String target : targets) {
            request.param("target", target);
        }
        request.param("text", comment);
        request.param("oid", itemId);
        request.param("url", url);
        request.param("originalAuthor", originalAuthor);
        request.param("partnerid", partnerId);
        request.send(observer);
    }

    /**
     * The observer of a flip into magazine: logs the flip event with its outcome, marks the
     * magazine's section for an update, and, when an activity is given, tells the user in a toast.
     * A cancelled observer logs nothing and shows nothing.
     */
    public static Flap$CancellableJSONResultObserver createFlipObserver(final UsageEventV2 event, final Magazine magazine,
                                                                        final String sectionId, final FlipboardActivity activity) {
        return new Flap$CancellableJSONResultObserver() {
            // volatile because cancel may be called on a different thread from the one that
            // delivers the answer.
            volatile boolean cancelled;

            @Override
            public void onSuccess(FLObject result) {
                if (cancelled) {
                    return;
                }
                // The event records success as 1 here and 0 on failure, and is queued in both
                // cases.
                event.setProperty(UsageEventV2$CommonEventData.success, 1);
                event.enqueue();
                User user = FlipboardManager.instance.currentUser;
                // A magazine without a remote id, or one the user has no section for, is simply
                // not marked.
                Section magazineSection = magazine.remoteId != null ? user.getSectionById(magazine.remoteId) : null;
                if (magazineSection != null) {
                    magazineSection.setNeedsUpdate(true);
                }
                toast(R.string.flipped_into_format);
            }

            @Override
            public void onFailure(String message) {
                if (cancelled) {
                    return;
                }
                log.warning("flip from %s into %s failed: %s", sectionId, magazine.remoteId, message);
                event.setProperty(UsageEventV2$CommonEventData.success, 0);
                event.enqueue();
                toast(R.string.flip_failed_format);
            }

            private void toast(final int format) {
                if (activity != null) {
                    // The answer comes on a background thread, so the toast is posted; isActive is
                    // checked when the post runs, because the screen may be gone by then.
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isActive) {
                                // The string is formatted with the magazine's title, so the
                                // message names the magazine.
                                activity.getToast().showWithIcon(0, Format.format(activity.getString(format), magazine.title));
                            }
                        }
                    });
                }
            }

            @Override
            public void cancel() {
                // Only the flag changes; the request itself is not stopped here.
                cancelled = true;
            }
        };
    }
}
