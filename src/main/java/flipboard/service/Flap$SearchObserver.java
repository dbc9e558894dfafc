/*
 * Callback contract for Flap$SearchRequest. Item-by-item searches call onSearchResult once per
 * item. Category searches call onSearchResults, or onMoreSearchResults for a further page. A
 * successful reply then ends with onSearchComplete, while a failure calls onSearchError instead.
 * The elapsed time of a search is the current time minus startTime.
 */
package flipboard.service;

import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultItem;

import java.util.List;

/**
 * Hears one search. Results come first (single ones for MEDIUM searches, categories for FULL and
 * MORE), then exactly one onSearchComplete or onSearchError. startTime is the time in ms at which
 * the search was sent, so the observer can work out how long it took.
 */
public interface Flap$SearchObserver {

    /**
     * Carries no startTime; the timing for these results arrives with the onSearchComplete that
     * follows.
     */
    void onSearchResult(String query, SearchResultItem result);

    void onSearchResults(String query, List<SearchResultCategory> results, long startTime);

    /** The next page of one category; requestId is the id the caller passed to Flap.search. */
    void onMoreSearchResults(String query, List<SearchResultCategory> results, int requestId, long startTime);

    void onSearchComplete(String query, long startTime);

    void onSearchError(Throwable error, String query, long startTime);
}
