/*
 * Models a feed entry and answers the views' questions about it: which text, picture and link to
 * show, what kind it is, and which actions it allows. Wrappers delegate through innerItem:
 * getImage, getSectionLink and getPrimaryItem walk down the chain to the first item that has the
 * value. Activity lives in the inherited commentary, which setLiked updates at once under the
 * item's lock before telling observers. Identity is the id field, so a refetched copy equals the
 * one a page already holds.
 */
package flipboard.objs;

import android.text.Html;

import java.util.Arrays;
import java.util.List;

import flipboard.json.FLObject;

/**
 * One entry of a section feed, as the server sends it (public fields are its JSON keys), plus the
 * state the client keeps on it (read, liked, activity).
 *
 * type tells what it is: "post" (an article), "status" (a social update), "image", "video",
 * "audio", "album" (children are its pictures), "section" (a link to a section, in sectionLink),
 * "group" (items are shown together), "list" (listItems), "franchise" (children share a
 * franchise page), "pagebox" (sidebarGroups), "sectionCover", and the client's own "synthetic-..."
 * items. A wrapper (a cover or a flip) holds the item it shows in innerItem; that inner item is the
 * primary item, on which likes, comments and activity are kept.
 */
public class FeedItem extends HasCommentaryItem {
    public String id;
    public String type;
    public String service;
    public String accountService;
    public String activityId;
    public String reference;
    public String remoteId;
    public String sectionId;
    public String sectionRemoteId;
    public String groupId;
    public String franchiseId;
    public String partnerId;
    public String paywallServiceId;
    public FLObject paywallInfo;

    public String title;
    public String excerpt;
    public String statusContent;
    public String carouselTitle;
    public String headerText;
    public String sectionName;
    public String ownerName;
    public String creator;
    public String authorName;
    public String authorDisplayName;
    public String authorUserId;
    public Image authorImage;
    public long dateCreated;

    public Image image;
    public String imageUrl;
    public String link;
    public String sourceUrl;
    public List<String> urls;

    public FeedItem innerItem;
    public List<FeedItem> items;
    public List<FeedItem> children;
    public List<FeedItem> listItems;
    public List<FeedItem> relatedItems;
    public List<FeedItem> attachments;
    public List<SidebarGroup> sidebarGroups;
    public FeedSectionLink sectionLink;
    public List<FeedSectionLink> sectionLinks;

    public String renderType;
    public String pageboxType;
    public String sourceType;
    public String itemType;
    public boolean hasBadge;
    public boolean hideTimestamp;
    public boolean hidden;
    public boolean promoted;
    public boolean isUpdate;
    public boolean autoOpen;

    public boolean canLike;
    public boolean canComment;
    public boolean canReply;
    public boolean canMarkRead;
    public boolean isShareable;
    /**
     * Starts as true, unlike the other flags here.
     */
    public boolean hasServiceAccess = true;
    public boolean isFromFlipboard;
    public boolean liked;
    public boolean isRead;
    public boolean isSaved;

    public boolean isSponsored;
    public String sponsoredCampaign;
    public List<String> clickTrackingUrls;
    public List<String> impressionTrackingUrls;
    public List<String> clickValue;
    public List<String> impressionValue;
    public FLObject usageFields;

    // Links the client makes between items; transient so that saving an item never follows them.
    public transient FeedItem parentGroup;
    public transient FeedItem franchise;
    public transient FeedItem coverSourceItem;
    public transient List<FeedItem> sourceItems;

    public FeedItem() {
    }

    /**
     * An item that stands for the section a link points to, for menus that need an item.
     */
    public FeedItem(FeedSectionLink link) {
        // link must not be null since its fields are read directly; its remoteId serves as both id
        // and remoteId.
        this.type = "section";
        this.sectionLink = link;
        this.id = link.remoteId;
        this.remoteId = link.remoteId;
        this.sectionId = link.sectionId;
        this.title = link.title;
        this.service = link.service;
        this.image = link.image;
        this.link = link.url;
    }

    public String getItemId() {
        return id;
    }

    /**
     * The id the item's activity (likes, comments) is kept under on the server.
     */
    public String getActivityId() {
        // Falls back to the item id, so an item without activityId still gets activity unless
        // canHaveActivity rules it out.
        return activityId != null ? activityId : id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getServiceId() {
        // A missing service counts as the app's own, in line with isSocialItem.
        return service != null ? service : "flipboard";
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    /**
     * The text of a status update.
     */
    public String getText() {
        return statusContent;
    }

    /**
     * A status update as a title: its first line as plain text, at most 100 characters.
     */
    public String getStatusTitle() {
        if (statusContent == null) {
            return null;
        }
        // Markup is stripped and entities decoded first, so the length limit counts visible
        // characters.
        String text = Html.fromHtml(statusContent).toString().trim();
        int newline = text.indexOf('\n');
        if (newline >= 0) {
            // Only the first line is kept; everything after the first newline is dropped.
            text = text.substring(0, newline).trim();
        }
        // Over 100 characters gives 99 plus an ellipsis, e.g. 150 characters become 100; exactly
        // 100 is kept whole.
        return text.length() > 100 ? text.substring(0, 99) + "\u2026" : text;
    }

    /**
     * A name for the item wherever one is needed: its title, else its status text, else its
     * link's host.
     */
    public String getDisplayTitle() {
        // An empty title is skipped like a null one.
        if (title != null && title.length() > 0) {
            return title;
        }
        String status = getStatusTitle();
        if (status != null && status.length() > 0) {
            return status;
        }
        String url = getUrl();
        // getHost can itself return null, e.g. for a url without a host, so callers must allow
        // null.
        return url != null ? android.net.Uri.parse(url).getHost() : null;
    }

    public String getSubtitle() {
        return getAuthorDisplayName();
    }

    public String getAuthorName() {
        // The two author getters prefer opposite fields; they differ only when both authorName and
        // authorDisplayName are set.
        return authorName != null ? authorName : authorDisplayName;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName != null ? authorDisplayName : authorName;
    }

    /**
     * The page the item stands for: its source, else its link.
     */
    public String getUrl() {
        // sourceUrl wins over link when both are set.
        return sourceUrl != null ? sourceUrl : link;
    }

    public String getDisplayStyle() {
        // renderType, when present, overrides type.
        return renderType != null ? renderType : type;
    }

    // ---- pictures

    /**
     * The item's picture, or, for a wrapper without one, its inner item's.
     */
    public Image getImage() {
        // The recursion stops at the first item in the innerItem chain that has its own image.
        if (image == null && innerItem != null) {
            return innerItem.getImage();
        }
        return image;
    }

    public boolean hasImage() {
        Image i = getImage();
        // An Image with no copy and no original counts as no image.
        return i != null && i.getUrl() != null;
    }

    public String getBestFitImageUrl(int width, int height) {
        Image i = getImage();
        // Without an Image object the plain imageUrl is used, whatever size is asked for.
        return i != null ? i.getBestFitUrl(width, height) : imageUrl;
    }

    /**
     * A small picture for lists and tiles.
     */
    public String getThumbnailUrl() {
        Image i = getImage();
        if (i != null) {
            // getBestFitUrl(0, 0) returns the smallest copy there is, or the original, and also
            // overwrites the image's debugInfo.
            return i.smallURL != null ? i.smallURL : i.getBestFitUrl(0, 0);
        }
        return imageUrl;
    }

    public boolean hasThumbnail() {
        return getThumbnailUrl() != null;
    }

    // ---- structure

    public boolean isWrapper() {
        return innerItem != null;
    }

    /**
     * The item that likes, comments and activity belong to: a wrapper's inner item, else the item.
     */
    public FeedItem getPrimaryItem() {
        // Recursive, so a wrapper of a wrapper gives the innermost item.
        return innerItem != null ? innerItem.getPrimaryItem() : this;
    }

    /**
     * Where the primary item's activity is kept and observed.
     */
    public HasCommentaryItem getCommentaryItem() {
        // Because this returns the primary item, a wrapper and its inner item share one commentary
        // entry and one observer list.
        return getPrimaryItem();
    }

    /**
     * The social update that brought this item (author, service, like and reply state), or the
     * item itself.
     */
    public FeedItem getSocialItem() {
        // When several updates brought the item, only the first one counts.
        return sourceItems != null && !sourceItems.isEmpty() ? sourceItems.get(0) : this;
    }

    /**
     * The first item shown of a group, album or list, else the item itself.
     */
    public FeedItem getFirstItem() {
        // Checked in the order items, children, listItems; the first non-empty list wins, and
        // Arrays.asList accepts the null entries.
        for (List<FeedItem> list : Arrays.asList(items, children, listItems)) {
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        }
        return this;
    }

    public FeedSectionLink getSectionLink() {
        // Walks the innerItem chain in the same way as getImage.
        if (sectionLink == null && innerItem != null) {
            return innerItem.getSectionLink();
        }
        return sectionLink;
    }

    /** One item by its id: a page that shows an item knows it again when a fetch brings it anew. */
    @Override
    public boolean equals(Object o) {
        // Items without an id equal only themselves; hashCode then uses identity, so the two stay
        // consistent.
        return o == this || o instanceof FeedItem && id != null && id.equals(((FeedItem) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    // ---- kinds

    public boolean isStatus() {
        return "status".equals(type);
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isAudio() {
        return "audio".equals(type);
    }

    public boolean isAlbum() {
        return "album".equals(type);
    }

    public boolean isGroup() {
        return "group".equals(type);
    }

    public boolean isFranchise() {
        return "franchise".equals(type);
    }

    public boolean isPagebox() {
        return "pagebox".equals(type);
    }

    public boolean isSectionItem() {
        return "section".equals(type);
    }

    /**
     * Made by the client (refresh pages, covers, profile pages), not sent by the server.
     */
    public boolean isSynthetic() {
        // Either the type or the id may carry the prefix; && binds tighter than ||, so each side
        // is checked on its own.
        return type != null && type.startsWith("synthetic") || id != null && id.startsWith("synthetic");
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPromoted() {
        return promoted;
    }

    /**
     * Whether people already commented on or liked the item.
     */
    public boolean hasFeedback() {
        // Only entries in the commentary list count; a non-zero commentCount or likeCount alone
        // does not make this true.
        return commentary != null && commentary.commentary != null && !commentary.commentary.isEmpty();
    }

    /**
     * From a social service rather than from the app itself.
     */
    public boolean isSocialItem() {
        // A null service counts as the app's own, so it is not social.
        return service != null && !"flipboard".equals(service);
    }

    /**
     * Brought in by someone's social update.
     */
    public boolean isSocialShare() {
        return sourceItems != null && !sourceItems.isEmpty();
    }

    /**
     * Status updates show who posted them above the item.
     */
    public boolean showsProfileBar() {
        return isStatus();
    }

    // ---- actions

    public boolean canHaveActivity() {
        // Needs an activity id, and excludes client-made items and the container kinds group,
        // pagebox and list.
        return getActivityId() != null && !isSynthetic() && !isGroup() && !isPagebox() && !"list".equals(type);
    }

    public boolean canLike(ConfigService service) {
        // A null service does not block liking; otherwise the service must support likes or be the
        // app's own.
        return canLike && !isSynthetic() && (service == null || service.supportsLike || "flipboard".equals(service.id));
    }

    /**
     * Whether the item's picture can fill an area edge to edge: it must be large, and at least
     * about as wide (for its height) as the area is, in page fractions.
     */
    public boolean canFullBleed(float areaWidth, float areaHeight) {
        Image i = getImage();
        // Unknown or zero sizes and a zero area height give false, which also avoids a division by
        // zero below.
        if (i == null || i.isSmall() || i.width <= 0 || i.height <= 0 || areaHeight <= 0) {
            return false;
        }
        // The image's aspect must reach three quarters of the area's: for a square area, 800x1000
        // (0.8) passes and 600x1000 (0.6) fails.
        return (float) i.width / i.height >= 0.75f * areaWidth / areaHeight;
    }

    public boolean canShare(ConfigService service) {
        // A service is required even when the item is marked shareable.
        return isShareable && service != null;
    }

    /**
     * Only items that link to a page can be saved to read later.
     */
    public boolean canSave() {
        // Client-made items are excluded even when they carry a url.
        return getUrl() != null && !isSynthetic();
    }

    /**
     * Sets the like state shown at once, before the server answers, and keeps the like count in
     * step with it.
     */
    public void setLiked(boolean liked) {
        // Returning on an unchanged state keeps a repeated call, such as a revert to the current
        // state, from moving the count.
        if (this.liked == liked) {
            return;
        }
        // The flag is set before the lock is taken; only the count update is guarded.
        this.liked = liked;
        synchronized (this) {
            CommentaryResult$Item item = ensureCommentary();
            // Clamped at zero, so an unlike on a count of 0 leaves 0 rather than -1.
            item.likeCount = Math.max(0, item.likeCount + (liked ? 1 : -1));
        }
        // Called after the lock is released, so observer code never runs while the item is locked.
        notifyCommentaryChanged();
    }
}
