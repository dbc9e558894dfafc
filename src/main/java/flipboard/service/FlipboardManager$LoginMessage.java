/*
 * Result codes that a sign-in reports to its caller.
 */
package flipboard.service;

/**
 * Outcome of a sign-in; SWITCHAROO means the server moved the session to another account.
 */
public enum FlipboardManager$LoginMessage {
    SUCCEEDED, FAILED, SWITCHAROO
}
