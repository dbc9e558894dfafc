/*
 * Lists the search modes. Each constant carries the text sent as the request's "type" parameter,
 * and Flap$SearchRequest decides by constant whether to read items or categories.
 */
package flipboard.service;

/**
 * How much a search asks for. MEDIUM streams single quick results and FULL single results of
 * every service; MEDIUM2 (the compact search) returns categories, MORE the next page of one.
 */
public enum Flap$SearchType {
    MEDIUM("medium"),
    MEDIUM2("medium2"),
    FULL("full"),
    MORE("more");

    /** The value of the "type" parameter that the server reads. */
    public final String param;

    Flap$SearchType(String param) {
        this.param = param;
    }
}
