/*
 * Observer for section and account messages from the manager. When the Flipboard account is
 * updated, it reads the current user and their "flipboard" account and posts a header refresh to
 * the main thread. When that account is created, it rebuilds the whole fragment content, because
 * createView picks its layout by whether the account exists.
 */
package flipboard.gui.section;

import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.service.User;
import flipboard.util.Observer;

class ProfileFragmentScrolling$SectionsAndAccountObserver implements Observer {
    final ProfileFragmentScrolling scrolling;

    private ProfileFragmentScrolling$SectionsAndAccountObserver(ProfileFragmentScrolling scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * Package-visible constructor used by the fragment's field initializer; the byte argument is
     * ignored.
     */
    ProfileFragmentScrolling$SectionsAndAccountObserver(ProfileFragmentScrolling scrolling, byte b) {
        this(scrolling);
    }

    @Override
    public final void onEvent(Object sender, Object message, Object arg) {
        // Assumes message is always this message type; messages other than the two below are ignored.
        FlipboardManager$SectionsAndAccountMessage m = (FlipboardManager$SectionsAndAccountMessage) message;
        if (m == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED) {
            User user = FlipboardManager.instance.currentUser;
            Account account = user.getAccount("flipboard");
            // The user and account are read now and handed to the task, so the header shows the
            // values seen when the event arrived.
            FlipboardManager.instance.runOnMainThread(new ProfileFragmentScrolling$SectionsAndAccountObserver$1(this, account, user));
        } else if (m == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED) {
            // Creation moves the fragment from the signed-out layout to the signed-in one, which a
            // header refresh alone cannot do.
            ProfileFragmentScrolling.rebuildContent(scrolling);
        }
    }
}
