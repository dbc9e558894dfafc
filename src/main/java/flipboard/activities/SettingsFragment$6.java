/*
 * A title-only settings row whose click starts LoginActivity from the fragment's activity.
 */
package flipboard.activities;

import android.content.Intent;

class SettingsFragment$6 extends SettingsFragment$RowItem {
    final SettingsFragment settings;

    SettingsFragment$6(SettingsFragment fragment, String title) {
        super(title);
        this.settings = fragment;
    }

    @Override
    final void performAction() {
        this.settings.startActivity(new Intent(this.settings.getActivity(), LoginActivity.class));
    }
}
