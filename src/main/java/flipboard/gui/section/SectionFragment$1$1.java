/*
 * Runnable that holds a SectionFragment$1 and, when run, calls addPages(false, true) on that
 * callback's fragment.
 */
package flipboard.gui.section;

/**
 * Builds pages from the items a fetch delivered.
 */
class SectionFragment$1$1 implements Runnable {
    final SectionFragment$1 callback;

    SectionFragment$1$1(SectionFragment$1 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.addPages(false, true);
    }
}
