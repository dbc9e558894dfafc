/*
 * Toast with a custom view: an icon and a message inflated into a frame container, each hidden
 * when given 0 or null. The static helpers skip a null activity and pass a Runnable to
 * FlipboardManager.runOnMainThread. That Runnable reuses the activity's own toast through
 * showWithIcon, which sets the icon and text before showing.
 */
package flipboard.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;

public class FLToast extends Toast {
	private final ImageView icon;
	private final TextView messageView;
	public final ViewGroup container;

	/**
	 * The views must be found before setIcon and setText run, because both do nothing while their
	 * view field is null; a null message leaves the text hidden.
	 */
	private FLToast(Context context, String message) {
		super(context);
		container = new FrameLayout(context);
		View.inflate(context, R.layout.toast_layout, container);
		this.setView(container);
		icon = (ImageView) container.findViewById(R.id.toast_icon);
		messageView = (TextView) container.findViewById(R.id.toast_message);
		setIcon(0);
		setText(message);
		setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	}

	public FLToast(Context context) {
		this(context, null);
	}

	/**
	 * The toast is not touched here; the Runnable does that work through runOnMainThread.
	 */
	public static void showToast(FlipboardActivity activity, final String message) {
		if (activity != null) {
			FlipboardManager.instance.runOnMainThread(new FLToast$1(activity, message));
		}
	}

	public static void showAlertToast(FlipboardActivity activity, final String message) {
		if (activity != null) {
			FlipboardManager.instance.runOnMainThread(new FLToast$2(activity, message));
		}
	}

	public static void showPlainToast(FlipboardActivity activity, final String message) {
		if (activity != null) {
			FlipboardManager.instance.runOnMainThread(new FLToast$3(activity, message));
		}
	}

	@Override
	public void setText(int resid) {
		// Resource id 0 hides the message view instead of setting text, matching the null case of
		// the CharSequence overload.
		if (messageView != null) {
			if (resid != 0) {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(resid);
			}
			else {
				messageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setText(CharSequence s) {
		if (messageView != null) {
			if (s != null) {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(s);
			}
			else {
				messageView.setVisibility(View.GONE);
			}
		}
	}

	public final void setIcon(int resid) {
		if (icon != null) {
			if (resid != 0) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(resid);
			}
			else {
				icon.setVisibility(View.GONE);
			}
		}
	}

	public final void showWithIcon(int resid, String text) {
		setIcon(resid);
		setText(text);
		show();
	}

	// Also makes the custom view container visible.
	@Override
	public void show() {
		super.show();
		container.setVisibility(View.VISIBLE);
	}
}
