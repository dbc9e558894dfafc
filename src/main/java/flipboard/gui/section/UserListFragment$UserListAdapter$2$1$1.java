/*
 * Observer for the bulk follow request sent from the follow-all dialog. It carries how many users
 * were marked followed and passes that count to the adapter's reportFollowAll, with true on
 * success and false on failure.
 */
package flipboard.gui.section;

import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;

class UserListFragment$UserListAdapter$2$1$1
        implements Flap$JSONResultObserver
{
    final UserListFragment$UserListAdapter$2$1 dialogListener;
    /**
     * Number of non-null links marked followed in the tapped group; for example, 4 when the group
     * held 4 links.
     */
    final int followedCount;

    UserListFragment$UserListAdapter$2$1$1(UserListFragment$UserListAdapter$2$1 dialogListener, int followedCount)
    {
        this.dialogListener = dialogListener;
        this.followedCount = followedCount;
    }

    @Override
    public final void onSuccess(FLObject data)
    {
        // Success reports the count through reportFollowAll; an error reports a failure there too,
        // while the rows stay marked followed.
        UserListFragment$UserListAdapter.reportFollowAll(dialogListener.clickListener.adapter, true, followedCount);
    }

    @Override
    public final void onFailure(String errorMessage)
    {
        // The server's message is logged before the failure is reported.
        FlipboardManager.serviceLog.error("Could not follow all users - " + errorMessage);
        UserListFragment$UserListAdapter.reportFollowAll(dialogListener.clickListener.adapter, false, followedCount);
    }
}
