/*
 * Toggle button with empty on and off labels that, once attached, enlarges its touch area by
 * giving its parent view a touch delegate.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ToggleButton;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

public class FLToggleButton extends ToggleButton {
	public FLToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FLToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextOn("");
		setTextOff("");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final ViewParent parent = getParent();
		if (View.class.isInstance(parent)) {
			final int touchSlop = getResources().getDimensionPixelSize(R.dimen.toggle_button_touch_slop);
			// The delegate is set from a posted runnable rather than during attachment, and the
			// same slop from a dimension resource is applied to all four sides; it replaces any
			// delegate the parent already had.
			FlipboardManager.instance.postOnMainThread(new Runnable() {
				@Override
				public void run() {
					View v = (View) parent;
					v.setTouchDelegate(new FLTouchDelegate(touchSlop, touchSlop, touchSlop, touchSlop, FLToggleButton.this));
				}
			});
		}
	}
}
