package flipboard.activities;

/**
 * One settings row. The three-argument constructor makes a toggle bound to a preference key and
 * its default; the others make plain rows whose click runs performAction. The summary line shows
 * subtitle, or getValue() when there is none.
 */
class SettingsFragment$RowItem {
    final boolean isToggle;
    final String title;
    String subtitle = null;
    String value;
    String preferenceKey;
    boolean enabled;
    boolean defaultChecked;
    /**
     * -1 until a position is assigned.
     */
    int position = -1;

    SettingsFragment$RowItem(String title) {
        this(title, null, null, false, false);
    }

    SettingsFragment$RowItem(String title, String value) {
        this(title, value, null, false, false);
    }

    /**
     * The only toggle constructor: it sets the preference key and the default checked state, and
     * leaves value null.
     */
    SettingsFragment$RowItem(String title, String preferenceKey, boolean defaultChecked) {
        this(title, null, preferenceKey, true, defaultChecked);
    }

    private SettingsFragment$RowItem(String title, String value, String preferenceKey, boolean isToggle, boolean defaultChecked) {
        this.title = title;
        this.value = value;
        this.preferenceKey = preferenceKey;
        this.isToggle = isToggle;
        this.defaultChecked = defaultChecked;
    }

    /**
     * Title rows are the only ones created enabled. The other constructors leave enabled false.
     */
    SettingsFragment$RowItem(String title, byte unused) {
        this.title = title;
        this.isToggle = false;
        this.enabled = true;
    }

    String getValue() {
        return this.value;
    }

    void performAction() {
    }
}
