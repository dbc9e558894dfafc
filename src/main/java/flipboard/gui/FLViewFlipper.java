/*
 * ViewFlipper used as a stack of screens. addAndShow appends a view and slides it in from the
 * right. removeViewsAfterCurrent slides back with the reverse animation, then drops the view that
 * was current and every view after it. Children that are ContentDrawerView are notified whenever
 * they become the displayed child.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import flipboard.app.R;

public class FLViewFlipper extends ViewFlipper {
	public FLViewFlipper(Context context) {
		super(context);
	}

	public FLViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final boolean isAtFirst() {
		return indexOfChild(getCurrentView()) == 0;
	}

	public final void removeViewsAfterCurrent() {
		setInAnimation(getContext(), R.anim.slide_in_from_left);
		setOutAnimation(getContext(), R.anim.slide_out_to_right);
		int index = indexOfChild(getCurrentView());
		showPrevious();
		// index was read before showPrevious, so removal starts at the view that was current, e.g.
		// four children with index 2 removes children 2 and 3.
		removeViews(index, getChildCount() - index);
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		final View currentView = getChildAt(getDisplayedChild());
		if (currentView instanceof ContentDrawerView) {
			((ContentDrawerView) currentView).onDisplayed();
		}
	}

	public final void addAndShow(View v) {
		addView(v);
		setInAnimation(getContext(), R.anim.slide_in_from_right);
		setOutAnimation(getContext(), R.anim.slide_out_to_left);
		showNext();
	}

	/**
	 * Stops flipping if detaching from the window fails.
	 */
	@Override
	public void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		}
		catch (Exception e) {
			stopFlipping();
		}
	}
}
