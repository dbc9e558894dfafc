/*
 * Settings screen for push notifications: loads the user's push settings, or a new empty FLObject
 * when there are none, lists them through NotificationSettingsActivity$NotificationAdapter, and
 * writes them back to the user in onDestroy only if a row was toggled.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;

public class NotificationSettingsActivity extends FlipboardActivity {
    /**
     * Set by the adapter on any click, even one later undone by a second click.
     */
    boolean changed;
    FLObject settings;

    private NotificationSettingsActivity$NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        // settings must be non-null before the adapter is built, because its constructor and rows
        // read it.
        this.settings = FlipboardManager.instance.currentUser.getPushSettings();
        if (this.settings == null) {
            this.settings = new FLObject();
        }
        ((FLActionBar) findViewById(R.id.actionbar)).setHomeButtonStyle(FLActionBar$HomeButtonStyle.INVERTED);
        ((FLLabelTextView) findViewById(R.id.title)).setText(getText(R.string.settings_notifications));

        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new NotificationSettingsActivity$NotificationAdapter(this);
        listView.setAdapter(adapter);
        // The adapter is also the click listener, since it owns the rows and the toggle logic.
        listView.setOnItemClickListener(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Changes are saved once when the screen goes away rather than on each click.
        if (this.changed) {
            FlipboardManager.instance.currentUser.setPushSettings(this.settings);
        }
    }
}
