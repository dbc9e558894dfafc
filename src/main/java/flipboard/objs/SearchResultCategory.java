package flipboard.objs;

import java.util.List;

/**
 * A titled group of search result items with optional footer text.
 */
public class SearchResultCategory {
    public String title;
    public List<SearchResultItem> items;
    public String footerText;
    public String key;
    /**
     * The query that asks for more of this category, or null when there is no more.
     */
    public String moreResult;
}
