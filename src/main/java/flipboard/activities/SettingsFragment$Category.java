package flipboard.activities;

import java.util.ArrayList;

/**
 * A group of rows. The first row is always its title, made by the byte constructor.
 */
class SettingsFragment$Category {
    final ArrayList rows = new ArrayList();

    public SettingsFragment$Category(String str) {
        this.rows.add(new SettingsFragment$RowItem(str, (byte) 0));
    }
}
