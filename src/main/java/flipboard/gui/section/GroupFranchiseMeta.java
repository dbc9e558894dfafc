package flipboard.gui.section;

import flipboard.objs.FeedItem;

/**
 * Marks a page as one of the pages of a franchise (a feed item whose children fill several pages
 * in a row): which franchise, where it links to, and where this page stands among its pages.
 */
public class GroupFranchiseMeta {
    public final FeedItem item;
    public String title;
    public String franchiseId;
    public String remoteId;
    public String sectionTitle;
    /** 0-based. */
    public int pageIndex;
    public int pageCount;

    public GroupFranchiseMeta(FeedItem item) {
        this.item = item;
    }
}
