/*
 * A row whose value is the selected edition's display name, or the automatic-edition string when
 * none is selected. Clicking it opens SwitchContentGuideActivity for a result.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;

class SettingsFragment$9 extends SettingsFragment$RowItem {
    final SettingsFragment settings;

    SettingsFragment$9(SettingsFragment fragment, String title) {
        super(title);
        this.settings = fragment;
    }

    @Override
    final String getValue() {
        return this.settings.flipboardManager.selectedEdition != null ? this.settings.flipboardManager.selectedEdition.displayName : this.settings.getResources().getString(R.string.settings_edition_automatic);
    }

    @Override
    public final void performAction() {
        // The result returns to this fragment's onActivityResult with request code 12345.
        this.settings.startActivityForResult(new Intent(this.settings.getActivity(), SwitchContentGuideActivity.class), 12345);
    }
}
