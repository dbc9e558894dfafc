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

    SettingsFragment$RowItem(String str) {
        this(str, null, null, false, false);
    }

    SettingsFragment$RowItem(String str, String str2) {
        this(str, str2, null, false, false);
    }

    /**
     * The only toggle constructor: it sets the preference key and the default checked state, and
     * leaves value null.
     */
    SettingsFragment$RowItem(String str, String str2, boolean z) {
        this(str, null, str2, true, z);
    }

    private SettingsFragment$RowItem(String str, String str2, String str3, boolean z, boolean z2) {
        this.title = str;
        this.value = str2;
        this.preferenceKey = str3;
        this.isToggle = z;
        this.defaultChecked = z2;
    }

    /**
     * Title rows are the only ones created enabled. The other constructors leave enabled false.
     */
    SettingsFragment$RowItem(String str, byte b) {
        this.title = str;
        this.isToggle = false;
        this.enabled = true;
    }

    String getValue() {
        return this.value;
    }

    void performAction() {
    }
}
