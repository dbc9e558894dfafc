/*
 * Holds one table-of-contents entry as public fields and derives three values from them: the
 * section kind with a fixed fallback, the image URL, and the picture shown for a person.
 */
package flipboard.objs;

import java.util.List;

/**
 * An entry of the user's table of contents, as stored on the server: the section's remote id,
 * its key (the remote id of a section made on the device) and kind, and whether the user follows it.
 */
public class TOCSection extends Base {
    public String remoteId;
    public String key;
    public String ownerId;
    public String description;
    public String feedType;
    public String type;
    public String partnerId;
    public boolean following;
    // What a Section shows of itself (Section.meta): its title and service, its images, how it is
    // laid out, and who made it.
    public String title;
    public String service;
    public Image image;
    public Image authorImage;
    public Image contributorImage;
    public String authorId;
    public String userId;
    public String visibility;
    public boolean isPrivate;
    public boolean hidden;
    public boolean isEnumerated;
    public String cartUrl;
    public List<SidebarGroup> sidebarGroups;
    public List<FeedSectionLink> subsections;
    public List<FeedSectionLink> contributors;

    /**
     * The section's kind: type, else feedType, else "section".
     */
    public String getType() {
        // Example: type null and feedType "rss" gives "rss"; both null gives "section", so callers
        // never get null.
        return type != null ? type : feedType != null ? feedType : "section";
    }

    public String getImageUrl() {
        // Null when the entry has no image.
        return image != null ? image.getUrl() : null;
    }

    /**
     * The picture of a person's section: the person's own, else the section's.
     */
    public Image getProfileImage() {
        // Falls back to image when authorImage is null; both null gives null.
        return authorImage != null ? authorImage : image;
    }
}
