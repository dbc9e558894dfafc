/*
 * Holds one service account as public fields, read by Account, and derives the account kind and
 * the picture URL with fallbacks for missing values.
 */
package flipboard.objs;

/**
 * The user's account on one service (flipboard, twitter...): who the user is there and the link
 * to the user's profile section.
 */
public class UserService extends Base {
    public String id;
    public String service;
    public String name;
    public String description;
    public String type;
    public FeedSectionLink profile;
    // The account as Account shows it: the user's handle, mail and picture on the service, the
    // web session for the service's own pages, the content guide language and locale (of the
    // flipboard account), whether the account is limited and whether it subscribes to the
    // service's paid content.
    public String screenName;
    public String email;
    public String imageUrl;
    public String webSession;
    public String language;
    public String locale;
    public boolean limited;
    public boolean subscribed;

    /**
     * The kind of account, "account" when the server gives none.
     */
    public String getType() {
        // Never null, so callers can compare the result without a null check.
        return type != null ? type : "account";
    }

    public String getImageUrl() {
        // The account's own picture first, then the picture of the profile link, else null.
        // Example: imageUrl null and a profile link with a picture gives that picture's URL.
        return imageUrl != null ? imageUrl : profile != null ? profile.getImageUrl() : null;
    }
}
