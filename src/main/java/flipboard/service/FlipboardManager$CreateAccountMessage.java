/*
 * Result codes that an account creation reports to its caller.
 */
package flipboard.service;

/**
 * Outcome of an account creation; FAILED_WITH_MESSAGE carries a text to show as is.
 */
public enum FlipboardManager$CreateAccountMessage {
    SUCCEEDED, FAILED, FAILED_WITH_MESSAGE
}
