/*
 * Describes a link to a section and answers what kind of section it is and whether it matches a
 * given id. Two constructors build one from client data: from a Section the client already has, or
 * from a pagebox item, whose type becomes feedType.
 */
package flipboard.objs;

import flipboard.service.Section;

/**
 * A link from an item to a section: the section's remote id and title, or, inside a status text,
 * the words (text) that link to url. feedType tells what the section is ("topic", "user",
 * "magazine", ...); a user link carries the person's userId. following is kept up to date by the
 * follow buttons.
 */
public class FeedSectionLink extends Base {
    public String remoteId;
    public String sectionId;
    public String title;
    public String description;
    public String service;
    public String feedType;
    public String userId;
    public Image image;
    public boolean isPrivate;
    public boolean following;
    public String text;
    public String url;
    public int color;
    public boolean bold;

    public FeedSectionLink() {
    }

    /**
     * A link to a section the client already has, of the given kind ("user", "topic"...).
     */
    public FeedSectionLink(Section section, String feedType) {
        // The section's id goes into remoteId and sectionId stays null, so matchesSection relies
        // on remoteId for such links.
        this.remoteId = section.getSectionId();
        this.title = section.getTitle();
        this.following = section.isFollowing();
        this.feedType = feedType;
    }

    /**
     * A link to the section that an item of a pagebox stands for.
     */
    public FeedSectionLink(FeedItem item) {
        this.remoteId = item.remoteId;
        this.sectionId = item.sectionId;
        this.title = item.title;
        this.description = item.excerpt;
        this.service = item.service;
        // The item's type is copied as the kind, so an item of type "user" gives a user link.
        this.feedType = item.type;
        this.userId = item.authorUserId;
        this.image = item.getImage();
    }

    public boolean isTopic() {
        return "topic".equals(feedType);
    }

    public boolean isUser() {
        // "profile" counts as a person too.
        return "user".equals(feedType) || "profile".equals(feedType);
    }

    /**
     * Following a person, or a section of another service, needs a signed-in account.
     */
    public boolean requiresAccount() {
        // A null service counts as the app's own, so then only a user link needs an account.
        return isUser() || service != null && !"flipboard".equals(service);
    }

    /**
     * Whether the link points to the section with this id.
     */
    public boolean matchesSection(String id) {
        // A null id never matches, even when both of the link's ids are null.
        return id != null && (id.equals(remoteId) || id.equals(sectionId));
    }

    public String getImageUrl() {
        return image != null ? image.getUrl() : null;
    }
}
