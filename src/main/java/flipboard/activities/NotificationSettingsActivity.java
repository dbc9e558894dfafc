package flipboard.activities;

import android.os.Bundle;
import android.widget.ListView;

import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;

/**
 * Edits push-notification toggles in settings. The user's settings are saved only on destroy, and
 * only if something was toggled.
 */
public class NotificationSettingsActivity extends FlipboardActivity {
    boolean changed;
    FLObject settings;

    private NotificationSettingsActivity$NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903322);
        this.settings = FlipboardManager.instance.currentUser.getPushSettings();
        // A user with no stored settings starts from an empty object, so every toggle shows its
        // default.
        if (this.settings == null) {
            this.settings = new FLObject();
        }
        ((FLActionBar) findViewById(2131361868)).setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
        ((FLLabelTextView) findViewById(2131362576)).setText(getText(2131559119));

        ListView listView = (ListView) findViewById(2131362116);
        adapter = new NotificationSettingsActivity$NotificationAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Edits are written once, when the screen is destroyed, not on each tap.
        if (this.changed) {
            FlipboardManager.instance.currentUser.setPushSettings(this.settings);
        }
    }
}
