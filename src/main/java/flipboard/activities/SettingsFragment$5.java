/*
 * A settings row with a title and a fixed value; clicking it starts CreateAccountActivity from the
 * fragment's activity.
 */
package flipboard.activities;

import android.content.Intent;

class SettingsFragment$5 extends SettingsFragment$RowItem {
    final SettingsFragment settings;

    SettingsFragment$5(SettingsFragment fragment, String title, String value) {
        super(title, value);
        this.settings = fragment;
    }

    @Override
    final void performAction() {
        this.settings.startActivity(new Intent(this.settings.getActivity(), CreateAccountActivity.class));
    }
}
