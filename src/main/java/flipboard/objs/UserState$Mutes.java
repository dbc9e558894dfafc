/*
 * Keeps two collections of muted authors; both start empty on a new instance, so adding to them
 * needs no creation step, and the section map is keyed by section id.
 */
package flipboard.objs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The authors the user muted: everywhere (authors) and within single sections (by section id).
 */
public class UserState$Mutes extends Base {
    public List<UserState$MutedAuthor> authors = new ArrayList<UserState$MutedAuthor>();
    public Map<String, List<UserState$MutedAuthor>> authorsBySection = new HashMap<String, List<UserState$MutedAuthor>>();
}
