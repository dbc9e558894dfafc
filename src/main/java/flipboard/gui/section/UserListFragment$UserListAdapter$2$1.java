/*
 * Listener for the follow-all confirmation dialog. On confirm it marks and follows each user in
 * the tapped row's group, redraws the list and sends one bulk follow request whose observer
 * reports the count. On cancel it reports the follow-all as declined with a count of -1.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;

class UserListFragment$UserListAdapter$2$1
        extends FLDialogAdapter
{
    final UserListFragment$UserListAdapter$2 clickListener;

    UserListFragment$UserListAdapter$2$1(UserListFragment$UserListAdapter$2 clickListener)
    {
        this.clickListener = clickListener;
    }

    // Follows every user listed under the same header as the tapped one
    @Override
    public final void onPositiveClick(DialogFragment dialog)
    {
        // The group id of the tapped row decides which positions belong to the same header.
        long headerId = clickListener.adapter.getGroupId(clickListener.position);
        ArrayList<String> ids = new ArrayList<String>();
        int followableCount = 0;
        // Every position is scanned, not one contiguous block, so any row with a matching group id
        // counts; for example, group ids [1,1,2,1] with position 0 select positions 0, 1 and 3.
        for (int i = 0; i < clickListener.adapter.getCount(); i++) {
            if (headerId != clickListener.adapter.getGroupId(i)) {
                continue;
            }

            FeedSectionLink item = clickListener.adapter.getLink(i);
            // Positions without a link are skipped and are not counted.
            if (item != null) {
                item.following = true;
                // followed in the user's contents too, which the rows' buttons read
                FlipboardManager.instance.currentUser.followSection(new Section(item), true, null);
                ids.add(item.userId);
                followableCount++;
            }
        }

        // Redrawn before the network call, so the rows show as followed at once.
        clickListener.adapter.fragment.adapter.notifyDataSetChanged();
        // All collected ids go to the server in one call under the flipboard service.
        FlipboardManager.instance.followUsers(FlipboardManager.instance.currentUser,
                ids, "flipboard", new UserListFragment$UserListAdapter$2$1$1(this, followableCount));
    }

    @Override
    public final void onNegativeClick(DialogFragment dialog)
    {
        UserListFragment$UserListAdapter.reportFollowAll(clickListener.adapter, false, -1);
    }
}
