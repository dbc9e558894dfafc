/*
 * Turns a row pick in a list dialog fragment into a call on plain DialogInterface click listeners,
 * picked by position.
 */
package flipboard.util;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

import java.util.List;

/**
 * Runs the click listener of the row picked in a list dialog; the rows and the listeners were
 * added in the same order, so the row index is the listener index.
 */
class ChoiceDispatchListener extends FLDialogAdapter {
    /**
     * The list is kept as passed, not copied, so it must hold one listener per row, in row order.
     */
    final List<DialogInterface.OnClickListener> listeners;

    ChoiceDispatchListener(List<DialogInterface.OnClickListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public final void onItemSelected(DialogFragment dialog, int which) {
        // The fragment's underlying Dialog is passed on as the DialogInterface; a row index past
        // the end of the list makes get throw IndexOutOfBoundsException.
        listeners.get(which).onClick(dialog.getDialog(), which);
    }
}
