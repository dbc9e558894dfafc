/*
 * Adapter for a sticky-header list over the fragment's items. Rows are recycled through a holder
 * and filled by UserListFragment.bindRow; a row's header id is the hash of its service name, so
 * rows of one service share one header. Header views show the service's configured display name
 * and, for suggested lists, a caption that starts a follow-all for that group. reportFollowAll
 * logs the outcome of such a follow-all as a usage event.
 */
package flipboard.gui.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FollowButton;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.Flap$FollowListType;
import flipboard.service.FlipboardManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The people of a user list, grouped under a header per service they were found on. Lists of
 * suggested people offer to follow a whole group from its header.
 */
class UserListFragment$UserListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    final UserListFragment fragment;

    UserListFragment$UserListAdapter(UserListFragment fragment, byte unused) {
        this.fragment = fragment;
    }

    /** Reports the answer to a follow-all: followed or declined, and how many were followed (-1 for none asked). */
    static void reportFollowAll(UserListFragment$UserListAdapter adapter, boolean followed, int count) {
        // Logged against the list's service id; success goes out as 1 or 0, and num_items is set
        // only for a count of 0 or more.
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.follow_all_find_friends, UsageEventV2$EventCategory.social);
        event.setProperty(UsageEventV2$CommonEventData.target_id, adapter.fragment.serviceId);
        event.setProperty(UsageEventV2$CommonEventData.success, followed ? 1 : 0);
        if (count >= 0) {
            event.setProperty(UsageEventV2$CommonEventData.num_items, count);
        }
        event.sendAsync();
    }

    @Override
    public int getCount() {
        return fragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getLink(position);
    }

    public FeedSectionLink getLink(int position) {
        // Out-of-range positions give null instead of throwing, which callers here turn into the
        // flipboard group or an ignored tap.
        return position >= 0 && position < fragment.items.size() ? fragment.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the position, not the person, when the list
        // changes.
        return position;
    }

    /** Rows of the same service share a group. */
    public long getGroupId(int position) {
        FeedSectionLink link = getLink(position);
        // Rows without a service fall into the flipboard group.
        String service = link == null || link.service == null ? "flipboard" : link.service;
        return service.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserListFragment$Holder holder;
        if (convertView == null) {
            // The follow area's listener is bound once per row view, holding the holder, so it
            // acts on whatever link that holder shows after later rebinds.
            convertView = View.inflate(parent.getContext(), R.layout.user_list_row, null);
            holder = new UserListFragment$Holder();
            holder.image = (FLImageView) convertView.findViewById(R.id.user_row_image);
            holder.name = (TextView) convertView.findViewById(R.id.user_row_name);
            holder.info = (TextView) convertView.findViewById(R.id.user_row_info);
            holder.followButton = (FollowButton) convertView.findViewById(R.id.user_row_follow_button);
            convertView.findViewById(R.id.user_row_follow_area).setOnClickListener(new UserListFragment$UserListAdapter$1(this, holder));
            convertView.setTag(holder);
        } else {
            holder = (UserListFragment$Holder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so a recycled row shows this position's
        // link.
        UserListFragment.bindRow(fragment, holder, getLink(position));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        UserListFragment$HeaderHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.user_list_header, null);
            holder = new UserListFragment$HeaderHolder((byte) 0);
            holder.label = (FLTextIntf) convertView.findViewById(R.id.user_list_header_label);
            holder.caption = (TextView) convertView.findViewById(R.id.user_list_header_caption);
            convertView.setTag(holder);
        } else {
            holder = (UserListFragment$HeaderHolder) convertView.getTag();
        }
        FeedSectionLink link = getLink(position);
        // Same fallback as getGroupId, so the label names the group the row was placed in.
        String service = link == null || link.service == null ? "flipboard" : link.service;
        ConfigService config = FlipboardManager.instance.getConfigService(service);
        // The raw service string is shown when the config has no entry or no display name.
        holder.label.setText(config != null && config.getDisplayName() != null ? config.getDisplayName() : service);
        boolean suggested = fragment.listType == Flap$FollowListType.SUGGESTED_FOLLOWERS
            || fragment.listType == Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL;
        holder.caption.setVisibility(suggested ? View.VISIBLE : View.GONE);
        // The caption's listener is rebuilt with this position on every call and cleared for other
        // list types, so a recycled header never acts for another group.
        holder.caption.setOnClickListener(suggested ? new UserListFragment$UserListAdapter$2(this, position) : null);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return getGroupId(position);
    }
}
