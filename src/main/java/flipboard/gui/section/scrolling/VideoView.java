/*
 * A list row for a video feed item. After inflation its child views are injected, and bindItem
 * fills them from a FeedItem. The byline row is hidden when no byline can be built, and the
 * section and item are handed on to the profile and action bars.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

public class VideoView extends LinearLayout implements PhoneItemView {
	/**
	 * These fields are set by the view injector in onFinishInflate and stay null until then, so
	 * bindItem must not run earlier.
	 */
	FLStaticTextView titleView;
	FLTextView subtitleView;
	FLImageView imageView;
	ItemProfileBar profileBar;
	ItemActionBar itemActionBar;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);
	}

	@Override
	public final void bindItem(Section section, FeedItem item) {
		this.titleView.setText(item.title);

		this.imageView.setImageBestFit(item.getImage());

		SpannableString byline = ItemDisplayUtil.buildBylineSpans(item, false);
		// A null byline hides the row. VISIBLE is set again whenever a byline exists, so binding
		// the same view a second time gives the right state.
		if (byline != null) {
			subtitleView.setText(byline);
			subtitleView.setVisibility(VISIBLE);
		} else {
			subtitleView.setVisibility(GONE);
		}

		profileBar.bind(section, item);
		itemActionBar.bind(section, item);
	}

	/**
	 * Does nothing, so a requested maximum height has no effect on this view.
	 */
	@Override
	public void setMaxHeight(int h) {
	}
}
