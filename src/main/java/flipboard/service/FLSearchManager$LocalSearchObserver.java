/*
 * Receives local search matches plus the set of keys used to drop duplicates.
 */
package flipboard.service;

import flipboard.objs.SearchResultItem;

import java.util.HashSet;
import java.util.List;

public interface FLSearchManager$LocalSearchObserver {
	void onResults(List<SearchResultItem> results, HashSet<String> usedKeys);
}
