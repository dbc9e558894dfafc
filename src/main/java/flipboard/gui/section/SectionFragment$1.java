package flipboard.gui.section;

import flipboard.util.Callback;

/**
 * Fetch callback: on success, pages are built from the delivered items on the main thread.
 */
class SectionFragment$1 implements Callback<Object> {
    final SectionFragment fragment;

    SectionFragment$1(SectionFragment sectionFragment) {
        fragment = sectionFragment;
    }

    @Override
    public final void onSuccess(Object result) {
        fragment.flipboardManager.runOnMainThread(new SectionFragment$1$1(this));
    }
}
