/*
 * Base ViewGroup that expects MarginLayoutParams on every child, with static helpers to measure
 * and place children inside horizontal limits. measureChildWithMargins skips null and GONE
 * children, and getTotalHeight sums heights with margins. layoutFromTop and layoutFromBottom each
 * return the height used including margins, so the caller can move its vertical cursor. draw clips
 * to an optional rect set through setClipRect.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for view groups that lay out children with margins.
 */
public abstract class FLViewGroup extends ViewGroup {
	/**
	 * Null means no extra clipping; otherwise this is a separate Rect, so later changes to the
	 * caller's Rect do not affect it.
	 */
	private Rect clipRect = null;

	public FLViewGroup(Context context) {
		super(context);
	}

	public FLViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FLViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other params makes ViewGroup convert them through generateLayoutParams, which
		// keeps the MarginLayoutParams casts in the helpers valid.
		return p instanceof MarginLayoutParams;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the parent with zero margins.
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	}

	@Override
	public void measureChildWithMargins(View child, int parentWidthMeasureSpec,
	                                    int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		// GONE children keep their old measurements; the layout helpers also skip them, so they
		// take no space.
		if (child == null || child.getVisibility() == View.GONE) {
			return;
		}
		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
			parentHeightMeasureSpec, heightUsed);
	}

	/**
	 * E.g. heights 40 and 60, each with 5px top and bottom margins, give 120; null and GONE views
	 * add 0.
	 */
	public static int getTotalHeight(View... views) {
		int totalHeight = 0;
		for (View child : views) {
			int childHeight = 0;
			if (child != null && child.getVisibility() != View.GONE) {
				MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();
				childHeight += child.getMeasuredHeight() + margin.topMargin + margin.bottomMargin;
			}
			totalHeight += childHeight;
		}
		return totalHeight;
	}

	/** Layout view from top with gravity. */
	public static int layoutFromTop(View child, int top, int leftLimit,
	                                int rightLimit, int gravity) {
		if (child == null || child.getVisibility() == View.GONE) {
			return 0;
		}
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

		final int width = child.getMeasuredWidth();
		final int height = child.getMeasuredHeight();
		final int childLeft = computeHorizontalPosition(lp, width, leftLimit,
			rightLimit, gravity);
		// The top margin pushes the child down from top; the returned value includes both margins,
		// so the next child can start at top plus it.
		final int childTop = top + lp.topMargin;
		child.layout(childLeft, childTop, childLeft + width, childTop + height);
		return height + lp.topMargin + lp.bottomMargin;
	}

	/** Layout view from bottom with fixed vertical gravity. */
	public static int layoutFromBottom(View child, int bottom, int leftLimit,
	                                   int rightLimit) {
		if (child == null || child.getVisibility() == View.GONE) {
			return 0;
		}
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

		final int childLeft;
		final int childTop;
		final int width = child.getMeasuredWidth();
		final int height = child.getMeasuredHeight();
		childLeft = computeHorizontalPosition(lp, width, leftLimit, rightLimit,
			Gravity.CENTER_HORIZONTAL);
		// The child sits so that its bottom margin ends at bottom, e.g. bottom 500, margin 8 and
		// height 50 give a top of 442.
		childTop = bottom - lp.bottomMargin - height;
		child.layout(childLeft, childTop, childLeft + width, childTop + height);
		return height + lp.topMargin + lp.bottomMargin;
	}

	private static int computeHorizontalPosition(MarginLayoutParams lp,
	                                             int width, int leftLimit, int rightLimit, int gravity) {
		final int childLeft;
		// Only the horizontal gravity bits count, and any value other than LEFT or RIGHT centres;
		// e.g. limits 0 to 300, margins of 10 and width 100 give (300-0-10-100-10)/2+0+10 = 100.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			childLeft = leftLimit + lp.leftMargin;
			break;
		case Gravity.CENTER_HORIZONTAL:
			childLeft = (rightLimit - leftLimit - lp.leftMargin - width - lp.rightMargin) / 2 + leftLimit + lp.leftMargin;
			break;
		case Gravity.RIGHT:
			childLeft = rightLimit - lp.rightMargin - width;
			break;
		default:
			childLeft = (rightLimit - leftLimit - lp.leftMargin - width - lp.rightMargin) / 2 + leftLimit + lp.leftMargin;
			break;
		}
		return childLeft;
	}

	@Override
	public void draw(Canvas canvas) {
		// Clipping before super.draw limits everything drawn, children included.
		if (clipRect != null) {
			canvas.clipRect(clipRect);
		}
		super.draw(canvas);
	}

	/**
	 * Changes the rect the view is clipped to when drawing and invalidates the affected area.
	 */
	public void setClipRect(Rect clipRect) {
		if (clipRect != null) {
			if (!clipRect.equals(this.clipRect)) {
				// Going from no clip to a clip invalidates the whole view and stores a copy of the
				// new rect.
				if (this.clipRect == null) {
					invalidate();
					this.clipRect = new Rect(clipRect);
				}
				else {
					// Between two clips, only the box covering both rects is invalidated, so areas
					// entering and leaving the clip are redrawn; set copies the values into the
					// existing Rect.
					invalidate(Math.min(this.clipRect.left, clipRect.left),
						Math.min(this.clipRect.top, clipRect.top),
						Math.max(this.clipRect.right, clipRect.right),
						Math.max(this.clipRect.bottom, clipRect.bottom));
					this.clipRect.set(clipRect);
				}
			}
		}
		else if (this.clipRect != null) {
			// Removing the clip invalidates the whole view so the area that was clipped out is
			// drawn again.
			invalidate();
			this.clipRect = null;
		}
	}
}
