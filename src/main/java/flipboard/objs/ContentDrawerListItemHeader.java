/*
 * Builds a header row from a given title and subtitle; view type 0 and hasContent false keep it
 * apart from section rows.
 */
package flipboard.objs;

/**
 * A header row. Its title and subtitle are given by the client when it builds a list; they are
 * transient so that a subclass read from JSON (SearchResultHeader) keeps its own fields.
 */
public class ContentDrawerListItemHeader extends ContentDrawerListItem {

    public transient String title;
    public transient String subtitle;

    public ContentDrawerListItemHeader(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean hasContent() {
        // False even when a title is set, so a header never counts as something to open.
        return false;
    }
}
