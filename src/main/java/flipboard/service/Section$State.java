/*
 * A plain holder of a section's update flags. Section locks on this object while it reads and
 * writes loading, pageKey and eof together.
 */
package flipboard.service;

/**
 * Where a section stands with the server: the page to fetch next, whether the feed has ended,
 * whether an update is running or due, and whether the section waits for the user to sign in to
 * its service again.
 */
public class Section$State {
    /**
     * null asks for the first page. applyUpdate stores the key that the server sent.
     */
    public String pageKey;
    public boolean eof;
    public boolean loading;
    public boolean needsUpdate;
    /**
     * Set when the section changes, and cleared by the database task once the row is written.
     */
    public boolean needsSave;
    public boolean requiresLogin;
    /** The items changed since the list showing them last looked. */
    public boolean changed;
    /** When the last update ended (System.currentTimeMillis), or 0. */
    public long lastUpdated;
}
