/*
 * Message kinds for the manager's observers. They cover changes to the section list, the adding
 * and removing of accounts, magazine changes, and the life cycle of the app's own account.
 */
package flipboard.service;

/**
 * What the manager tells its observers about the current user's sections and accounts.
 */
public enum FlipboardManager$SectionsAndAccountMessage {
    RESET_SECTIONS, SECTIONS_CHANGED, SOME_SECTIONS_NEED_UPDATING, ADD_ACCOUNT, REMOVE_ACCOUNT, MAGAZINES_CHANGED,
    FLIPBOARD_ACCOUNT_CREATED, FLIPBOARD_ACCOUNT_UPDATED, FLIPBOARD_ACCOUNT_LOGGED_IN
}
