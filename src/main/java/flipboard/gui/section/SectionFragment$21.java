/*
 * When an ad manager exists, posts SectionFragment$21$1 as a background task, with
 * currentViewIndex read at run time so that later flips don't change the index it carries.
 */
package flipboard.gui.section;

/**
 * Tells the ad manager, off the main thread, which page a finished flip landed on.
 */
class SectionFragment$21 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$21(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adManager != null) {
            fragment.flipboardManager.runInBackground("SectionFragment:onPageFlipped", new SectionFragment$21$1(this, fragment.currentViewIndex));
        }
    }
}
