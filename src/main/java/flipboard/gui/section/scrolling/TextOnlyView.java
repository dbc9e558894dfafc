/*
 * Shows a feed item without an image: its title, an optional byline, the excerpt, then the shared
 * profile and action bars, all bound from the same section and item.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

public class TextOnlyView extends LinearLayout implements PhoneItemView {
    FLStaticTextView titleView;

    FLTextView subtitleView;

    FLStaticTextView excerptView;

    ItemProfileBar profileBar;

    ItemActionBar actionBar;

    public TextOnlyView(Context context) {
        super(context);
    }

    public TextOnlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextOnlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    @Override
    public final void bindItem(Section section, FeedItem item) {
        titleView.setText(item.title);
        excerptView.setText(item.excerpt);
        // A null byline removes the subtitle row instead of leaving an empty gap; otherwise the
        // row is made visible again, since a reused view may have hidden it earlier.
        SpannableString subtitle = ItemDisplayUtil.buildBylineSpans(item, false);
        if (subtitle == null) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(VISIBLE);
        }
        profileBar.bind(section, item);
        actionBar.bind(section, item);
    }

    /**
     * Height limits from the wrapper are ignored, and the view's height is left to its layout.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        // do nothing
    }
}
