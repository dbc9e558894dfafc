/*
 * Turns the base flip view's callbacks into messages on one observable. Observers learn when a
 * flip starts, when it is about to complete, when it finishes, when all flips are idle, and when
 * the reader flipped past the last page. The past-end message goes out once and is then blocked by
 * waitingForMore until a page is added at the end. flipToStart waits behind running flips instead
 * of starting a jump mid-flip.
 */
package flipboard.gui.flipping;

import android.content.Context;

import flipboard.app.FlipboardApplication;
import flipboard.util.Observable$Proxy;
import flipboard.util.Observer;

/**
 * The flip view of a section: pages flip up and down on phones and sideways on tablets, and every
 * step of a flip is sent to the observers (the section fragment) on the main thread.
 */
public class FlipTransitionViews extends FlipTransitionBase {
    /**
     * The proxy is given this view, and observers added through addObserver receive every message
     * sent below.
     */
    private final Observable$Proxy<FlipTransitionViews, FlipTransitionViews$Message, Object> observable =
        new Observable$Proxy<FlipTransitionViews, FlipTransitionViews$Message, Object>(this);
    /**
     * Set once the reader flipped past the end and more pages were asked for; cleared when a page
     * is added at the end or the loading state is reset, so one flick asks once.
     */
    protected boolean waitingForMore;

    public FlipTransitionViews(Context context) {
        super(context, FlipboardApplication.instance.isPhone());
    }

    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observable.removeObserver(observer);
    }

    @Override
    public FlippingContainer addPage(int index, android.view.View page) {
        // With 4 pages, index 4 or -1 clears waitingForMore and index 2 does not, so inserting
        // among existing pages leaves the request for more pending.
        if (index < 0 || index >= getNumberOfPages()) {
            waitingForMore = false;
        }
        return super.addPage(index, page);
    }

    @Override
    public void flipToStart() {
        // With any flip running, the jump is handed to the renderer's event queue instead of being
        // made now.
        if (getRunningFlips() > 0) {
            getRenderer().queueEvent(new FlipTransitionViews$HopTask(this, 0));
        } else {
            flipTo(0);
        }
    }

    /** Lays the last page out again, after the end of the section was reached. */
    public void refreshLastPage() {
        if (getNumberOfPages() > 0) {
            // Only the last container is refreshed; with no pages there is nothing to lay out.
            flippableViews.get(getNumberOfPages() - 1).refresh();
        }
    }

    @Override
    protected void onFlipStarted(FlipTransitionBase$Direction direction) {
        observable.notifyObservers(FlipTransitionViews$Message.FLIP_STARTED, direction);
    }

    @Override
    protected void onFlipWillComplete(FlipTransitionBase$Direction direction) {
        observable.notifyObservers(FlipTransitionViews$Message.FLIP_WILL_COMPLETE, direction);
    }

    @Override
    protected void onFlipFinished(FlipTransitionBase$Direction direction) {
        observable.notifyObservers(FlipTransitionViews$Message.FLIP_FINISHED, direction);
    }

    @Override
    protected void onFlipsIdle() {
        observable.notifyObservers(FlipTransitionViews$Message.FLIPS_IDLE, null);
    }

    @Override
    protected void onFlipPastEnd() {
        // A run of past-end callbacks sends one request; in this class it is addPage that clears
        // the guard again.
        if (!waitingForMore) {
            waitingForMore = true;
            observable.notifyObservers(FlipTransitionViews$Message.FLIP_NEXT_TO_LOAD_MORE, null);
        }
    }
}
