/*
 * Sets the image loading mode from a three-item list, where index 0 is enabled, 1 is on demand and
 * 2 is disabled. The mode is passed to NetworkManager, then the settings list is invalidated and
 * the dialog dismissed.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;

class SettingsFragment$56 extends FLDialogAdapter {
    final SettingsFragment settings;

    SettingsFragment$56(SettingsFragment fragment) {
        this.settings = fragment;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        // Any other index changes no mode, but the list is still invalidated and the dialog
        // dismissed.
        switch (i) {
            case 0:
                NetworkManager.instance.setImageLoadingMode("enabled");
                break;
            case 1:
                NetworkManager.instance.setImageLoadingMode("ondemand");
                break;
            case 2:
                NetworkManager.instance.setImageLoadingMode("disabled");
                break;
        }
        this.settings.adapter.notifyDataSetInvalidated();
        dialogFragment.dismiss();
    }
}
