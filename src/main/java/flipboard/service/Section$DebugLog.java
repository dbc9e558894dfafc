/*
 * An append-only text buffer, synchronized on each call, that keeps only its newest 8192
 * characters.
 */
package flipboard.service;

/**
 * A section's own short history of what its views did with it, for the debug "mark" report: the
 * last few entries, each started with a time stamp.
 */
public class Section$DebugLog {
    static final int MAX_LENGTH = 8192;
    private final StringBuilder text = new StringBuilder();

    public final synchronized Section$DebugLog startEntry() {
        text.append('\n').append(System.currentTimeMillis()).append(": ");
        trim();
        return this;
    }

    public final synchronized Section$DebugLog append(Object o) {
        text.append(o);
        trim();
        return this;
    }

    private void trim() {
        // Text is cut from the front, so the oldest text goes first. Example: at 8200 characters
        // the first 8 are deleted, which may split an entry.
        if (text.length() > MAX_LENGTH) {
            text.delete(0, text.length() - MAX_LENGTH);
        }
    }

    @Override
    public synchronized String toString() {
        return text.toString();
    }
}
