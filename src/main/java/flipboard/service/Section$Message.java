package flipboard.service;

/**
 * What a Section tells its observers. NEW_ITEMS carries the list of items that an update brought
 * (all of them after a refresh, the next page otherwise); END_UPDATE carries an FLObject with
 * "changes", "refresh", "EOF", "strategy" and, after a failure, "error"; ACCEPT_INVITE carries the
 * Invite to a magazine that the section offers.
 */
public enum Section$Message {
    NEW_ITEMS, END_UPDATE, NEW_COVER_ITEM, NEW_SIDEBAR_DATA, NEW_TOC_ITEM, ACCEPT_INVITE
}
