/*
 * A search result header row with title, subtitle and header type; it passes nulls to the drawer
 * header base and reports its own title.
 */
package flipboard.objs;

public class SearchResultHeader extends ContentDrawerListItemHeader {
    protected SearchResultHeader() {
        super(null, null);
    }

    public String title;
    public String subtitle;

    @Override
    public final int getViewType() {
        return 14;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    public SearchResultHeader$HeaderType type;
}
