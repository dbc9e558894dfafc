/*
 * Runs the manage-cache screen: it loads the cache location and size from preferences into fields,
 * lets the user change them through list dialogs, and applies them only through a confirmation
 * dialog. The adapter renders the fields and the dialog listeners edit them. CacheConfigActivity$3
 * writes preferences and decides between clearing the cache with an app restart or simply
 * finishing. settingsChanged marks a pending clear.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.gui.dialog.FLAlertDialogFragment;

public class CacheConfigActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    CacheConfigActivity$CacheConfigAdapter adapter;
    /**
     * True when a clear is pending; it is set by the clear-cache row or by a saved location
     * change, and cleared when the confirm dialog reports dismissal.
     */
    boolean settingsChanged;
    String cacheLocation;
    String cacheSize;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // These defaults must equal those in onBackPressed and in the confirm listener, or an
        // untouched screen would look changed.
        this.cacheLocation = prefs.getString("cache_location", "external");
        this.cacheSize = prefs.getString("cache_size", "128MB");
        setContentView(R.layout.cache_config_screen);
        ((FLActionBar) findViewById(R.id.actionbar)).setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
        ((FLTextIntf) findViewById(R.id.title)).setText(getText(R.string.settings_manage_cache));

        ListView listView = (ListView) findViewById(R.id.cache_list);
        this.adapter = new CacheConfigActivity$CacheConfigAdapter(this);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks are ignored while the manager is busy. Position 0, the summary, falls to default
        // and does nothing.
        if (manager.isBusy()) {
            return;
        }
        switch (position) {
            case 1:
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.setTitle(R.string.cache_location);
                String[] options = {getResources().getString(
                        R.string.cache_location_internal),
                        getResources().getString(
                                R.string.cache_location_external)};
                // Pre-checks the entry matching the current choice: 0 for internal, 1 otherwise.
                int checkedIndex = cacheLocation.equals("internal") ? 0 : 1;
                dialog.listener = new CacheConfigActivity$1(this);
                dialog.setItems(options, checkedIndex);
                dialog.show(getSupportFragmentManager(), "cache_location");
                return;
            case 2:
                FLAlertDialogFragment sizeDialog = new FLAlertDialogFragment();
                String[] sizes = SettingsFragment.memorySizeLabels;
                sizeDialog.setTitle(R.string.cache_snapshot_storage_limit);
                String currentSize = this.cacheSize;
                int length = sizes.length;
                int selectedIndex = 0;
                // Linear search for the current size among the labels; a stored value that is not
                // in the list leaves selectedIndex at -1.
                while (true) {
                    if (selectedIndex >= length) {
                        selectedIndex = -1;
                        break;
                    } else if (sizes[selectedIndex].equals(currentSize)) {
                        break;
                    } else {
                        selectedIndex++;
                    }
                }
                sizeDialog.setItems(sizes, selectedIndex);
                sizeDialog.listener = new CacheConfigActivity$2(this, sizes);
                sizeDialog.show(getSupportFragmentManager(), "cache_size");
                return;
            case 3:
                // Clearing is not immediate: the flag makes an accepted confirmation clear the
                // cache and restart the app.
                this.settingsChanged = true;
                showConfirmDialog();
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        boolean unchanged = true;
        // Leaving is intercepted if a clear is pending or either field differs from its saved
        // preference; the user must then go through the confirm dialog instead.
        if (this.settingsChanged || !this.cacheLocation.equals(
                this.prefs.getString("cache_location", "external")) || !this.cacheSize.equals(
                this.prefs.getString("cache_size", "128MB"))) {
            unchanged = false;
        }
        if (unchanged) {
            super.onBackPressed();
        } else {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.setTitle(R.string.settings_manage_cache);
        dialog.setMessage(R.string.confirm_clear_cache);
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.setPositiveButton(R.string.ok_button);
        dialog.listener = new CacheConfigActivity$3(this);
        dialog.show(getSupportFragmentManager(), "cache_confirmation");
    }
}
