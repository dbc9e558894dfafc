/*
 * Main-thread step after a contact scan: it sends the collected email addresses to a follow-list
 * lookup for the fragment's user and service, and the fragment receives the reply as its observer.
 */
package flipboard.gui.section;

import flipboard.service.Flap$FollowListRequest;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;

class UserListFragment$3$1
        implements Runnable
{
    final UserListFragment$3 task;
    final ArrayList<String> emails;

    UserListFragment$3$1(UserListFragment$3 task, ArrayList<String> emails)
    {
        this.task = task;
        this.emails = emails;
    }

    @Override
    public void run()
    {
        UserListFragment fragment = task.fragment;
        // The reply comes back through the fragment's onSuccess or onFailure, the same as for
        // server-paged lists.
        Flap$FollowListRequest.loadFromEmails(new Flap$FollowListRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser), fragment.userId, emails, fragment.serviceId, fragment);
    }
}
