/*
 * A table-of-contents entry that can nest child entries; as a drawer section it gives the drawer
 * its children as an already flattened list.
 */
package flipboard.objs;

import java.util.List;

public class SectionListItem extends ContentDrawerListItemSection {
    public String sectionId;
    public boolean isHidden;
    public List<SectionListItem> children;
    public String title;
    public String subtitle;
    public boolean isHeader;
    public Image image;
    public boolean expanded;
    public Author author;
    public boolean pinned;
    public ConfigBrick brick;

    @Override
    public final List<ContentDrawerListItem> getChildItems() {
        // Flattening runs only while childItems is null, so the result is cached and later changes
        // to children are not seen; with no children the result stays null.
        if (childItems == null && children != null)
            childItems = SectionListResult.flatten(children);
        return childItems;
    }

    @Override
    public final boolean hasContent() {
        // A title alone is enough for the entry to count as having content.
        return super.hasContent() || title != null;
    }

    @Override
    public final boolean isExpanded() {
        return expanded;
    }

    @Override
    public final boolean isPinned() {
        return pinned;
    }

    @Override
    public final int getViewType() {
        return 8;
    }

    @Override
    public final String getTitle() {
        return title;
    }


}
