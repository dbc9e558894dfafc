/*
 * Runs on the main thread to reload the magazine grid from the user that sent the change event.
 */
package flipboard.gui.section;

import flipboard.service.User;

class ProfileFragmentScrolling$UserObserver$1 implements Runnable {
    final ProfileFragmentScrolling$UserObserver observer;
    final User user;

    ProfileFragmentScrolling$UserObserver$1(ProfileFragmentScrolling$UserObserver observer, User user) {
        this.observer = observer;
        this.user = user;
    }

    @Override
    public void run() {
        // magazineGrid stays null until a signed-in layout has been built, so the update is
        // skipped before then.
        if (observer.scrolling.magazineGrid != null) {
            observer.scrolling.magazineGrid.setMagazines(user.getMagazines());
        }
    }
}
