/*
 * Runnable that dismisses the fragment's fetch progress, then adds pages only when flipViews
 * exists and needMorePages says more are wanted; otherwise it stops after the dismissal.
 */
package flipboard.gui.section;

/**
 * An update of the section ended: the progress dialog goes, and pages are built from what came if
 * few lie ahead.
 */
class SectionFragment$2$2 implements Runnable {
    final SectionFragment$2 observer;

    SectionFragment$2$2(SectionFragment$2 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        SectionFragment fragment = observer.fragment;
        fragment.dismissFetchProgress();
        if (fragment.flipViews != null && fragment.needMorePages()) {
            fragment.addPages(false, false);
        }
    }
}
