/*
 * Holds a service's server-sent settings plus client-side state, and also serves as a drawer row
 * by extending the section row class. getTitle goes through getDisplayName, so the row and the
 * inherited getSectionTitle show the name, or the capitalized id when no name came. copy makes a
 * shallow clone for each account, so the transient user fields can differ between copies while the
 * lists and the icon stay shared.
 */
package flipboard.objs;

import flipboard.service.FlipboardManager;

/**
 * One service of services.json (flipboard, twitter, facebook, ...): its id, name and look, what it
 * allows (likes, comments, follows) and the keys of its texts in the dynamic strings
 * (FlipboardManager.getRemoteConfigValue). A service also stands as a row of the social networks
 * list, where a copy carries the signed-in user's name and picture.
 */
public class ConfigService extends ContentDrawerListItemSection implements Cloneable {
    public String id;
    public String name;
    public String description;
    public Image icon;
    public String color;
    public String path;
    public String followUrl;
    public boolean isSocialNetwork;
    public boolean supportsLike;
    public boolean prefillShareText;
    public boolean displayInAccounts = true;
    public boolean hasDefaultSection;
    public boolean hasLimitedAccess;
    public boolean limitedAccessAlertEnabled;
    public boolean canCompose;
    public boolean isPaywall;
    public String authorLabelKey;
    public String mutedKey;
    public String primaryActionKey;
    public String secondaryActionKey;
    public String shareCompletedKey;
    public String shareLabelKey;

    // Filled in on the client.
    public transient boolean inServices;
    public transient boolean inExtraServices;
    public transient boolean signedIn;
    public transient String imageUrl;
    public transient String userName;

    /**
     * The name to show; a service known only by id (not in services.json) shows its id,
     * capitalized: "twitter" gives "Twitter".
     */
    public String getDisplayName() {
        if (name != null) {
            return name;
        }
        // An empty id is returned as is, since substring(0, 1) would throw on it; a null id gives
        // null.
        return id == null || id.isEmpty() ? id : id.substring(0, 1).toUpperCase() + id.substring(1);
    }

    public String getDescription() {
        return description;
    }

    /**
     * What following an author is called on this service ("follow", "add friend"...).
     */
    public String getAuthorLabel() {
        // Without a key the label is the literal "follow" rather than a looked-up string.
        return authorLabelKey != null ? FlipboardManager.instance.getRemoteConfigValue(authorLabelKey) : "follow";
    }

    /**
     * A shallow copy, to fill with one user's account without touching the shared entry.
     */
    public ConfigService copy() {
        try {
            // Object.clone copies field by field, so icon and childItems stay shared with the
            // original; on a copy, replace them rather than change them in place.
            return (ConfigService) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int getViewType() {
        // 2 sets service rows apart from headers (0) and plain section rows (1).
        return 2;
    }

    @Override
    public String getTitle() {
        return getDisplayName();
    }
}
