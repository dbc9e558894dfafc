/*
 * Builds the list view with its empty view and adapter in onCreateView, requests the notifications
 * on each onResume, and opens a tapped message's action URL. The request's observer,
 * NotificationsFragment$1, parses the reply and posts it back. The adapter field is the shared
 * state it writes through, and onDestroyView clears it.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.model.GCMMessage;
import flipboard.service.FlipboardManager;

/**
 * The notifications tab: the messages the server has sent the user (someone followed you, shared
 * with you...), newest first, each titled as its push notification is. A message with an action
 * URL opens it when tapped.
 */
public class NotificationsFragment extends FlipboardFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    NotificationsFragment$NotificationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notifications_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.notifications_list);
        // The list shows this view whenever the adapter has no rows, including before the first
        // reply arrives.
        listView.setEmptyView(view.findViewById(R.id.notifications_empty));
        adapter = new NotificationsFragment$NotificationAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Loaded again each time the fragment resumes (the home screen coming back), since new
     * messages may have arrived; picking the tab again does not, as the pager keeps all five tabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        FlipboardManager manager = FlipboardManager.instance;
        // The request is made as the current user; each successful reply replaces the whole list
        // instead of merging into it.
        manager.getFlap().request(manager.currentUser, "GET", "/v1/social/notifications")
                .send(new NotificationsFragment$1(this));
    }

    /** Cleared so that a load answering after the view is gone shows nothing. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Messages without an action URL do nothing when tapped.
        GCMMessage message = (GCMMessage) adapter.getItem(position);
        if (message.actionURL != null) {
            // The URL goes into a generic view intent, so the system chooses the app or screen
            // that handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.actionURL)));
        }
    }
}
