/*
 * Runnable that only calls the fragment's tryNukeOldPages, so that call can be posted to run
 * later.
 */
package flipboard.gui.section;

class SectionFragment$15 implements Runnable {
    final SectionFragment fragment;

    SectionFragment$15(SectionFragment sectionFragment) {
        fragment = sectionFragment;
    }

    @Override
    public void run() {
        fragment.tryNukeOldPages();
    }
}
