/*
 * One titled group of keyword strings inside the popular searches config.
 */
package flipboard.objs;

import java.util.List;

public class ConfigPopularSearches$Category extends Base {
    public String title;
    public List<String> keywords;
}
