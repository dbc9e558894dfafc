/*
 * Base for every drawer-style row: subclasses give the view type and the title. The defaults here
 * make a row closed, unpinned and without children, and count it as having content only when it
 * has a title.
 */
package flipboard.objs;

import java.util.List;

/**
 * A row of the content drawer and of the lists built like it (search results, service section
 * lists, social networks): a header or a section-like entry. getViewType tells the adapters which
 * row view to use.
 */
public abstract class ContentDrawerListItem extends Base {

    public abstract int getViewType();

    public abstract String getTitle();

    /**
     * The rows under this one when it opens, or null.
     */
    public List<ContentDrawerListItem> getChildItems() {
        // Rows that never expand keep this null default, so callers must allow null.
        return null;
    }

    /**
     * Whether the row has anything to show or open.
     */
    public boolean hasContent() {
        return getTitle() != null;
    }

    public boolean isExpanded() {
        return false;
    }

    public boolean isPinned() {
        return false;
    }
}
