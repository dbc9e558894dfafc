/*
 * Background task that tells the fragment's ad manager which page index the flip landed on.
 */
package flipboard.gui.section;

class SectionFragment$14$1 implements Runnable {
    final int index;
    final SectionFragment$14 outer;

    SectionFragment$14$1(SectionFragment$14 sectionFragment$14, int index) {
        outer = sectionFragment$14;
        this.index = index;
    }

    @Override
    public void run() {
        outer.fragment.adManager.onPageFlipped(index);
    }
}
