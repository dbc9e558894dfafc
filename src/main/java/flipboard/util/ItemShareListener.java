/*
 * Answers a tap on the email row of the share options by handing the item, its section and the
 * screen to SocialHelper.showShareDialog; the dialog and which arguments are not used.
 */
package flipboard.util;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * The email row of the share options: opens the share dialog for the item.
 */
class ItemShareListener implements DialogInterface.OnClickListener {
    final FeedItem item;
    final Section section;
    final FlipboardActivity activity;

    /**
     * The arguments come as item, section, activity, while ServiceShareListener takes the activity
     * before the section.
     */
    ItemShareListener(FeedItem item, Section section, FlipboardActivity activity) {
        this.item = item;
        this.section = section;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SocialHelper.showShareDialog(item, section, activity);
    }
}
