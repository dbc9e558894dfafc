package flipboard.service;

/**
 * How much a search asks for. MEDIUM and MEDIUM2 stream single quick results (MEDIUM2 for the
 * compact search box), FULL returns whole categories, MORE the next page of one category.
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
