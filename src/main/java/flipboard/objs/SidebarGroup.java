/*
 * Describes a group of feed items shown as a pagebox, with the render hints that decide how it
 * looks. The first hint whose type is a known pagebox kind is the primary hint, and two groups
 * share a layout when their primary hints share a style id. Item images are requested as one batch
 * through AndroidUtil.
 */
package flipboard.objs;

import flipboard.service.Flap$TypedResultObserver;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SidebarGroup extends Base {
    public String id;
    public String name;
    public String title;
    public String subtitle;
    public String footer;
    public List<SidebarGroup$Metrics> metrics;
    /**
     * Starts empty with room for ten, so hasItems is false until items are added or the list is
     * replaced.
     */
    public List<FeedItem> items = new ArrayList<FeedItem>(10);
    public List<SidebarGroup$RenderHints> renderHints;
    public String url;
    public boolean isLoaded;
    /**
     * What the group counts as in usage events ("magazines", "contributors"...); never null.
     */
    public String usageType = "";
    /**
     * False for a group that must not get a page of its own in the flipping layout.
     */
    public boolean isLayoutEnabled = true;
    public List<String> impressionTrackingUrls;

    /**
     * Returns the first hint, in list order, whose type is one of the eleven cases below; other
     * types are skipped, and null comes back when none matches. A hint with a null type throws
     * NullPointerException, since a switch on a null String does.
     */
    public final SidebarGroup$RenderHints getPrimaryHints() {
        SidebarGroup$RenderHints hints = null;
        if (renderHints != null) {
            for (SidebarGroup$RenderHints h : renderHints) {
                switch (h.type) {
                    case "pageboxGrid":
                    case "pageboxList":
                    case "pageboxSuggestedFollows":
                    case "recommendedTopics":
                    case "recommendedMagmakers":
                    case "recommendedMagazines":
                    case "pageboxExpandable":
                    case "pageboxCarousel":
                    case "pageboxCreateAccount":
                    case "pageboxAddService":
                    case "pageboxFindFriends":
                        hints = h;
                        // This break only leaves the switch; the check below is what ends the loop
                        // at the first match.
                        break;
                }

                if (hints != null)
                    break;
            }
        }
        return hints;
    }

    public final boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * Requests the images of the items that have an image URL.
     *
     * @param imageCacheCallback callback for the result; gets "No items" when there is nothing to load.
     */
    public final void loadItemImages(Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> imageCacheCallback) {
        if (items != null) {
            List<String> imageUrls = new ArrayList<String>(items.size());
            for (FeedItem item : items) {
                if (item.imageUrl != null) {
                    imageUrls.add(item.imageUrl);
                }
            }

            // Items without an image URL are left out, so a group whose items all lack one gets
            // the same "No items" failure as an empty or null list.
            if (!imageUrls.isEmpty()) {
                AndroidUtil.loadImages(imageUrls, imageCacheCallback);
            } else {
                notifyNoItems(imageCacheCallback);
            }

        } else {
            notifyNoItems(imageCacheCallback);
        }
    }

    private static void notifyNoItems(Flap$TypedResultObserver<LinkedHashMap<String, RecentImage>> imageCacheCallback) {
        // A null callback is allowed; the failure is then dropped.
        if (imageCacheCallback != null) {
            imageCacheCallback.notifyFailure("No items");
        }
    }

    /**
     * False for a null other. With two primary hints the style ids decide, so styleId 3 against 3
     * gives true; if either group lacks one, the references are compared and only both lacking
     * gives true.
     */
    public final boolean hasSameLayout(SidebarGroup other) {
        if (other != null) {
            SidebarGroup$RenderHints thisPrimary = getPrimaryHints();
            SidebarGroup$RenderHints otherPrimary = other.getPrimaryHints();
            if (thisPrimary != null && otherPrimary != null) {
                return thisPrimary.styleId == otherPrimary.styleId;
            } else {
                return thisPrimary == otherPrimary;
            }
        }
        return false;
    }
}
