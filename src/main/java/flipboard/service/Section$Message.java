/*
 * Kinds of message that a Section posts to its observers.
 */
package flipboard.service;

/**
 * What a Section tells its observers. NEW_ITEMS carries the section's whole item list after an
 * update (a next page is added at its end); END_UPDATE carries an FLObject with
 * "changes", "refresh", "EOF", "strategy" and, after a failure, "error"; ACCEPT_INVITE carries the
 * Invite to a magazine that the section offers.
 */
public enum Section$Message {
    /**
     * Section posts NEW_COVER_ITEM with the new cover item, and posts NEW_SIDEBAR_DATA and
     * NEW_TOC_ITEM with null.
     */
    NEW_ITEMS, END_UPDATE, NEW_COVER_ITEM, NEW_SIDEBAR_DATA, NEW_TOC_ITEM, ACCEPT_INVITE
}
