/*
 * Runs on the main thread to refresh the profile header with the account and user uid captured
 * when the observer received its event.
 */
package flipboard.gui.section;

import flipboard.service.Account;
import flipboard.service.User;

class ProfileFragmentScrolling$SectionsAndAccountObserver$1 implements Runnable {
    final ProfileFragmentScrolling$SectionsAndAccountObserver observer;
    final Account account;
    final User user;

    ProfileFragmentScrolling$SectionsAndAccountObserver$1(ProfileFragmentScrolling$SectionsAndAccountObserver observer, Account account, User user) {
        this.observer = observer;
        this.account = account;
        this.user = user;
    }

    @Override
    public void run() {
        // headerView stays null until createView has injected it, so events that arrive before
        // then are dropped.
        if (observer.scrolling.headerView != null) {
            observer.scrolling.headerView.setProfile(account, user.uid);
        }
    }
}
