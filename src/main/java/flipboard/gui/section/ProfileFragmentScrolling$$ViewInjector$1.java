/*
 * Click handler for the find-friends view. Anonymous users get an alert saying they cannot follow
 * anyone. Any other user gets the find-friends screen for their own uid, tagged with the profile
 * follow source.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.UsageEventV2$FollowFrom;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;
import flipboard.util.Format;

final class ProfileFragmentScrolling$$ViewInjector$1 implements View.OnClickListener {
    final ProfileFragmentScrolling scrolling;

    ProfileFragmentScrolling$$ViewInjector$1(ProfileFragmentScrolling scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is shown under the tag "login" in the activity's support fragment manager
        // instead of navigating anywhere.
        if (FlipboardManager.instance.currentUser.isAnonymous()) {
            FLAlertDialogFragment alert = new FLAlertDialogFragment();
            alert.setTitle(R.string.cannot_follow_someone_title);
            String body = scrolling.getString(R.string.cannot_follow_self_body_toast_version);
            String detail = scrolling.getString(R.string.cannot_follow_body_guest_account_toast_version);
            // The dialog text is the detail string formatted into the body string by
            // Format.format.
            alert.message = Format.format(body, detail);
            alert.setPositiveButton(R.string.ok);
            alert.show(scrolling.getActivity().getSupportFragmentManager(), "login");
        } else {
            // The follow source is passed as the enum constant's name string, not as the enum
            // itself.
            ActivityUtil.openFindFriends(scrolling.getActivity(), FlipboardManager.instance.currentUser.uid, UsageEventV2$FollowFrom.profile.name());
        }
    }
}
