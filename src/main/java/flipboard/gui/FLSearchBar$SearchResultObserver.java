/*
 * Callback pair that FLSearchBar's observer implements: one call for each result list, including
 * the immediate empty list, and one for each failed query.
 */
package flipboard.gui;

import flipboard.objs.SearchResultCategory;

import java.util.List;

/**
 * Hears the results of an FLSearchBar query. startTime is when the search was sent, in
 * System.currentTimeMillis time. clearOnEmpty marks the empty list sent when the query was
 * cleared, which is no search of its own.
 */
public interface FLSearchBar$SearchResultObserver {
    void onSearchResults(List<SearchResultCategory> results, boolean clearOnEmpty, long startTime);

    /**
     * Gets the same startTime the results would have carried.
     */
    void onSearchFailed(long startTime);
}
