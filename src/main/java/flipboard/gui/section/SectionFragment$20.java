/*
 * Task that tells the ad manager which page index was flipped to, and does nothing when the
 * fragment has no ad manager.
 */
package flipboard.gui.section;

class SectionFragment$20 implements Runnable {
    final int index;
    final SectionFragment fragment;

    SectionFragment$20(SectionFragment sectionFragment, int index) {
        fragment = sectionFragment;
        this.index = index;
    }

    @Override
    public void run() {
        if (fragment.adManager != null) {
            fragment.adManager.onPageFlipped(index);
        }
    }
}
