/*
 * Result observer for one comment post, holding the comment already added locally. Each outcome
 * moves its work onto the main thread. Success reloads commentary through postOnMainThreadAfter
 * with a delay argument of 2000, and failure shows an alert. A relogin request shows the dialog
 * against the fragment's current activity, ignoring the one passed in, then rolls back the local
 * comment.
 */
package flipboard.activities;

import flipboard.json.FLObject;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.service.FlipboardManager;
import flipboard.service.ServiceReloginObserver;

class SocialCardFragment$7$1 extends ServiceReloginObserver {

    final CommentaryResult$Item$Commentary commentary;

    final SocialCardFragment$7 sendTask;

    SocialCardFragment$7$1(SocialCardFragment$7 sendTask, CommentaryResult$Item$Commentary commentary) {
        this.sendTask = sendTask;
        this.commentary = commentary;
    }

    @Override
    public final void onSuccess(FLObject result) {
        FlipboardManager.instance.postOnMainThreadAfter(2000L, new SocialCardFragment$7$1$1(this));
    }

    @Override
    public final void onFailure(String error) {
        this.sendTask.fragment.flipboardManager.runOnMainThread(new SocialCardFragment$7$1$2(this));
    }

    @Override
    public final void showReloginDialog(FlipboardActivity flipboardActivity, String alertTitle, String alertMessage) {
        super.showReloginDialog((FlipboardActivity) this.sendTask.fragment.getActivity(), alertTitle, alertMessage);
        this.sendTask.fragment.flipboardManager.runOnMainThread(new SocialCardFragment$7$1$3(this));
    }
}
