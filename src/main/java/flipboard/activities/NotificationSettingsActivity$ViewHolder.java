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

    /**
     * The byte parameter is ignored; the adapter calls this form.
     */
    NotificationSettingsActivity$ViewHolder(NotificationSettingsActivity activity, byte unused) {
        this.activity = activity;
    }
}
