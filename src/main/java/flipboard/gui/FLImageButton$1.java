/*
 * Runnable that puts an FLTouchDelegate on the given parent, widening the touch area of view by
 * slop pixels on all four sides.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewParent;

/**
 * Posted from FLImageButton.onAttachedToWindow: widens the button's touch area by the touch slop
 * on each side, through a delegate on the parent.
 */
final class FLImageButton$1 implements Runnable {
    final FLImageButton button;
    final ViewParent parent;
    final View view;
    final int slop;

    FLImageButton$1(FLImageButton button, ViewParent parent, View view, int slop) {
        this.button = button;
        this.parent = parent;
        this.view = view;
        this.slop = slop;
    }

    /**
     * The parent is cast to View, so it must be one, and setting a delegate replaces any delegate
     * the parent already had.
     */
    @Override
    public final void run() {
        ((View) parent).setTouchDelegate(new FLTouchDelegate(slop, slop, slop, slop, view));
    }
}
