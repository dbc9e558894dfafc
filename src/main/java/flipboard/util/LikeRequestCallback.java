/*
 * Reports the failure of a like or unlike request. It logs the failure on SocialHelper's log, then
 * posts to the main thread a toast that names the service and is worded by wantsLike.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;

/**
 * Screen side of one like or unlike. FeedItem$LikeCompletion holds it weakly and passes the
 * request's result on, so a closed screen gets nothing; the item's own state is the completion's
 * business. A failure is told with a toast while the activity is still shown.
 */
class LikeRequestCallback implements Flap$JSONResultObserver {
    final boolean wantsLike;
    final FlipboardActivity activity;
    final ConfigService service;

    LikeRequestCallback(boolean wantsLike, FlipboardActivity activity, ConfigService service) {
        this.wantsLike = wantsLike;
        this.activity = activity;
        this.service = service;
    }

    /**
     * A success needs nothing on screen.
     */
    @Override
    public void onSuccess(FLObject result) {
    }

    @Override
    public void onFailure(String message) {
        SocialHelper.log.warning("%s on %s failed: %s", wantsLike ? "like" : "unlike", service.id, message);
        // The result may arrive off the main thread, so the toast is posted; isActive is read only
        // when the post runs, because the screen may have closed by then.
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isActive) {
                    // wantsLike picks the string, so a failed like and a failed unlike are worded
                    // differently.
                    int format = wantsLike ? R.string.like_failed_format : R.string.unlike_failed_format;
                    FLToast.showAlertToast(activity, Format.format(activity.getString(format), service.getDisplayName()));
                }
            }
        });
    }
}
