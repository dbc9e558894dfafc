/*
 * Names the events a User sends its observers; STATE_CHANGED and SYNC_SUCCEEDED carry null, and
 * SECTIONS_CHANGED carries null or the section that changed.
 */
package flipboard.service;

/**
 * What a User tells its observers. SECTION_ADDED, SECTION_REMOVED and FOLLOWING_CHANGED carry the
 * Section, ACCOUNT_ADDED and ACCOUNT_REMOVED the Account, MAGAZINES_CHANGED the list of magazines,
 * SYNC_FAILED the section whose follow change was not sent (or null).
 */
public enum User$Message {
    SYNC_SUCCEEDED, SYNC_FAILED, SECTIONS_CHANGED, SECTION_ADDED, SECTION_REMOVED, FOLLOWING_CHANGED,
    ACCOUNT_ADDED, ACCOUNT_REMOVED, MAGAZINES_CHANGED, STATE_CHANGED
}
