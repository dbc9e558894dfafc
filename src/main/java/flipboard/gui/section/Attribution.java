/*
 * Declares the contract for an item's attribution view. Callers bind it to a section and item,
 * then drive it through View-style measure, layout, visibility and click methods, with optional
 * divider and inverted-color switches.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.objs.FeedItem;
import flipboard.service.Section;

public interface Attribution {

	public void bind(Section section, FeedItem currentItem);

	public boolean isInteractive();

	public void reset();

	public void setId(int id);

	public int getVisibility();

	public void setVisibility(int visibility);

	public int getMeasuredWidth();

	public int getMeasuredHeight();

	public void layout(int left, int top, int right, int bottom);

	public void setDrawTopDivider(boolean drawTopDivider);

	public void measure(int widthMeasureSpec, int heightMeasureSpec);

	public void setOnClickListener(View.OnClickListener listener);

	public void setInverted(boolean inverted);
}
