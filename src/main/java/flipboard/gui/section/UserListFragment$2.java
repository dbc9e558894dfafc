/*
 * Row click listener: maps the tapped position to a section link, reuses the user's own section
 * with that id when there is one, otherwise builds one from the link, and opens it with a source
 * naming where the follow came from.
 */
package flipboard.gui.section;

import android.view.View;
import android.widget.AdapterView;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

/**
 * A tap on a row opens that person's profile.
 */
class UserListFragment$2 implements AdapterView.OnItemClickListener {
    final UserListFragment fragment;

    UserListFragment$2(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeedSectionLink link = fragment.adapter.getLink(position);
        // The adapter gives null for out-of-range positions, so such taps are ignored, as are taps
        // while a touch counts as moving.
        if (link == null || FlipboardManager.instance.isTouchMoving()) {
            return;
        }
        Section section = FlipboardManager.instance.currentUser.getSectionById(link.remoteId);
        if (section == null) {
            section = new Section(link);
        }
        // followFrom's enum name is sent as the source, or userList when none was set.
        String source = fragment.followFrom == null ? "userList" : fragment.followFrom.name();
        ActivityUtil.openSection((FlipboardActivity) fragment.getActivity(), section, source);
    }
}
