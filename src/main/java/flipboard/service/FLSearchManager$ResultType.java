/*
 * Names the kinds of search that a search usage event reports, from the first search through to
 * account homes.
 */
package flipboard.service;

/**
 * What kind of search the results come from, for the search usage events; the local search sets
 * AccountHome or MyFlipboardAccount when the results include an account's home.
 */
public enum FLSearchManager$ResultType {
    Undefined, initial_search, more_results, third_party_search, AccountHome, MyFlipboardAccount
}
