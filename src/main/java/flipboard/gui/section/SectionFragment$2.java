/*
 * Section observer that routes each section message to work in the fragment, mostly by posting
 * tasks to the main thread. END_UPDATE finishes loading, NEW_COVER_ITEM reprocesses items,
 * NEW_SIDEBAR_DATA refreshes sidebars and records profile usage, and ACCEPT_INVITE handles an
 * invite. Other messages are ignored.
 */
package flipboard.gui.section;

import flipboard.json.FLObject;
import flipboard.service.Section$Message;
import flipboard.util.Observer;

class SectionFragment$2 implements Observer {
    final SectionFragment fragment;

    SectionFragment$2(SectionFragment sectionFragment) {
        fragment = sectionFragment;
    }

    @Override
    public final void onEvent(Object observed, Object msg, Object arg) {
        boolean refresh;
        Section$Message message = (Section$Message) msg;
        if (message == Section$Message.END_UPDATE) {
            if (fragment.isTablet) {
                fragment.flipboardManager.runOnMainThread(new SectionFragment$2$1(this));
            }
            // Paged sections hand off to postPageUpdate with the refresh flag read from arg, false
            // by default, and skip the remaining steps; arg must then be an FLObject.
            if (fragment.section.isPaged()) {
                refresh = ((FLObject) arg).getBoolean("refresh", false);
                fragment.postPageUpdate(refresh);
                return;
            }
            // Non-paged sections mark the loading page as empty and, when streaming, post its
            // removal before the final main-thread step.
            if (fragment.loadingPage != null) {
                fragment.loadingPage.setNoContent();
            }
            if (fragment.section.isStreaming()) {
                fragment.postRemoveLoadingPage();
            }
            fragment.flipboardManager.runOnMainThread(new SectionFragment$2$2(this));
        } else if (message == Section$Message.NEW_COVER_ITEM) {
            fragment.flipboardManager.runOnMainThread(new SectionFragment$2$3(this));
        } else if (message == Section$Message.NEW_SIDEBAR_DATA) {
            fragment.flipboardManager.runOnMainThread(new SectionFragment$2$4(this));
            fragment.recordProfileUsage();
        } else if (message == Section$Message.ACCEPT_INVITE) {
            fragment.flipboardManager.runOnMainThread(new SectionFragment$2$5(this, arg));
        }
    }
}
