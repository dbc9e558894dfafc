/*
 * Main-thread step that inserts prebuilt section pages into the fragment's flip view. For each
 * non-null page it attaches the scrubber (ad pages excepted), sets the third-party flag, prepares
 * and loads the page, then adds it at its list index. From offsetIndex onward that index is
 * shifted up by one, so the slot at offsetIndex stays free. Nothing happens if the flip view is
 * gone.
 */
package flipboard.gui.section;

import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;

import java.util.List;

class SectionFragment$11$1 implements Runnable {
    final List pages;
    final SectionFragment$11 outer;

    SectionFragment$11$1(SectionFragment$11 sectionFragment$11, List pages) {
        outer = sectionFragment$11;
        this.pages = pages;
    }

    @Override
    public void run() {
        boolean shifted;
        int i;
        FlipTransitionViews flipViews = outer.fragment.getFlipViews();
        if (flipViews != null) {
            shifted = false;
            for (i = 0; i < pages.size(); i++) {
                // Example: with offsetIndex 2, pages 0 and 1 go to slots 0 and 1, and page 2 goes
                // to slot 3.
                if (i == outer.offsetIndex) {
                    shifted = true;
                }
                SectionPage sectionPage = (SectionPage) pages.get(i);
                if (sectionPage != null) {
                    if (!(sectionPage instanceof SectionAdPage)) {
                        sectionPage.setScrubber(outer.fragment.scrubber);
                    }
                    // The flags must be set before prepare and loadItems, and the page is
                    // inserted only after both.
                    sectionPage.setIsOpenedFromThirdParty(outer.fragment.openedFromThirdParty);
                    sectionPage.prepare();
                    sectionPage.loadItems();
                    FlippingContainer container = flipViews.addPage(i + (shifted ? 1 : 0), sectionPage);
                    if (sectionPage.fullBleed) {
                        container.fullBleed = true;
                    }
                }
            }
        }
    }
}
