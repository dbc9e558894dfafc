/*
 * Result codes that an account update reports to its caller.
 */
package flipboard.service;

/**
 * Outcome of an account update; FAILED_WITH_MESSAGE carries a text to show as is.
 */
public enum FlipboardManager$UpdateAccountMessage {
    SUCCEEDED, FAILED, FAILED_WITH_MESSAGE
}
