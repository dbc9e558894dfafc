/*
 * One row of the mute list, wrapping a stored muted author. The checkbox listener updates muted
 * and changed, and the comparator sorts rows by getDisplayName.
 */
package flipboard.activities;

import flipboard.objs.UserState$MutedAuthor;

/**
 * A muted author row. muted follows the checkbox; changed is set while it differs from the stored
 * state, so that onPause sends only real changes.
 */
class MuteActivity$MuteListAdapter$Author {
    final MuteActivity$MuteListAdapter adapter;
    final UserState$MutedAuthor mutedAuthor;
    /**
     * Starts true, because each row stands for an author who is already muted.
     */
    boolean muted = true;
    /**
     * Starts false, and each tap flips it. For example, two taps leave it false, so nothing is
     * sent.
     */
    boolean changed;

    MuteActivity$MuteListAdapter$Author(MuteActivity$MuteListAdapter adapter, UserState$MutedAuthor mutedAuthor) {
        this.adapter = adapter;
        this.mutedAuthor = mutedAuthor;
    }

    /**
     * The author's display name, or the user name when there is none.
     */
    final String getDisplayName() {
        // If authorDisplayName is null or "", authorUsername is used instead. If both are missing
        // the result is "", so callers such as the comparator never get null.
        String name = mutedAuthor.authorDisplayName;
        if (name == null || name.length() == 0) {
            name = mutedAuthor.authorUsername;
        }
        return name != null ? name : "";
    }
}
