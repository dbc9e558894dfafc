package flipboard.activities;

import flipboard.app.R;

/**
 * A title-only row that opens the social networks screen of GenericFragmentActivity, titled with a
 * string resource.
 */
class SettingsFragment$7 extends SettingsFragment$RowItem {
    final SettingsFragment settings;

    SettingsFragment$7(SettingsFragment fragment, String title) {
        super(title);
        this.settings = fragment;
    }

    @Override
    final void performAction() {
        String screenTitle = this.settings.getString(R.string.accounts);
        this.settings.startActivity(GenericFragmentActivity.createIntent(this.settings.getActivity(), screenTitle, GenericFragmentActivity.TYPE_SOCIAL_NETWORKS));
    }
}
