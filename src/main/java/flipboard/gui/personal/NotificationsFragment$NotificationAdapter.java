/*
 * Backs the notifications list with a message list that starts empty and is replaced whole by
 * setMessages, which also tells the list to redraw. Rows are reused when the list offers one. Each
 * row's title and relative send time are set from its message.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.GCMMessage;

import java.util.Collections;
import java.util.List;

/**
 * One row per message: its title and how long ago it was sent.
 */
class NotificationsFragment$NotificationAdapter extends BaseAdapter {
    final Context context;
    /**
     * Starting with the empty list makes getCount 0 before the first load arrives.
     */
    List<GCMMessage> messages = Collections.emptyList();

    NotificationsFragment$NotificationAdapter(Context context) {
        this.context = context;
    }

    final void setMessages(List<GCMMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a place in the current list, not a particular
        // message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.notification_row, parent, false);
        // A dateSent below 100000000000 is taken as seconds, so 1,000 becomes 1,000,000 ms; a
        // larger value is used as milliseconds. A zero date leaves the subtitle blank rather than
        // showing a time near the epoch.
        GCMMessage message = messages.get(position);
        ((TextView) row.findViewById(R.id.title)).setText(message.getTitle(context));
        // dateSent is in seconds, or already in milliseconds as PushNotification reads it; 0 means
        // the message did not say.
        long sent = message.dateSent < 100000000000L ? message.dateSent * 1000 : message.dateSent;
        ((TextView) row.findViewById(R.id.subtitle)).setText(message.dateSent > 0
                ? DateUtils.getRelativeTimeSpanString(sent, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                : null);
        return row;
    }
}
