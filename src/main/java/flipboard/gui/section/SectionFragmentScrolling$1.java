/*
 * Serves both as the ad manager's observer and as the task it posts: onEvent ignores its arguments
 * and schedules run on the main thread, where insertAd decides whether an ad is really ready.
 */
package flipboard.gui.section;

import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.util.Observer;

/**
 * An ad became ready: it is put into the list on the main thread.
 */
class SectionFragmentScrolling$1 implements Observer<FLAdManager, Object, Object>, Runnable {
    final SectionFragmentScrolling fragment;

    SectionFragmentScrolling$1(SectionFragmentScrolling fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(FLAdManager sender, Object message, Object arg) {
        FlipboardManager.instance.runOnMainThread(this);
    }

    @Override
    public void run() {
        fragment.insertAd();
    }
}
