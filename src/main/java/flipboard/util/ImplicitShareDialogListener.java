/*
 * Handles the dialog that asks whether likes are shared on Facebook. The two buttons store the
 * answer in preferences and in the static Facebook setting before the like is sent. Cancelling
 * sends the like without storing anything, so the dialog can appear again. The fields carry the
 * like request that raised the question, so the like is sent whatever the user answers.
 */
package flipboard.util;

import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.settings.Facebook;

/**
 * Answer to "share likes on Facebook?": "yes" is the positive button, "no" the negative one.
 * An answer is stored, so the question is not asked again; a dismissed dialog stores nothing.
 * Either way the like that raised the question is sent.
 */
class ImplicitShareDialogListener extends FLDialogAdapter {
    final SharedPreferences prefs;
    final ConfigService service;
    final FeedItem item;
    final boolean wantsLike;
    final FlipboardActivity activity;
    final Section section;

    ImplicitShareDialogListener(SharedPreferences prefs, ConfigService service, FeedItem item, boolean wantsLike,
                                FlipboardActivity activity, Section section) {
        this.prefs = prefs;
        this.service = service;
        this.item = item;
        this.wantsLike = wantsLike;
        this.activity = activity;
        this.section = section;
    }

    /**
     * The choice is written to the preferences for later launches and to the static Facebook field
     * for the running app, then the pending like is sent.
     */
    private void answer(boolean share) {
        // apply writes to disk asynchronously and does not report failure.
        prefs.edit().putBoolean("implicit_share_facebook", share).apply();
        Facebook.implicit_share_facebook = share;
        SocialHelper.sendLikeRequest(service, item, wantsLike, activity, section);
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        answer(true);
    }

    @Override
    public final void onNegativeClick(DialogFragment dialog) {
        answer(false);
    }

    @Override
    public final void onCancel(DialogFragment dialog) {
        // Nothing is stored here, so the preference stays unset and the question may be asked
        // again on a later like.
        SocialHelper.sendLikeRequest(service, item, wantsLike, activity, section);
    }
}
