/*
 * Compact attribution row that shows a title and a flip button for a feed item. The child views
 * are injected after inflation. bind() then stores the section and item, takes the title from the
 * primary item's section link or else from its source label, and shows the flip button when
 * flipping is supported and not disabled. setInverted recolors the title and the flip button and
 * records the flag that isInteractive returns.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextView;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

public class AttributionSmall extends FLRelativeLayout implements Attribution {
    FLTextView titleTextView;
    FLImageView serviceIconImageView;
    FLCameleonImageView flipButton;
    Section section;
    FeedItem feedItem;
    private boolean inverted;

    public AttributionSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must follow super.onFinishInflate; until it runs the view fields are null, and
        // bind() or setInverted would dereference them.
        ButterKnife.inject(this);
    }

    @Override
    public final void bind(Section contextSection, FeedItem item) {
        feedItem = item;
        section = contextSection;
        setTag(item);

        // The title prefers the primary item's section link: a link titled "Tech" shows "Tech",
        // and with no link the primary item's source label is shown instead.
        FeedItem contextItem = item.getPrimaryItem();
        FeedSectionLink link = item.getPrimaryItem().getSectionLink();
        if (link != null) {
            titleTextView.setText(link.title);
        } else {
            titleTextView.setText(ItemDisplayUtil.getSourceLabel(contextItem));
        }

        // This only ever makes the button visible and never hides it, so when the condition fails
        // the layout's own visibility applies.
        if (FlipboardApplication.instance.supportsFlipping() && !FlipboardManager.isFlippingDisabled()) {
            flipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setInverted(boolean useInverted) {
        inverted = useInverted;
        AndroidUtil.applyInverted(flipButton, useInverted, false);
        // The inverted style uses the cccccc gray and the normal style uses 3f3f3f; the flip
        // button is restyled in the same call so both stay in step.
        int textColor = getResources().getColor(useInverted ? R.color.gray_cccccc : R.color.gray_3f3f3f);
        titleTextView.setTextColor(textColor);
    }
    @Override
    public final boolean isInteractive() {
        return inverted;
    }
    @Override
    public void setDrawTopDivider(boolean draw) {

    }

    @Override
    public final void reset() {

    }
}
