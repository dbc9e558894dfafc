/*
 * Base view group for attribution rows with like, comment and share buttons and a text view, which
 * this class reads but never assigns. layoutRow places visible buttons left to right, centred on
 * the tallest one. Commentary changes arrive through the observer callback and are re-posted to
 * the main thread. They update the button counts, then refreshState restyles only what changed
 * since its last pass. The view observes the primary item's commentary of feedItem while attached
 * to a window.
 */
package flipboard.gui.section;
import flipboard.app.R;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.objs.CommentaryResult$Item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.objs.CommentaryResult;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.HasCommentaryItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.List;

public abstract class AttributionBase extends ViewGroup implements Attribution, HasCommentaryItem$CommentaryChangedObserver {
    /**
     * Pixel sizes read from dimension resources; itemSpacing is the horizontal gap layoutRow
     * leaves after each visible button.
     */
    protected final int dividerHeight;
    protected final int itemSpacing;

    protected boolean inverted;

    protected Section section;
    protected FlipboardActivity activity;
    protected FeedItem feedItem;
    protected FeedItem currentItem;

    protected FLTextView textView;
    protected FLImageView iconView;
    protected FLImageView badgeView;

    protected AttributionButtonWithText likeButton;
    protected AttributionButtonWithText commentButton;
    protected AttributionButtonWithText shareButton;

    protected List<View> buttonViews;

    /**
     * Snapshot of what refreshState last applied, compared on each call so buttons are restyled
     * only when something changed.
     */
    protected boolean liked;
    protected boolean hasComments;
    protected boolean lastInverted;
    /**
     * False until the first refreshState, which forces every branch to run once.
     */
    protected boolean initialized;

    public AttributionBase(Context context) {
        super(context);
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.item_space);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.attribution_item_spacing);
    }

    public AttributionBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.item_space);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.attribution_item_spacing);
    }

    @Override
    public void setDrawTopDivider(boolean drawTopDivider) {
        // no-op
    }

    /**
     * Returns the row height: the tallest measured height over all views, GONE ones included. Each
     * visible view is centred on it; with heights 40 and 30 and a margin of 10, the shorter gets
     * top 10 + 20 - 15 = 15.
     */
    protected final int layoutRow(int currentLeft, int mainButtonTopMargin, List<View> buttonViews) {
        int buttonHeight = 0;
        for (View view : buttonViews) {
            buttonHeight = Math.max(buttonHeight, view.getMeasuredHeight());
        }
        for (View view : buttonViews) {
            if (view.getVisibility() != GONE) {
                int top = mainButtonTopMargin + buttonHeight / 2 - view.getMeasuredHeight() / 2;
                view.layout(currentLeft, top, currentLeft + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                currentLeft += view.getMeasuredWidth() + itemSpacing;
            }
        }
        return buttonHeight;
    }

    /**
     * Uses the layout params' width and height directly as EXACTLY specs, so they must be concrete
     * pixel sizes.
     */
    protected static void measureExactly(View view) {
        LayoutParams params = view.getLayoutParams();
        view.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
    }

    protected void refreshState() {

        boolean hasComments = currentItem != null && currentItem.commentary != null && currentItem.commentary.commentCount > 0;

        String service = currentItem.getServiceId();
        if (service == null) {
            service = "flipboard";
        }
        ConfigService metaData = FlipboardManager.instance.getConfigService(service);

        // Like styling is re-applied when the liked flag, the has-comments flag or inversion
        // changed; the has-comments flag is only stored here.
        if (!initialized || currentItem.liked != liked || this.hasComments != hasComments || lastInverted != inverted) {
            liked = currentItem.liked;
            if (likeButton != null) {
                likeButton.applyState(metaData, AttributionButtonWithText.Type.like, liked, inverted);
            }

            this.hasComments = hasComments;
        }

        // Comment and share icons and the text color depend only on inversion, so they are
        // re-applied on first use or when it flips.
        if (!initialized || lastInverted != inverted) {
            if (commentButton != null) {
                commentButton.applyState(metaData, AttributionButtonWithText.Type.comment, false, inverted);
            }

            if (shareButton != null) {
                shareButton.applyState(metaData, AttributionButtonWithText.Type.share, false, inverted);
            }

            textView.setTextColor(getResources().getColor(inverted ? R.color.attribution_text_inverted : R.color.attribution_text));
        }

        initialized = true;
        lastInverted = inverted;
    }

    @Override
    public final void onCommentaryChanged(final HasCommentaryItem item) {
        // Marshals the callback to the main thread; item.commentary is read when the runnable
        // runs, not when the change was reported.
        FlipboardManager.instance.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateCommentary(item.commentary);
            }
        });
    }

    /**
     * A null commentary leaves the counts as they were but still refreshes styling.
     */
    protected void updateCommentary(CommentaryResult$Item otherCommentary) {
        if (otherCommentary != null) {
            if (commentButton != null) {
                commentButton.setNumber(otherCommentary.commentCount);
            }
            if (likeButton != null) {
                likeButton.setNumber(otherCommentary.likeCount);
            }
            if (shareButton != null) {
                shareButton.setNumber(otherCommentary.shareCount);
            }
        }
        refreshState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on the primary item's commentary so count changes reach onCommentaryChanged;
        // detaching removes the same registration.
        FeedItem item = feedItem;
        if (item != null) {
            item.getPrimaryItem().getCommentaryItem().addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FeedItem item = feedItem;
        if (item != null) {
            item.getPrimaryItem().getCommentaryItem().removeObserver(this);
        }
    }
}
