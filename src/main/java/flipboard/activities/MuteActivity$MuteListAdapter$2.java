/*
 * Tap listener bound to one author row and its checkbox; it records the new checked state and
 * flips the author's pending-change flag.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

/**
 * The checkbox of an author row: a tap mutes or unmutes it, taking effect when the screen pauses.
 */
class MuteActivity$MuteListAdapter$2 implements View.OnClickListener {
    final MuteActivity$MuteListAdapter adapter;
    final MuteActivity$MuteListAdapter$Author author;
    final CheckBox checkBox;

    MuteActivity$MuteListAdapter$2(MuteActivity$MuteListAdapter adapter, MuteActivity$MuteListAdapter$Author author, CheckBox checkBox) {
        this.adapter = adapter;
        this.author = author;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // CheckBox toggles itself before its click listener runs, so isChecked already holds the
        // state after this tap.
        author.muted = checkBox.isChecked();
        // A second tap undoes the first, so there is nothing left to send.
        author.changed = !author.changed;
    }
}
