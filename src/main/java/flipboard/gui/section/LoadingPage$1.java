/*
 * Runnable posted to the main thread by setNoContent; it hides the spinner and picks the end text
 * by whether the section holds items.
 */
package flipboard.gui.section;

import flipboard.app.R;

/**
 * An update ended: the spinner goes. An empty section says there is nothing yet; one with items
 * says the reader is at the end, until pages of newly come items replace the page.
 */
class LoadingPage$1 implements Runnable {
    final LoadingPage page;

    LoadingPage$1(LoadingPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.show(false, page.section.hasItems() ? R.string.section_refresh_title : R.string.section_no_content);
    }
}
