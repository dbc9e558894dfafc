/*
 * Applies a font size chosen from the list. The value at fontSizes[i] is saved as font_size, and
 * FlipboardApplication is told of the change. The settings list then gets a new SettingsAdapter
 * wired to the click listener given at construction. The dialog is not dismissed here.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLDialogAdapter;

class SettingsFragment$57 extends FLDialogAdapter {
    final AdapterView.OnItemClickListener listener;
    final SettingsFragment settings;

    SettingsFragment$57(SettingsFragment fragment, AdapterView.OnItemClickListener onItemClickListener) {
        this.settings = fragment;
        this.listener = onItemClickListener;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        // i must lie within fontSizes.
        this.settings.prefs.edit().putInt("font_size", this.settings.fontSizes[i]).commit();
        // Called after the commit, so the new size is already stored when the application reacts.
        FlipboardApplication.instance.onFontSizeChanged();
        // Rebuild the list so the rows pick up the new font size
        this.settings.adapter = this.settings.new SettingsAdapter();
        // The activity's layout must contain R.id.list; if findViewById returns null, the next
        // line throws.
        ListView listView = (ListView) this.settings.getActivity().findViewById(R.id.list);
        listView.setAdapter(this.settings.adapter);
        // A new adapter does not carry the row click handling, so the original listener is set
        // again.
        listView.setOnItemClickListener(this.listener);
    }
}
