/*
 * Observer on the current user that reacts only to MAGAZINES_CHANGED by posting a grid refresh to
 * the main thread. All other user messages are ignored.
 */
package flipboard.gui.section;

import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

class ProfileFragmentScrolling$UserObserver implements Observer {
    final ProfileFragmentScrolling scrolling;

    private ProfileFragmentScrolling$UserObserver(ProfileFragmentScrolling scrolling) {
        this.scrolling = scrolling;
    }

    ProfileFragmentScrolling$UserObserver(ProfileFragmentScrolling scrolling, byte b) {
        this(scrolling);
    }

    @Override
    public final void onEvent(Object sender, Object message, Object arg) {
        // The sender is taken to be a User; the fragment registers this observer on currentUser in
        // onCreate.
        User user = (User) sender;
        if (((User$Message) message) == User$Message.MAGAZINES_CHANGED) {
            FlipboardManager.instance.runOnMainThread(new ProfileFragmentScrolling$UserObserver$1(this, user));
        }
    }
}
