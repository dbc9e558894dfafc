/*
 * Static helpers that load a string resource and, for most strings, fill its placeholder with the
 * service's display name through Format.format. Besides the context, the service and the
 * alreadyFollowed flag are the only inputs; the flag picks between the already-following strings
 * and the error strings.
 */
package flipboard.gui;

import android.content.Context;

import flipboard.app.R;
import flipboard.objs.ConfigService;
import flipboard.util.Format;

/**
 * The texts of social actions on a service (like, share, follow), each naming the service as the
 * user knows it.
 */
public class SocialFormatter {

    /** Why a like needs a login to the item's service. */
    public static String getLoginMessage(Context context, ConfigService service) {
        // The service's display name fills the placeholder of the like-login string.
        return Format.format(context.getString(R.string.login_message_like), service.getDisplayName());
    }

    /** Why a share needs a login to the item's service. */
    public static String getShareLoginMessage(Context context, ConfigService service) {
        return Format.format(context.getString(R.string.login_message_share), service.getDisplayName());
    }

    /**
     * Same pattern for a share that failed: the message names the service.
     */
    public static String getFailureMessage(Context context, ConfigService service) {
        return Format.format(context.getString(R.string.share_failed_format), service.getDisplayName());
    }

    /**
     * A template that takes the author's name, the user's screen name on the service and the
     * service's name, in that order.
     */
    public static String getFollowTitle(Context context, ConfigService service) {
        // The template is returned unformatted, so the caller must fill in its values.
        return context.getString(R.string.follow_author_title_format);
    }

    public static String getFollowButton(Context context, ConfigService service) {
        return Format.format(context.getString(R.string.follow_author_button_format), service.getDisplayName());
    }

    public static String getErrorTitle(Context context, ConfigService service, boolean alreadyFollowed) {
        // The titles carry no service name, unlike the messages built below.
        return context.getString(alreadyFollowed ? R.string.follow_already_title : R.string.follow_error_title);
    }

    public static String getErrorMessage(Context context, ConfigService service, boolean alreadyFollowed) {
        // Both message strings take the service's display name as their one value.
        int format = alreadyFollowed ? R.string.follow_already_message_format : R.string.follow_error_message_format;
        return Format.format(context.getString(format), service.getDisplayName());
    }

    /** The service's word for a like, e.g. for a menu entry. */
    public static String getLikeText(Context context, ConfigService service) {
        // Returns the same resource string whatever the service.
        return context.getString(R.string.like_text);
    }
}
