/*
 * Per-query callback from the search service. It keeps the query and the send time it was made
 * for, and forwards only full result lists and errors to FLSearchBar's observer. Callbacks for
 * single items, completion and extra pages are ignored.
 */
package flipboard.gui;

import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultItem;
import flipboard.service.Flap$SearchObserver;

import java.util.List;

/**
 * Passes the server's answer for one query on to the search bar's observer, unless the user has
 * typed something else since.
 */
class FLSearchBar$1 implements Flap$SearchObserver {
    final FLSearchBar searchBar;
    final String query;
    final long startTime;

    FLSearchBar$1(FLSearchBar searchBar, String query, long startTime) {
        this.searchBar = searchBar;
        this.query = query;
        this.startTime = startTime;
    }

    /**
     * Compares the query this callback was made for with the field's trimmed text now, and also
     * needs an observer; e.g. results for "cat" that arrive after the user typed "cats" are
     * dropped.
     */
    final boolean isCurrent() {
        return searchBar.observer != null && query.equals(searchBar.getText().toString().trim());
    }

    @Override
    public void onSearchResults(String query, List<SearchResultCategory> results, long timeSpent) {
        if (isCurrent()) {
            // clearOnEmpty is false because these are real results; the send time is passed on,
            // not the service's timeSpent.
            searchBar.observer.onSearchResults(results, false, startTime);
        }
    }

    @Override
    public void onSearchError(Throwable error, String query, long timeSpent) {
        if (isCurrent()) {
            searchBar.observer.onSearchFailed(startTime);
        }
    }

    @Override
    public void onSearchComplete(String query, long timeSpent) {
    }

    @Override
    public void onSearchResult(String query, SearchResultItem result) {
    }

    @Override
    public void onMoreSearchResults(String query, List<SearchResultCategory> results, int requestId, long timeSpent) {
    }
}
