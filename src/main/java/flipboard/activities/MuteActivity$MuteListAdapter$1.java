/*
 * Sorts the mute list's authors by getDisplayName, ignoring case. Because getDisplayName never
 * returns null, an author with no name sorts first as the empty string.
 */
package flipboard.activities;

import java.util.Comparator;

/**
 * Orders the authors by display name, ignoring case.
 */
class MuteActivity$MuteListAdapter$1 implements Comparator<MuteActivity$MuteListAdapter$Author> {
    final MuteActivity$MuteListAdapter adapter;

    MuteActivity$MuteListAdapter$1(MuteActivity$MuteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(MuteActivity$MuteListAdapter$Author a, MuteActivity$MuteListAdapter$Author b) {
        return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
    }
}
