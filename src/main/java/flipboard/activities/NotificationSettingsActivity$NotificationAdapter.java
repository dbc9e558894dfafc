/*
 * Lists the push notification options named in the config setting, each with a checkbox bound to
 * the activity's settings object, and flips an option when its row is clicked. The constructor
 * pairs each name with the value stored for it; that value is later used only as the default for
 * getBoolean reads, with true when it is null. A click writes the new value into the settings and
 * sets the activity's changed flag, which decides whether the activity saves on destroy.
 */
package flipboard.activities;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

class NotificationSettingsActivity$NotificationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final NotificationSettingsActivity activity;
    List<Pair<String, Boolean>> items;

    @Override
    public Object getItem(int position) {
        return getPair(position);
    }

    public NotificationSettingsActivity$NotificationAdapter(NotificationSettingsActivity activity) {
        super();
        int size;
        this.activity = activity;
        // A null list gives an empty items list, so the screen shows no rows.
        List<String> configs = FlipboardManager.instance.getConfigSetting().PushNotificationSettings;
        if (configs != null) {
            size = configs.size();
        } else {
            size = 0;
        }
        this.items = new ArrayList(size);
        if (configs != null) {
            for (String name : configs) {
                // The value is taken once here; later reads go to settings first, so item.second
                // only matters as a default.
                this.items.add(new Pair(name, (Boolean) activity.settings.getValue(name)));
            }
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    private Pair<String, Boolean> getPair(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position is the id.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        Pair<String, Boolean> item = getPair(position);
        NotificationSettingsActivity$ViewHolder vh;
        // Recycled rows carry the ViewHolder set in their tag when first inflated.
        if (convertView != null) {
            vh = (NotificationSettingsActivity$ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(this.activity, R.layout.settings_notification_row, null);
            vh = new NotificationSettingsActivity$ViewHolder(this.activity);
            vh.label = (FLLabelTextView) convertView.findViewById(R.id.label);
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            vh.checkBox.setVisibility(View.VISIBLE);
            // The checkbox does not take taps itself; toggling goes through onItemClick on the
            // row.
            vh.checkBox.setClickable(false);
            convertView.setTag(vh);
        }
        // The label is the remote config text for the option name, not the name itself.
        vh.label.setText(FlipboardManager.instance.getRemoteConfigValue(item.first));
        boolean selected = this.activity.settings.getBoolean(item.first, item.second != null ? item.second.booleanValue() : true);
        vh.checkBox.setChecked(selected);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        boolean checked;
        Pair<String, Boolean> item = getPair(position);
        // The new value is the inverse of the current read: with no stored value and a null
        // snapshot the read is true, so the first click stores false.
        if (this.activity.settings.getBoolean(item.first, item.second != null ? item.second.booleanValue() : true)) {
            checked = false;
        } else {
            checked = true;
        }
        this.activity.settings.setValue(item.first, Boolean.valueOf(checked));
        ((NotificationSettingsActivity$ViewHolder) view.getTag()).checkBox.setChecked(checked);
        // Tells the activity to save the settings in onDestroy.
        this.activity.changed = true;
    }
}
