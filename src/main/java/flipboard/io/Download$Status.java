/*
 * States of a download. isFinal is what the prefetch holder checks to know it may let go. Loading,
 * Progress and Paused can still change.
 */
package flipboard.io;

/**
 * Where a download stands. Ready, NotFound, Failed and Timeout end it; Paused waits for the
 * network, or over restricted mobile data for the user to ask for it.
 */
public enum Download$Status {
    Loading,
    Progress,
    Ready,
    NotFound,
    Failed,
    Timeout,
    Paused;

    public boolean isFinal() {
        return this == Ready || this == NotFound || this == Failed || this == Timeout;
    }
}
