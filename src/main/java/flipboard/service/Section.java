/*
 * Holds one feed's description and items and runs its updates. An update goes from startUpdate to
 * a Flap$UpdateRequest, which ends in applyUpdate or updateFailed. The loading flag in state,
 * locked on the state object, keeps at most one update per section running. Every message reaches
 * observers through postMessage. Rows are written by save through User.access and read back by
 * fromDatabase; uid marks a section as stored, and without a uid, save does nothing.
 */
package flipboard.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.activities.SectionTabletActivity;
import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FirstRunSection;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemSection;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.Image;
import flipboard.objs.Invite;
import flipboard.objs.Magazine;
import flipboard.objs.SearchResultItem;
import flipboard.objs.SectionListItem;
import flipboard.objs.SidebarGroup;
import flipboard.objs.TOCSection;
import flipboard.objs.UserService;
import flipboard.util.Callback;
import flipboard.util.Log;
import flipboard.util.Observable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A feed the user can read: its description from the server (meta) and the items fetched so far.
 * The items come through Flap$UpdateRequest, which hands each reply to applyUpdate; observers hear
 * NEW_ITEMS and then END_UPDATE. A section of the user's contents is stored in the "sections"
 * table, its items with it, so it can be shown again before the network answers.
 */
public class Section extends Observable<Section, Section$Message, Object> implements DatabaseRow {

    public static final Log log = Log.getLog("section");
    /**
     * The user's home feed (the cover stories), the first of every user's sections; mutes kept
     * under this id hold in the home feed (see User.muteAuthors).
     */
    public static final String DEFAULT_SECTION_ID = "auth/flipboard/coverstories";
    /** Sections that are built on the device and never fetched start with this. */
    static final String LOCAL_PREFIX = "synthetic/";

    public TOCSection meta;
    /**
     * A copy-on-write list: each iteration walks a snapshot, so a view can iterate while an update
     * clears and refills the list. Every add copies the array.
     */
    public final List<FeedItem> items = new CopyOnWriteArrayList<FeedItem>();
    /** The item shown as the section's cover (type "sectionCover"), if the feed has one. */
    public FeedItem coverItem;
    /** The newest item, for the thumbnails of the contents grid. */
    public FeedItem latestItem;
    /** The item that the user opened last, so a view can come back to it. */
    public FeedItem selectedItem;
    public final Section$State state = new Section$State();
    public final Section$DebugLog debugLog = new Section$DebugLog();
    /** How the server put the feed together, as it told with the last update. */
    public String updateStrategy;
    public boolean gapPending;
    /**
     * Whether the update started last was a refresh; startUpdate sets it.
     */
    public boolean actionRefresh;
    public boolean refreshOnBackToTop;
    public boolean showSidebar;
    public long lastViewedTime;
    /** The uid of the user whose contents this section is stored with. */
    String uid;
    /**
     * The row id in the sections table. It stays 0 or less until the first insert, which sets it.
     */
    int id;
    /**
     * Set only when the section is read back from the database.
     */
    MetaData metaData;

    public Section(TOCSection meta) {
        this.meta = meta;
        // no sidebar groups (e.g. a profile's magazines) until its feed brings them
        if (meta.sidebarGroups == null) {
            meta.sidebarGroups = new ArrayList<SidebarGroup>();
        }
    }

    public Section(String remoteId, String title, String service, String image, boolean isPrivate) {
        this(new TOCSection());
        meta.remoteId = remoteId;
        // The key tells the user's own sections apart, e.g. from search results (FLSearchManager).
        meta.key = remoteId;
        meta.title = title;
        meta.service = service;
        meta.isPrivate = isPrivate;
        if (image != null) {
            meta.image = new Image();
            meta.image.originalURL = image;
        }
    }

    public Section(FeedSectionLink link) {
        this(link.remoteId, link.title, link.service, null, link.isPrivate);
        meta.image = link.image;
        meta.feedType = link.feedType;
        meta.description = link.description;
        meta.userId = link.userId;
        meta.following = link.following;
    }

    /** The profile section of a user's account on a service. */
    public Section(UserService service) {
        // A known profile supplies its link's fields through a throwaway Section. Otherwise an
        // empty description is filled in from the service.
        this(service.profile != null ? new Section(service.profile).meta : new TOCSection());
        if (meta.remoteId == null) {
            // Example: service "x" with id "42" gives the remoteId "x/user/42".
            meta.remoteId = service.service + "/user/" + service.id;
        }
        // The service, title and userId always come from the service, even over the profile's
        // values.
        meta.service = service.service;
        meta.title = service.name;
        meta.userId = service.id;
        if (meta.feedType == null) {
            meta.feedType = "profile";
        }
    }

    public Section(FirstRunSection section, String title) {
        this(section.remoteid, title, "flipboard", section.imageURL, false);
        meta.feedType = section.feedType;
        meta.description = section.description;
    }

    /** A search result opens the section named by its extra; its sectionId is the result's group. */
    public Section(SearchResultItem item) {
        // String.valueOf turns any extra into text, so the extra wins whenever it is present.
        this(item.extra != null ? String.valueOf(item.extra) : item.sectionId, item.title, null, item.imageUrl, false);
        meta.feedType = item.type;
        meta.description = item.description;
        meta.partnerId = item.partnerId;
    }

    /**
     * A section made on the device for an item that links to no section of its own, e.g. the
     * replies of a status: it holds the item's children and is never fetched.
     */
    public Section(FeedItem item, FeedItem originalItem) {
        // Example: an original item with id abc gives the remoteId synthetic/item/abc, which
        // isLocal recognizes.
        this(LOCAL_PREFIX + "item/" + originalItem.id, originalItem.getTitle(), originalItem.service, null, false);
        meta.feedType = originalItem.type;
        if (item.items != null) {
            items.addAll(item.items);
        }
        // eof is set, so fetchMore never asks for more of this section.
        state.eof = true;
    }

    /** A section of a service's list (Following, search, the content guide), or null for a header. */
    public static Section fromListItem(ContentDrawerListItem item) {
        // Anything but a section entry, such as a header, yields null.
        if (!(item instanceof ContentDrawerListItemSection)) {
            return null;
        }
        ContentDrawerListItemSection listItem = (ContentDrawerListItemSection) item;
        Section section = new Section(listItem.remoteId, listItem.getSectionTitle(), listItem.serviceId, null, false);
        // Only this richer list entry carries an image and a subtitle.
        if (item instanceof SectionListItem) {
            SectionListItem sectionItem = (SectionListItem) item;
            section.meta.image = sectionItem.image;
            section.meta.description = sectionItem.subtitle;
        }
        return section;
    }

    // **************** Identity **************** //

    public final String getSectionId() {
        return meta.remoteId;
    }

    public final String getTitle() {
        return meta.title;
    }

    public final String getDescription() {
        return meta.description;
    }

    /** A link to this section, for the follow button of its header. */
    public final FeedSectionLink getSectionLink() {
        FeedSectionLink link = new FeedSectionLink();
        link.remoteId = meta.remoteId;
        link.title = meta.title;
        link.description = meta.description;
        link.service = meta.service;
        link.feedType = meta.feedType;
        link.userId = meta.userId;
        link.image = meta.image;
        link.isPrivate = meta.isPrivate;
        // following is worked out from the owner's list, which finds this section through equals
        // by remoteId, rather than copied from meta.following.
        link.following = getOwner() != null && getOwner().sections.contains(this);
        return link;
    }

    /** The magazine that this section shows was edited. */
    public final void setMagazine(Magazine magazine) {
        // the edit form puts the new title in feedId
        meta.title = magazine.feedId;
        meta.description = magazine.description;
        meta.visibility = magazine.visibility;
        // isPrivate follows the visibility string: only "private" makes it true.
        meta.isPrivate = "private".equals(magazine.visibility);
        // A magazine without an image keeps the current image.
        if (magazine.image != null) {
            meta.image = magazine.image;
        }
        // The change is marked for saving but not written here, and observers hear NEW_TOC_ITEM
        // with null.
        setNeedsSave(true);
        postMessage(Section$Message.NEW_TOC_ITEM, null);
    }

    /** An item that the user reported here: its author is muted in this section. */
    public final boolean isFlagged(FeedItem item) {
        User user = FlipboardManager.instance.currentUser;
        // With no signed-in user, nothing is flagged.
        return user != null && user.isItemMuted(item, meta.remoteId);
    }

    public final boolean hasIdentifier(String remoteId) {
        // A null id matches nothing, so two sections without ids are never the same.
        return remoteId != null && remoteId.equals(meta.remoteId);
    }

    public final boolean matches(FeedSectionLink link) {
        return link != null && hasIdentifier(link.remoteId);
    }

    /** The user whose contents the section belongs to: the current user. */
    public final User getOwner() {
        // Gives null when no user is signed in, and getSectionLink checks for that.
        return FlipboardManager.instance.currentUser;
    }

    @Override
    public final int getId() {
        return id;
    }

    @Override
    public final String getTableName() {
        return "sections";
    }

    // **************** Kinds **************** //

    /** Built on the device, so there is nothing to fetch for it. */
    public final boolean isLocal() {
        // A section with no remoteId also counts as local, so it is never fetched.
        return meta.remoteId == null || meta.remoteId.startsWith(LOCAL_PREFIX);
    }

    /** The user's home feed, whose id the config names. */
    public final boolean isCoverStories() {
        String id = FlipboardManager.instance.getConfigSetting().CoverStoriesFeedIdentifier;
        // Example: DEFAULT_SECTION_ID always matches, and a config that names another id makes
        // that id match as well. A null config id is skipped.
        return hasIdentifier(DEFAULT_SECTION_ID) || id != null && hasIdentifier(id);
    }

    public final boolean isTopic() {
        return "topic".equals(meta.feedType);
    }

    public final boolean isMagazine() {
        return "magazine".equals(meta.feedType);
    }

    /** A person's feed: a profile or a user of any service. */
    public final boolean isPerson() {
        return isProfile() || "user".equals(meta.feedType);
    }

    public final boolean isProfile() {
        return "profile".equals(meta.feedType);
    }

    public final boolean isCurrentUserProfile() {
        User user = FlipboardManager.instance.currentUser;
        return isProfile() && user != null && user.isOwner(meta.userId);
    }

    /** A feed of another network (a timeline, a friend list), as opposed to the app's own content. */
    public final boolean isSocial() {
        // A null service counts as the app's own content.
        return meta.service != null && !"flipboard".equals(meta.service);
    }

    /** A timeline that grows at the top: new items are added before the ones already shown. */
    public final boolean isStreaming() {
        return isSocial() && !isProfile();
    }

    /** Served in fixed pages that replace each other, such as an enumerated list. */
    public final boolean isPaged() {
        return meta.isEnumerated;
    }

    public final boolean isHidden() {
        return meta.hidden;
    }

    public final boolean isFollowing() {
        return meta.following;
    }

    public final boolean isEOF() {
        return state.eof;
    }

    public final boolean hasSubsections() {
        // An empty list counts as none.
        return meta.subsections != null && !meta.subsections.isEmpty();
    }

    public final boolean hasContributors() {
        return meta.contributors != null && !meta.contributors.isEmpty();
    }

    /** Only sections that are neither the home feed nor the user's own can be blocked. */
    public final boolean canMuteSection() {
        return !isCoverStories() && !isCurrentUserProfile() && !isLocal();
    }

    /** The owner of a magazine, and its contributors, can edit it. */
    public final boolean canEdit(User user) {
        // Anonymous users, and sections that are not magazines, are refused before any id is
        // compared.
        if (!isMagazine() || user == null || user.isAnonymous()) {
            return false;
        }
        if (user.isOwner(meta.ownerId)) {
            return true;
        }
        if (meta.contributors != null) {
            // Each contributor's userId is tested the same way as the owner's id.
            for (FeedSectionLink contributor : meta.contributors) {
                if (user.isOwner(contributor.userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A density ("prominence") chosen for this section in its settings, or null. */
    public final String getProminenceOverride() {
        // Example: remoteId abc reads the setting prominence_abc. The result is null when the
        // setting is unset.
        return FlipboardManager.instance.settingsPreferences.getString("prominence_" + meta.remoteId, null);
    }

    // **************** Look **************** //

    public final boolean hasCoverItem() {
        return coverItem != null;
    }

    /** A cover shown as a band over the first page rather than as a page of its own. */
    public final boolean hasCoverBanner() {
        // renderType "banner" is the only value that makes the cover a banner.
        return coverItem != null && "banner".equals(coverItem.renderType);
    }

    public final boolean hasHeaderImage() {
        // The home feed never gets a header image, even when meta has one.
        return meta.image != null && !isCoverStories();
    }

    public final boolean hasBackgroundImage() {
        // Needs a cover whose getImage returns non-null.
        return coverItem != null && coverItem.getImage() != null;
    }

    /** The first page starts with the section's header: profiles and sections with an image. */
    public final boolean hasFirstPageHeader() {
        return isProfile() || hasHeaderImage();
    }

    // **************** Items **************** //

    public final List<FeedItem> getItems() {
        // The live list, not a copy: changes made through it show in the section.
        return items;
    }

    public final boolean hasItems() {
        return !items.isEmpty();
    }

    public final FeedItem findItemById(String itemId) {
        if (itemId == null) {
            return null;
        }
        // Searches the items, then each item's direct children (one level deep), and finally the
        // cover. A null id finds nothing.
        for (FeedItem item : items) {
            if (itemId.equals(item.id)) {
                return item;
            }
            if (item.items != null) {
                for (FeedItem child : item.items) {
                    if (itemId.equals(child.id)) {
                        return child;
                    }
                }
            }
        }
        return coverItem != null && itemId.equals(coverItem.id) ? coverItem : null;
    }

    public final void updateCoverItem(FeedItem item) {
        // Marked for saving but not written, and observers get the item with NEW_COVER_ITEM.
        coverItem = item;
        setNeedsSave(true);
        postMessage(Section$Message.NEW_COVER_ITEM, item);
    }

    public final void postMessage(Section$Message message, Object arg) {
        // Every section message goes through here to the Observable base.
        notifyObservers(message, arg);
    }

    // **************** Updates **************** //

    public final void setNeedsUpdate(boolean needsUpdate) {
        state.needsUpdate = needsUpdate;
    }

    /** Due when asked for, or when nothing has been fetched since the section was loaded. */
    public final boolean needsUpdate() {
        // Only applyUpdate sets lastUpdated, so a section whose updates have all failed stays due.
        return !isLocal() && (state.needsUpdate || state.lastUpdated == 0);
    }

    public final void setNeedsSave(boolean needsSave) {
        state.needsSave = needsSave;
    }

    public final void setNeedsLogin(boolean needsLogin) {
        state.requiresLogin = needsLogin;
    }

    public final void setChanged(boolean changed) {
        state.changed = changed;
    }

    /** Fetches the newest items; false when nothing was started (local, or already loading). */
    public final boolean fetchNew(boolean userRequested) {
        // A user's request runs in the foreground and any other request runs in the background. It
        // is always a refresh, with no callback.
        return startUpdate(true, !userRequested, null, null);
    }

    /**
     * Fetches the newest items (more false) or the next page (more true), joining request if one
     * is given. The callback hears once the items are in; a local section has them already.
     */
    public final boolean fetchItems(boolean background, Callback<Object> callback, boolean more, Flap$UpdateRequest request) {
        if (isLocal()) {
            if (callback != null) {
                // The callback is told at once, yet false is returned because no update started.
                callback.onSuccess(this);
            }
            return false;
        }
        // From here on, whenever false is returned, the callback is never called.
        if (more && state.eof) {
            return false;
        }
        return startUpdate(!more, background, request, callback);
    }

    /**
     * Fetches the page after the items held. With a request given, the section joins it instead
     * of starting one of its own. False when nothing was asked for: the feed has ended, or an
     * update is already running.
     */
    public final boolean fetchMore(boolean background, Flap$UpdateRequest request, Callback<Object> callback) {
        // Unlike fetchItems, this never calls a local section's callback, because startUpdate
        // refuses local sections.
        if (state.eof) {
            return false;
        }
        return startUpdate(false, background, request, callback);
    }

    /** The update that the home screen runs for each section on its return. */
    public final void update() {
        fetchNew(false);
    }

    /** Fetches the newest items and runs done once they are in, or once the update failed. */
    public final void refresh(Runnable done) {
        Callback<Object> callback = done != null ? new Section$1(done) : null;
        // done runs at once when no update starts, for example when one is already running, and it
        // then does not wait for that update to end.
        if (!startUpdate(true, false, null, callback) && done != null) {
            done.run();
        }
    }

    /** Asks the server for the section's description only, e.g. its unread state. */
    public final void refreshStatus() {
        if (isLocal() || state.loading) {
            return;
        }
        // The arguments ask for no refresh and for background, and requestedItemCount 0 asks for
        // no items. loading is not set here, so this request can run beside a normal update.
        Flap$UpdateRequest request = FlipboardManager.instance.createUpdateRequest(FlipboardManager.instance.currentUser, false, true);
        request.requestedItemCount = 0;
        request.addSection(this, null, null);
        request.start();
    }

    private boolean startUpdate(boolean refresh, boolean background, Flap$UpdateRequest request, Callback<Object> callback) {
        if (isLocal()) {
            return false;
        }
        // A test-and-set under the state lock: of two callers, only the first starts an update.
        // loading is cleared again by applyUpdate or updateFailed.
        synchronized (state) {
            if (state.loading) {
                return false;
            }
            state.loading = true;
        }
        actionRefresh = refresh;
        FlipboardManager manager = FlipboardManager.instance;
        // A joined request belongs to the caller, who starts it once all its sections are added,
        // so one request can fetch several sections.
        boolean own = request == null;
        if (own) {
            request = manager.createUpdateRequest(manager.currentUser, refresh, background);
        }
        // A refresh sends no page key and so gets the first page. A next page sends the stored
        // key.
        request.addSection(this, refresh ? null : state.pageKey, callback);
        if (own) {
            request.start();
        }
        return true;
    }

    /**
     * One section's part of an update reply: its description (merged into meta), its items, the
     * key of the next page and whether the feed ends there. A refresh replaces the items; a next
     * page is added after them, leaving out items already held.
     */
    public final void applyUpdate(FLObject newMeta, List<FeedItem> newItems, String pageKey, boolean eof, boolean refresh) {
        if (newMeta != null) {
            // The reply is turned back into JSON and read as a TOCSection, so mergeMeta can copy
            // the fields it sets.
            mergeMeta(JsonSerializationWrapper.fromJson(newMeta.toString(), TOCSection.class));
            if (newMeta.has("strategy")) {
                updateStrategy = newMeta.getString("strategy");
            }
        }
        List<FeedItem> received = new ArrayList<FeedItem>();
        FeedItem newCover = null;
        Invite invite = null;
        if (newItems != null) {
            for (FeedItem item : newItems) {
                // Cover items are kept apart from the list. If several come, the last one wins.
                if ("sectionCover".equals(item.type)) {
                    newCover = item;
                } else if (refresh || findItemById(item.id) == null) {
                    received.add(item);
                }
            }
        }
        if (newMeta != null && newMeta.has("invite")) {
            invite = JsonSerializationWrapper.fromJson(newMeta.getObject("invite").toString(), Invite.class);
        }
        if (refresh) {
            // A refresh empties the list before adding, so the list becomes exactly the reply's
            // items.
            items.clear();
        }
        items.addAll(received);
        if (!received.isEmpty()) {
            // latestItem becomes the first item of the whole list after the add.
            latestItem = items.get(0);
        }
        synchronized (state) {
            state.pageKey = pageKey;
            // The server's eof always wins. Example: a next page that brings new items and no page
            // key also counts as the end, while a refresh without a key does not.
            state.eof = eof || pageKey == null && !received.isEmpty() && !refresh;
            state.loading = false;
            state.needsUpdate = false;
            // changed is only raised here, never cleared.
            state.changed |= !received.isEmpty() || refresh;
            state.lastUpdated = System.currentTimeMillis();
        }
        if (newCover != null) {
            coverItem = newCover;
            postMessage(Section$Message.NEW_COVER_ITEM, newCover);
        }
        if (newMeta != null && newMeta.has("sidebarGroups")) {
            // no list here: the section's views take a list payload for its items
            postMessage(Section$Message.NEW_SIDEBAR_DATA, null);
        }
        if (invite != null) {
            postMessage(Section$Message.ACCEPT_INVITE, invite);
        }
        // NEW_ITEMS is sent whenever the reply had an item list, even an empty one, and it carries
        // the whole list, not just the new items.
        if (newItems != null) {
            postMessage(Section$Message.NEW_ITEMS, items);
        }
        // END_UPDATE comes last, after every other message of this update.
        FLObject result = new FLObject();
        result.put("changes", !received.isEmpty());
        result.put("refresh", refresh);
        result.put("EOF", state.eof);
        if (updateStrategy != null) {
            result.put("strategy", updateStrategy);
        }
        postMessage(Section$Message.END_UPDATE, result);
        // Sections that are not stored with a user (uid null) are never written.
        if (uid != null) {
            save();
        }
    }

    /** An update that did not come through; the items held stay. */
    public final void updateFailed(String message, boolean refresh) {
        log.info("update of %s failed: %s", meta.remoteId, message);
        synchronized (state) {
            // Only loading is cleared. lastUpdated, needsUpdate and pageKey stay as they were, so
            // the section stays due for an update.
            state.loading = false;
        }
        FLObject result = new FLObject();
        result.put("changes", false);
        result.put("refresh", refresh);
        result.put("EOF", state.eof);
        result.put("error", message);
        postMessage(Section$Message.END_UPDATE, result);
    }

    /** Takes the fields that the server sent; the ones it left out keep their values. */
    final void mergeMeta(TOCSection newMeta) {
        if (newMeta == null) {
            return;
        }
        try {
            for (Field field : TOCSection.class.getFields()) {
                int modifiers = field.getModifiers();
                // Static and final fields are not copied. getFields lists only public fields,
                // including inherited ones.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                Object value = field.get(newMeta);
                // null, false and any zero count as not sent, so a merge can never set a field
                // back to false, zero or null. Example: hidden false from the server leaves a true
                // hidden value as it is.
                boolean isSet = value != null && !Boolean.FALSE.equals(value)
                        && !(value instanceof Number && ((Number) value).doubleValue() == 0);
                if (isSet) {
                    field.set(meta, value);
                }
            }
        } catch (IllegalAccessException e) {
            // The fields are public, so an IllegalAccessException is not expected and is rethrown
            // as an AssertionError.
            throw new AssertionError(e);
        }
    }

    // **************** Storage **************** //

    /** Stores the section with its user's contents; runs on a background thread. */
    public final void save() {
        if (uid == null) {
            return;
        }
        // The write runs later as a task on the sections table; Section$2 picks the position and
        // clears needsSave.
        User.access("sections", new Section$2(this));
    }

    /** The row of this section, for DatabaseHandler.insert or update. */
    final ContentValues toContentValues(int position) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("service", meta.service);
        // sectionId and remoteId both hold the remote id.
        values.put("sectionId", meta.remoteId);
        values.put("remoteId", meta.remoteId);
        values.put("title", meta.title);
        values.put("image", meta.image != null ? meta.image.getUrl() : null);
        values.put("private", meta.isPrivate);
        values.put("pos", position);
        // The whole description and the item list are stored as UTF-8 JSON, so fromDatabase can
        // read the section back in full.
        values.put("tocItem", JsonSerializationWrapper.toJson(meta).getBytes(User.UTF8));
        values.put("items", JsonSerializationWrapper.toJson(items).getBytes(User.UTF8));
        // The descriptor holds the cover item, which is not one of the items.
        values.put("descriptor", coverItem != null ? JsonSerializationWrapper.toJson(coverItem).getBytes(User.UTF8) : null);
        return values;
    }

    /** A section read back from the current row of a "sections" query. */
    static Section fromDatabase(DatabaseHandler row) {
        TOCSection meta = null;
        byte[] toc = row.getBlob("tocItem");
        if (toc != null) {
            // The JSON description is preferred. Only when it is missing or does not parse do the
            // plain columns give a minimal description.
            meta = JsonSerializationWrapper.fromJson(new String(toc, User.UTF8), TOCSection.class);
        }
        if (meta == null) {
            meta = new TOCSection();
            meta.remoteId = row.getString("remoteId");
            meta.title = row.getString("title");
            meta.service = row.getString("service");
        }
        Section section = new Section(meta);
        section.id = row.getInt("id");
        section.uid = row.getString("uid");
        section.metaData = new MetaData(section);
        byte[] items = row.getBlob("items");
        if (items != null) {
            FeedItem[] stored = JsonSerializationWrapper.fromJson(new String(items, User.UTF8), FeedItem[].class);
            // A stored list that does not parse leaves the section empty instead of failing.
            if (stored != null) {
                section.items.addAll(Arrays.asList(stored));
            }
        }
        byte[] descriptor = row.getBlob("descriptor");
        if (descriptor != null) {
            section.coverItem = JsonSerializationWrapper.fromJson(new String(descriptor, User.UTF8), FeedItem.class);
        }
        return section;
    }

    // **************** Opening **************** //

    /** The intent that shows this section; the user must know it (see User.addSection). */
    public final Intent createIntent(Context context, Bundle extras) {
        return createIntent(context, meta.remoteId, extras);
    }

    public static Intent createIntent(Context context, String remoteId, Bundle extras) {
        Intent intent = new Intent(context, SectionTabletActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // sid is put after the extras, so it overrides any sid they carry.
        intent.putExtra("sid", remoteId);
        return intent;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by remoteId alone. With no remoteId, a section equals nothing, not even
        // itself.
        return o instanceof Section && meta.remoteId != null && meta.remoteId.equals(((Section) o).meta.remoteId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal sections share a remoteId and therefore a hash.
        return meta.remoteId != null ? meta.remoteId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Example: "Section[abc: Tech, 12 items]".
        return "Section[" + meta.remoteId + ": " + meta.title + ", " + items.size() + " items]";
    }
}
