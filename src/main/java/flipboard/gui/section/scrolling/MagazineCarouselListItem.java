/*
 * Lays out one carousel cell by hand. The image fills the whole cell, while the title, description
 * and follow label are centered horizontally over it: the first two near the top, the follow label
 * pinned to the bottom. setItem fills the image and texts from a FeedItem, onMeasure sizes the
 * children, and onLayout stacks them using a spacing taken from the page margin.
 */
package flipboard.gui.section.scrolling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.FeedItem;

public class MagazineCarouselListItem extends ViewGroup {
    FLImageView imageView;

    FLStaticTextView titleView;

    FLStaticTextView subtitleView;

    FLLabelTextView followView;

    /**
     * Page margin in pixels, read in onFinishInflate; it sets the side insets of the texts and the
     * gaps between them.
     */
    private int spacing;

    public MagazineCarouselListItem(Context context) {
        super(context);
    }

    public MagazineCarouselListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagazineCarouselListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);

        spacing = getResources().getDimensionPixelSize(R.dimen.page_margin);

    }

    public void setItem(FeedItem item) {
        // The image view is reset before each new image, because the adapter reuses cells across
        // items.
        imageView.reset();
        imageView.setImage(item);
        titleView.setText(item.title);
        subtitleView.setText(item.getSubtitle());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes as they are, whatever the spec mode, and uses them as the cell's
        // own size.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Texts may use at most the width less one spacing on each side, so width 400 with spacing
        // 16 allows 368; their height is left free so each takes the height of its content.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth - this.spacing * 2, MeasureSpec.AT_MOST);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // The image is forced to exactly the cell's full width and height.
        imageView.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        titleView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        subtitleView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        followView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int left = getPaddingLeft();
        int top = getPaddingTop();

        imageView.layout(left, top, left + imageView.getMeasuredWidth(), top + imageView.getMeasuredHeight());
        // Centers within the padded width: width 400, a title 300 wide and left padding 0 give
        // titleLeft 50.
        int titleLeft = left + (width - titleView.getMeasuredWidth()) / 2;
        // The title starts two spacings below the top padding, and the description follows one
        // spacing under the title's bottom.
        int titleTop = top + spacing * 2;
        titleView.layout(titleLeft, titleTop, titleLeft + titleView.getMeasuredWidth(), titleTop + titleView.getMeasuredHeight());
        int subTitleLeft = left + (width - subtitleView.getMeasuredWidth()) / 2;
        int subTitleTop = titleTop + titleView.getMeasuredHeight() + spacing;
        subtitleView.layout(subTitleLeft, subTitleTop, subTitleLeft + subtitleView.getMeasuredWidth(), subTitleTop + subtitleView.getMeasuredHeight());
        int followLeft = left + (width - followView.getMeasuredWidth()) / 2;
        // Anchored to the bottom, one spacing above the bottom padding edge, whatever the height
        // of the texts above.
        int followTop = top + height - followView.getMeasuredHeight() - spacing;
        followView.layout(followLeft, followTop, followLeft + followView.getMeasuredWidth(), followTop + followView.getMeasuredHeight());
    }
}
