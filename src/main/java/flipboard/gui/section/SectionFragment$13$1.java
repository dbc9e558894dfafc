/*
 * Main-thread task that asks the fragment to try creating and inserting an ad page with its
 * current ad manager.
 */
package flipboard.gui.section;

class SectionFragment$13$1 implements Runnable {
    final SectionFragment$13 outer;

    SectionFragment$13$1(SectionFragment$13 sectionFragment$13) {
        outer = sectionFragment$13;
    }

    @Override
    public void run() {
        outer.fragment.tryCreateAndInsertAdPage(outer.fragment.adManager);
    }
}
