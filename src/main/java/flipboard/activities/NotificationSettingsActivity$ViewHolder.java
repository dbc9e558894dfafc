/*
 * Keeps the label and checkbox of one notification row together with the activity they belong to.
 */
package flipboard.activities;

import android.widget.CheckBox;

import flipboard.gui.FLLabelTextView;

/**
 * The views of one notification toggle row.
 */
class NotificationSettingsActivity$ViewHolder {
    final NotificationSettingsActivity activity;
    FLLabelTextView label;
    CheckBox checkBox;

    NotificationSettingsActivity$ViewHolder(NotificationSettingsActivity activity) {
        this.activity = activity;
    }
}
