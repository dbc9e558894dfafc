/*
 * Keeps its FlippingContainers in page order as both model and child views, with currentViewIndex,
 * runningFlips and showNextAppended as state that every add, remove and flip keeps consistent. A
 * flip moves currentViewIndex at once and hands the two containers to the renderer, whose end
 * callback flipDone lowers the running count, restores visibility and calls the hooks; events
 * queued on the renderer run only once the count is 0. Touch handling only decides whether a
 * gesture was a flip and which way, then calls flip. Subclasses supply the hooks.
 */
package flipboard.gui.flipping;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of pages turned one at a time, like the pages of a magazine: a drag or fling along the
 * flip axis (up and down on phones, sideways on tablets) turns to the next or previous page. Each
 * page sits in a FlippingContainer; only the current one is shown. The first half of a flip turns
 * the old page away, the second half turns the new one in. The current index moves when the flip
 * starts, so getCurrentViewIndex always tells where the reader is going.
 */
public abstract class FlipTransitionBase extends ViewGroup {
    /** Milliseconds for one flip, both halves. */
    public static int flipDuration = 300;

    protected final List<FlippingContainer> flippableViews = new ArrayList<FlippingContainer>();
    protected final boolean vertical;
    /**
     * Stays in 0..size-1 while there are pages, and is 0 when there are none.
     */
    protected int currentViewIndex;
    /**
     * Raised in flipTo and lowered in flipDone; while above 0, updateVisibility does nothing and
     * renderer events are held back.
     */
    int runningFlips;
    /** Flips made in this view, counted for the section's usage event. */
    public int flipCount;
    /** Deepest page index reached. */
    public int maxDepth;

    /**
     * Set when the page in front of the reader was the last one and went away (a loading page at
     * the end): the next page added at the end is put in front of them.
     */
    private boolean showNextAppended;
    private final FlipTransitionBase$Renderer renderer = new FlipTransitionBase$Renderer(this);
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;

    public FlipTransitionBase(Context context, boolean vertical) {
        super(context);
        this.vertical = vertical;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /* The hooks of a flip, in the order they come. All run on the main thread. */

    protected abstract void onFlipStarted(FlipTransitionBase$Direction direction);

    /**
     * Called from flipDone while the flip still counts, so isFlipping is still true.
     */
    protected abstract void onFlipWillComplete(FlipTransitionBase$Direction direction);

    /** The direction is null for a jump made without a flip. */
    protected abstract void onFlipFinished(FlipTransitionBase$Direction direction);

    protected abstract void onFlipsIdle();

    /** The reader tried to flip past the last page. */
    protected abstract void onFlipPastEnd();

    public int getRunningFlips() {
        return runningFlips;
    }

    public boolean isFlipping() {
        return runningFlips > 0;
    }

    public int getCurrentViewIndex() {
        return currentViewIndex;
    }

    public FlipTransitionBase$Renderer getRenderer() {
        return renderer;
    }

    public List<FlippingContainer> getFlippableViews() {
        return flippableViews;
    }

    public int getNumberOfPages() {
        return flippableViews.size();
    }

    /** The page at index, or null when there is none. */
    public View getPageAt(int index) {
        return index >= 0 && index < flippableViews.size() ? flippableViews.get(index).getChild() : null;
    }

    public View getViewAt(int index) {
        return getPageAt(index);
    }

    /**
     * Puts a page at index, or at the end for -1. A page inserted at or before the current one
     * moves the current index on, so the reader keeps the page in front of them.
     */
    public FlippingContainer addPage(int index, View page) {
        FlippingContainer container = new FlippingContainer(getContext(), page);
        // With 3 pages, index -1 or 7 appends at 3 and index 1 inserts before the second page.
        int position = index < 0 || index > flippableViews.size() ? flippableViews.size() : index;
        // With current 2, inserting at 2 or below moves the shown page to 3, so the current index
        // follows it; a page added to an empty view leaves it at 0.
        if (position <= currentViewIndex && !flippableViews.isEmpty()) {
            currentViewIndex++;
        }
        flippableViews.add(position, container);
        addView(container);
        // Only when the flag is set and this page landed at the very end does the view jump to it,
        // calling the hook with null since no flip took place.
        boolean jump = showNextAppended && position == flippableViews.size() - 1;
        if (jump) {
            showNextAppended = false;
            currentViewIndex = position;
        }
        updateVisibility();
        if (jump) {
            onFlipFinished(null);
        }
        return container;
    }

    public void removePage(int index) {
        if (index < 0 || index >= flippableViews.size()) {
            return;
        }
        FlippingContainer container = flippableViews.remove(index);
        container.removeAllViews();
        removeView(container);
        // Example: 4 pages, current 3, remove 3: the size drops to 3, equal to the index, so the
        // flag is set and the index falls to 2 below; the next page appended lands at 3 and is
        // shown. Removing the only page never sets it.
        showNextAppended = index == currentViewIndex && index == flippableViews.size() && index > 0;
        // Removing a page before the current one shifts the index down one; removing the current
        // last page steps back to the new last one.
        if (index < currentViewIndex || currentViewIndex >= flippableViews.size()) {
            currentViewIndex = Math.max(0, currentViewIndex - 1);
        }
        updateVisibility();
    }

    /** Removes the container holding this page, if any. */
    public void removeFlippableView(View page) {
        for (int i = 0; i < flippableViews.size(); i++) {
            if (flippableViews.get(i).getChild() == page) {
                removePage(i);
                return;
            }
        }
    }

    public void replaceFirstPage(View page) {
        if (flippableViews.isEmpty()) {
            addPage(0, page);
            return;
        }
        FlippingContainer container = flippableViews.get(0);
        container.removeAllViews();
        // Swaps the content of the first container in place, so page count and current index stay
        // as they are and no hook runs.
        container.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Jumps to a page without a flip. */
    public void setCurrentViewIndex(int index) {
        if (flippableViews.isEmpty()) {
            return;
        }
        // Clamped: on 5 pages, 9 shows page 4 and -2 page 0; maxDepth follows jumps too.
        currentViewIndex = Math.max(0, Math.min(index, flippableViews.size() - 1));
        maxDepth = Math.max(maxDepth, currentViewIndex);
        updateVisibility();
        onFlipFinished(null);
    }

    public boolean flip(FlipTransitionBase$Direction direction) {
        int target = direction == FlipTransitionBase$Direction.NEXT ? currentViewIndex + 1 : currentViewIndex - 1;
        // Only the end side calls a hook; flipping back from page 0 just returns false.
        if (target >= flippableViews.size()) {
            onFlipPastEnd();
            return false;
        }
        if (target < 0) {
            return false;
        }
        flipTo(target);
        return true;
    }

    /** Turns straight to target in one flip, however far it is. */
    public void flipTo(int target) {
        // Targets out of range or equal to the current index are ignored, with no hook.
        if (target < 0 || target >= flippableViews.size() || target == currentViewIndex) {
            return;
        }
        FlipTransitionBase$Direction direction = target > currentViewIndex ? FlipTransitionBase$Direction.NEXT : FlipTransitionBase$Direction.PREVIOUS;
        // Taken before the index moves, since afterwards currentViewIndex names the target.
        FlippingContainer from = flippableViews.get(currentViewIndex);
        currentViewIndex = target;
        maxDepth = Math.max(maxDepth, target);
        flipCount++;
        // Counted before the hook and the animation, so isFlipping is already true inside
        // onFlipStarted and updateVisibility leaves the animated pages alone.
        runningFlips++;
        FlipUtil.flipStarted();
        onFlipStarted(direction);
        renderer.animate(from, flippableViews.get(target), direction);
    }

    /** Called by the renderer when the new page is fully turned in. */
    void flipDone(FlipTransitionBase$Direction direction) {
        // The count drops only after onFlipWillComplete, so updateVisibility can then hide all but
        // the current page and flatten it.
        onFlipWillComplete(direction);
        runningFlips--;
        FlipUtil.flipFinished();
        updateVisibility();
        onFlipFinished(direction);
        // With overlapping flips, only the last one to end triggers the idle hook and the queued
        // events.
        if (runningFlips == 0) {
            onFlipsIdle();
            renderer.runQueuedEvents();
        }
    }

    public void flipToStart() {
        flipTo(0);
    }

    /** Returns the index of the last page. */
    public int flipToEnd() {
        int last = flippableViews.size() - 1;
        // On an empty view last is -1; flipTo ignores it and -1 is returned.
        flipTo(last);
        return last;
    }

    public void invalidatePages() {
        for (FlippingContainer container : flippableViews) {
            container.invalidate();
        }
    }

    /** Lays every page out again, after delay ms. */
    public void refreshPages(int delay) {
        postDelayed(new FlipTransitionBase$1(this), delay);
    }

    /** Only the current page shows; a running flip shows its two pages itself. */
    void updateVisibility() {
        if (runningFlips > 0) {
            return;
        }
        for (int i = 0; i < flippableViews.size(); i++) {
            FlippingContainer container = flippableViews.get(i);
            container.setVisibility(i == currentViewIndex ? VISIBLE : INVISIBLE);
            // Rotation is cleared on both axes, so a page left turned by the animator shows flat.
            container.setRotationX(0);
            container.setRotationY(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the full size offered whatever the spec mode and makes every child exactly that
        // size, so all pages overlap.
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            dragging = false;
            // Tracking starts on down here, because onTouchEvent does not get the down when a
            // child handles it.
            trackVelocity(event, true);
            break;
        case MotionEvent.ACTION_MOVE:
            float along = vertical ? event.getY() - downY : event.getX() - downX;
            float across = vertical ? event.getX() - downX : event.getY() - downY;
            // Only a drag mostly along the flip axis is taken from the page.
            if (Math.abs(along) > touchSlop && Math.abs(along) > Math.abs(across)) {
                dragging = true;
            }
            trackVelocity(event, false);
            break;
        default:
            break;
        }
        // Returning true takes the gesture from the child, which then gets ACTION_CANCEL, and the
        // rest of the events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            trackVelocity(event, true);
            // Returning true on down keeps the gesture's later events coming here when no child
            // takes the touch.
            return true;
        case MotionEvent.ACTION_MOVE:
            trackVelocity(event, false);
            return true;
        case MotionEvent.ACTION_UP:
            trackVelocity(event, false);
            float along = vertical ? event.getY() - downY : event.getX() - downX;
            float velocity = 0;
            if (velocityTracker != null) {
                // 1000 gives pixels per second, the unit of the minimum fling velocity.
                velocityTracker.computeCurrentVelocity(1000);
                velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
            }
            // Example: on a page 800 px tall the threshold is 800 / 5 = 160, so a 170 px drag
            // flips; a 100 px drag flips only if the lift-off speed passes the fling minimum.
            int size = vertical ? getHeight() : getWidth();
            // A drag over a fifth of the page, or a fling, turns it. Dragging up or left goes on.
            if (Math.abs(along) > size / 5 || (Math.abs(along) > touchSlop && Math.abs(velocity) > minFlingVelocity)) {
                flip(along < 0 ? FlipTransitionBase$Direction.NEXT : FlipTransitionBase$Direction.PREVIOUS);
            }
            endDrag();
            return true;
        case MotionEvent.ACTION_CANCEL:
            endDrag();
            return true;
        default:
            return true;
        }
    }

    private void trackVelocity(MotionEvent event, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            // Recycled at the end of each gesture, so the next down obtains a fresh one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
