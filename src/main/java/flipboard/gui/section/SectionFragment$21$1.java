/*
 * Task that reports a flipped-to page index to the fragment's ad manager, which must be non-null
 * when it runs.
 */
package flipboard.gui.section;

class SectionFragment$21$1 implements Runnable {
    final int index;
    final SectionFragment$21 outer;

    SectionFragment$21$1(SectionFragment$21 sectionFragment$21, int index) {
        outer = sectionFragment$21;
        this.index = index;
    }

    @Override
    public void run() {
        outer.fragment.adManager.onPageFlipped(index);
    }
}
