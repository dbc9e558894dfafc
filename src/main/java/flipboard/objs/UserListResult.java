/*
 * Two public fields: the page's profile links and the key that asks for the next page.
 */
package flipboard.objs;

import java.util.List;

/**
 * A page of people (followers, following, found friends) as links to their profiles; pageKey
 * asks for the next page and is null on the last one.
 */
public class UserListResult extends FlapObjectResult {
    public List<FeedSectionLink> items;
    public String pageKey;
}
