/*
 * Positive-button handler of the mute dialog, muting the source of the fragment's secondary item
 * for the current user.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

class SocialCardFragment$6 extends FLDialogAdapter {

    final boolean muteFromService;

    final Section section;

    final SocialCardFragment fragment;

    SocialCardFragment$6(SocialCardFragment fragment, boolean muteFromService, Section section) {
        this.fragment = fragment;
        this.muteFromService = muteFromService;
        this.section = section;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        User currentUser = FlipboardManager.instance.currentUser;
        // The flag was fixed when the dialog was built, from whether the section was non-null and
        // social. Only then is the section passed along; otherwise null is passed.
        if (this.muteFromService) {
            currentUser.muteItemSource(this.fragment.secondaryItem, this.section);
        } else {
            currentUser.muteItemSource(this.fragment.secondaryItem, null);
        }
    }
}
