/*
 * Answers a tap on its share row by calling SocialHelper.likeOrLogin with the screen, the section
 * and the item; the dialog and which arguments are ignored.
 */
package flipboard.util;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * The service row of the share options: shares on the item's own service, asking the user to log
 * in to it first when there is no account.
 */
class ServiceShareListener implements DialogInterface.OnClickListener {
    final FeedItem item;
    final FlipboardActivity activity;
    final Section section;

    /**
     * The activity comes before the section here, unlike in ItemShareListener; mixing them up at a
     * call site fails to compile because the types differ.
     */
    ServiceShareListener(FeedItem item, FlipboardActivity activity, Section section) {
        this.item = item;
        this.activity = activity;
        this.section = section;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SocialHelper.likeOrLogin(activity, section, item);
    }
}
