/*
 * A ListView whose owner turns edit mode on and off with setEditing. The mode sets the ListView
 * choice mode. While editing, performItemClick checks rows itself instead of passing the tap on,
 * and invalidateViews makes the rows redraw.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list with an edit mode that its owner turns on and off: while editing, rows are picked
 * (checked) by a tap instead of being opened, and setEditing(false) ends it and clears the picks.
 */
public class EditableListView extends ListView {
    public boolean editing;

    public EditableListView(Context context) {
        super(context);
    }

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEditing(boolean editing) {
        // Setting the same mode again does nothing, so the picks survive repeated calls.
        if (this.editing != editing) {
            this.editing = editing;
            if (!editing) {
                // The picks are cleared before leaving multiple-choice mode, so a later edit
                // session starts with nothing checked.
                clearChoices();
            }
            setChoiceMode(editing ? CHOICE_MODE_MULTIPLE : CHOICE_MODE_NONE);
            // Rebinds every visible row so each can show the new mode.
            invalidateViews();
        }
    }

    /** In edit mode a tap only checks or unchecks the row; the owner's click listener is not called. */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (editing) {
            // A tap flips the row's checked state and reports the click as handled.
            setItemChecked(position, !isItemChecked(position));
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
