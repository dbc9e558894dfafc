/*
 * A titled divider row that the mute list adapter places between groups of author rows.
 */
package flipboard.activities;

/**
 * A group title row of the muted list.
 */
class MuteActivity$MuteListAdapter$Header {
    final MuteActivity$MuteListAdapter adapter;
    final String title;

    MuteActivity$MuteListAdapter$Header(MuteActivity$MuteListAdapter adapter, String title) {
        this.adapter = adapter;
        this.title = title;
    }
}
