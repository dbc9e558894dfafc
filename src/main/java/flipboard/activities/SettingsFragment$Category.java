package flipboard.activities;

import java.util.ArrayList;

/**
 * A group of rows under a header. The category is itself the header row, made by the byte
 * constructor; its rows follow it directly in the adapter's flat positions.
 */
class SettingsFragment$Category extends SettingsFragment$RowItem {
    final ArrayList<SettingsFragment$RowItem> rows = new ArrayList<SettingsFragment$RowItem>();

    public SettingsFragment$Category(String title) {
        super(title, (byte) 0);
    }

    @Override
    void performAction() {
        // do nothing, categories are not selectable
    }
}
