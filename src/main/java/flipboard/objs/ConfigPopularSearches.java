/*
 * Plain container: a list title plus the categories, each with its keywords.
 */
package flipboard.objs;

import java.util.List;

/**
 * popularSearches.json: a title and the suggested searches, by category.
 */
public class ConfigPopularSearches extends Base {
    public String title;
    public List<ConfigPopularSearches$Category> categories;
}
