package flipboard.objs;

import java.util.ArrayList;
import java.util.List;

public class SectionListResult extends FlapObjectResult {
    public String nextPageUrl;
    public List<SectionListItem> sections;
    public List<SectionListItem> fallbackSections;

    public final List<ContentDrawerListItem> getItems() {
        // fallbackSections is used only when sections is null, not when it is empty.
        return flatten((this.sections != null) ? this.sections : this.fallbackSections);
    }

    /**
     * Header items are replaced by a header entry followed by their children. For example [A, H(B,
     * C), D] gives [A, header "H", B, C, D]. A null input gives an empty list.
     */
    public static List<ContentDrawerListItem> flatten(List<SectionListItem> sectionListItems) {
        List<ContentDrawerListItem> flatList = new ArrayList<ContentDrawerListItem>(sectionListItems != null ? sectionListItems.size() : 0);
        if (sectionListItems != null) {
            for (ContentDrawerListItem item : sectionListItems) {
                if (item instanceof SectionListItem && ((SectionListItem) item).isHeader) {
                    SectionListItem headerSectionList = (SectionListItem) item;
                    // expand header items to top level, adding a special header list item to contain header title
                    flatList.add(new ContentDrawerListItemHeader(String.valueOf(headerSectionList.getTitle()), null));
                    // getChildItems flattens again, so headers nested inside headers are expanded
                    // as well; a header without children gives null there and adds nothing.
                    if (item.getChildItems() != null) {
                        flatList.addAll(item.getChildItems());
                    }
                } else {
                    flatList.add(item);
                }
            }
        }
        return flatList;
    }
}
