/*
 * Holds one commentary entry: its kind, text, service, author names, image and user id, and its
 * creation time.
 */
package flipboard.objs;

/**
 * One comment, like or share on an item. type is "comment", "like", "share" or, for a reply
 * on Twitter, "twitter".
 */
public class CommentaryResult$Item$Commentary extends Base {
    public String id;
    public String type;
    public String text;
    public String service;
    public String authorUsername;
    public String authorDisplayName;
    public Image authorImage;
    public String userid;
    public long dateCreated;
}
