/*
 * A FrameLayout tile whose height is its width times aspectRatio (1 by default, so square), with
 * child views looked up by id after inflation for the adapter to fill.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;

public class TocGridTile extends FrameLayout {
    public FLTextView titleView;
    public FLImageView imageView;
    public FLStaticTextView subtitleView;
    private View bottomBar;
    /**
     * Height divided by width.
     */
    private float aspectRatio = 1f;

    public TocGridTile(Context context) {
        super(context);
    }

    public TocGridTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TocGridTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (FLTextView) findViewById(R.id.title_textview);
        imageView = (FLImageView) findViewById(R.id.image);
        subtitleView = (FLStaticTextView) findViewById(R.id.subtitle_textview);
        bottomBar = findViewById(R.id.bottom_bar);
    }

    public void setAspectRatio(float aspectRatio) {
        // Does not request a layout; the new ratio applies at the next measure pass.
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the incoming height spec: a width of 300 with ratio 1.5 gives an exact height of
        // 450.
        int height = (int) ((float) MeasureSpec.getSize(widthMeasureSpec) * aspectRatio);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bar gets the full measured width and half the tile's height, e.g. 225 for 450. This
        // step is skipped when the layout has no bottom bar.
        if (bottomBar != null) {
            bottomBar.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.EXACTLY));
        }
    }
}
