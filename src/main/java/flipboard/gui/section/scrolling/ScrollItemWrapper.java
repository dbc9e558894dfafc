/*
 * Wraps one item view in a scrolling section and passes it a maximum height derived from the
 * screen height and this frame's padding. applyLayoutMode sets the padding, in one mode also a
 * background, and records the mode that updateMaxHeight reads, so a new mode affects the height
 * limit only on the next updateMaxHeight call. A settings flag can add a full-size overlay that
 * shows the item's position.
 */
package flipboard.gui.section.scrolling;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

public class ScrollItemWrapper extends FrameLayout {
    /**
     * Read once in each constructor, so every instance needs an Activity as its context or the
     * cast fails.
     */
    public int screenHeight;
    public View wrappedItem;

    private TextView positionView;

    public ScrollItemWrapper(Context context) {
        super(context);
        setScreenHeight(context);
    }

    public ScrollItemWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScreenHeight(context);
    }

    public ScrollItemWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScreenHeight(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        
        // Fails inflation at once if the wrapped child cannot take bindItem or setMaxHeight calls.
        if (!(wrappedItem instanceof PhoneItemView)) {
            throw new RuntimeException("wrapped item must implement PhoneItemView!");
        }
        // Runs before any applyLayoutMode, so layoutMode is still 0 and the bottom padding is
        // subtracted twice.
        updateMaxHeight(0);

        // Off by default; when on, an overlay covering the whole frame shows the number passed to
        // setItemPosition.
        Boolean showItemPosition = FlipboardManager.instance.settingsPreferences.getBoolean("enable_scrolling_item_position", false);
        if (showItemPosition) {
            positionView = new TextView(getContext());
            positionView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            positionView.setGravity(Gravity.CENTER);
            positionView.setBackgroundColor(getResources().getColor(R.color.progress_blue_dark));
            positionView.setTextColor(getResources().getColor(R.color.white));
            positionView.setTextSize(64);
            // Added after the wrapped item, so it draws on top of it.
            addView(positionView);

        }
    }

    private void setScreenHeight(Context context) {
        screenHeight = AndroidUtil.getScreenHeight((Activity) context);
    }

    public final void updateMaxHeight(int heightAdjustment) {
        // Example in mode 0: screen height 1920, top and bottom padding 16 and adjustment 0 give
        // 1920 - 16 - 16 + 0 - 16 = 1872.
        int maxHeight = screenHeight - getPaddingTop() - getPaddingBottom() + heightAdjustment;

        // the layout with margins on all sides also leaves room for the bottom padding
        if (layoutMode == 0) {
            maxHeight -= getPaddingBottom();
        }

        setMaxHeight(maxHeight);
    }

    public void setMaxHeight(int maxHeight) {
        ((PhoneItemView) wrappedItem).setMaxHeight(maxHeight);
    }

    public int layoutMode;

    /**
     * m is the margin in pixels; mode 0 with m 32 gives side padding 32 and top and bottom padding
     * 16. Other mode values are stored but change nothing here, and mode 2's background stays when
     * the mode changes later.
     */
    public final void applyLayoutMode(int m, int mode) {
        layoutMode = mode;
        switch (mode) {
            case 1: // edge to edge
                setPadding(0, 0, 0, 0);
                break;
            case 0: // margins on all sides
                setPadding(m, m / 2, m, m / 2);
                break;
            case 2: // edge to edge with a background
                setBackgroundResource(R.color.scrolling_section_background);
                setPadding(0, m / 2, 0, m / 2);
                break;
        }
    }

    /**
     * Keeps the other three padding sides; the max height is not recomputed here.
     */
    public void setPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    public void setItemPosition(int position) {
        // The overlay exists only if the position setting was on at inflation; otherwise this does
        // nothing.
        if (positionView != null) {
            positionView.setText(Integer.toString(position));
        }
    }

    public View getWrappedItem() {
        return wrappedItem;
    }
}
