/*
 * Runs two kinds of search for the current user: search forwards the query to the Flap service,
 * while searchLocal matches it against the user's own account, sections and magazines. searchLocal
 * builds its list of LocalSearchableItem rows on the first call and reuses it afterwards, so later
 * changes to the user's sections are not seen by this instance. search records the last query and
 * type in public fields, and typed, set at construction, decides how each local row is labeled.
 */
package flipboard.service;

import android.content.Context;

import flipboard.objs.ConfigService;
import flipboard.objs.Magazine;
import flipboard.objs.SearchResultItem;
import flipboard.objs.UserService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FLSearchManager {

	final int version = 1;

	Context context;

	/**
	 * Written as a side effect by LocalSearchableItem constructors while the local list is built.
	 */
	FLSearchManager$ResultType resultType;

	public String searchQuery;
	public Flap$SearchType searchType;

	private List<FLSearchManager$LocalSearchableItem> localItems;

	boolean typed;

	public FLSearchManager(Context context, boolean typed) {
		this.context = context;
		this.typed = typed;
	}

	public final void search(String q, Flap$SearchType searchType, Flap$SearchObserver observer, String cursor, int count) {
		searchQuery = q;
		this.searchType = searchType;
		FlipboardManager fm = FlipboardManager.instance;
		fm.getFlap().search(fm.currentUser, q, searchType, observer, cursor, count);
	}

	public final void searchLocal(String q, FLSearchManager$LocalSearchObserver observer) {
		// make sure the flipsearch service is known to the config
		if (!FlipboardManager.instance.serviceMap.containsKey("flipsearch")) {
			ConfigService cs = new ConfigService();
			cs.id = "flipsearch";
			cs.path = "v1/social/sectionList";
			FlipboardManager.instance.serviceMap.put("flipsearch", cs);
		}
		// The order of adding is the account, then visible keyed sections, then titled magazines,
		// and that order decides which rows win when more than three match.
		if (localItems == null) {
			localItems = new ArrayList<FLSearchManager$LocalSearchableItem>();

			User user = FlipboardManager.instance.currentUser;
			if (!user.isAnonymous()) {
				Account account = user.getAccount("flipboard");
				UserService service = account.service;
				if (service.profile != null && service.profile.userId != null) {
					localItems.add(new FLSearchManager$LocalSearchableItem(this, account));
				}
			}

			List<Section> sections = user.sections;
			if (sections != null) {
				for (Section s : sections) {
					if (s.meta != null && s.meta.key != null && !s.isHidden()) {
						localItems.add(new FLSearchManager$LocalSearchableItem(this, s));
					}
				}
			}

			List<Magazine> magazines = FlipboardManager.instance.currentUser.getMagazines();
			if (magazines != null) {
				for (Magazine mag : magazines) {
					if (mag.title != null) {
						localItems.add(new FLSearchManager$LocalSearchableItem(this, mag));
					}
				}
			}
		}

		List<SearchResultItem> results = new ArrayList<SearchResultItem>();
		HashSet<String> usedSectionKeys = new HashSet<String>();

		for (FLSearchManager$LocalSearchableItem searchableItem : localItems) {
			// Rows without a dedup key are skipped, and the query is lowercased to match
			// searchText. Example: if matching rows are keyed a, a, b, c, d, the result holds the
			// first a, b and c, and the loop stops.
			if (searchableItem.extra != null && searchableItem.searchText.contains(q.toLowerCase())) {
				if (!usedSectionKeys.contains(searchableItem.extra)) {
					results.add(searchableItem);
					usedSectionKeys.add(String.valueOf(searchableItem.extra));
					// at most three local results
					if (results.size() == 3) {
						break;
					}
				}
			}
		}

		// The observer is called on the calling thread, even when the list is empty.
		observer.onResults(results, usedSectionKeys);
	}

	/**
	 * True for a non-null string with at least one character above a space, so "  " gives false.
	 */
	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}
}
