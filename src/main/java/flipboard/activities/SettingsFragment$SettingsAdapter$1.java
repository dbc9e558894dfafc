/*
 * Click listener for a toggle row's checkbox. It saves the box's checked state under the row's
 * preferenceKey and then runs the row's performAction. Nothing happens while the manager reports a
 * touch in motion.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

class SettingsFragment$SettingsAdapter$1 implements View.OnClickListener {
    final SettingsFragment$RowItem item;
    final CheckBox toggle;
    final SettingsFragment.SettingsAdapter adapter;

    SettingsFragment$SettingsAdapter$1(SettingsFragment.SettingsAdapter settingsAdapter, SettingsFragment$RowItem rowItem, CheckBox checkBox) {
        this.adapter = settingsAdapter;
        this.item = rowItem;
        this.toggle = checkBox;
    }

    @Override
    public void onClick(View view) {
        // Clicks during a moving touch are ignored, so neither the preference nor the action
        // changes.
        if (!this.adapter.settings.flipboardManager.isTouchMoving()) {
            this.adapter.settings.prefs.edit().putBoolean(this.item.preferenceKey, this.toggle.isChecked()).commit();
            // Runs after the commit, so the action sees the new value already stored.
            this.item.performAction();
        }
    }
}
