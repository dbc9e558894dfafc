/*
 * LinearLayout header that implements HeaderView. Its only working part is the action bar, which
 * ButterKnife binds once the layout has finished inflating; setItem, onScrollEvent and
 * setShowActionBar do nothing. getView returns the layout itself, so callers add this header
 * directly to their hierarchy.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.gui.FLSliderHider$OnListViewScrollEvent;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.section.scrolling.header.HeaderView;
import flipboard.service.Section;

public class SectionHeaderView extends LinearLayout implements HeaderView {
    FLActionBar flActionBar;

    public SectionHeaderView(Context context) {
        super(context);
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must run after the children are inflated so the actionbar child can be found;
        // until then getActionBar returns null.
        ButterKnife.inject(this);
    }

    @Override
    public void setItem(Section section) {
    }

    @Override
    public final void onScrollEvent(FLSliderHider$OnListViewScrollEvent event) {
    }

    @Override
    public View getView() {
        return this;
    }

    public void setShowActionBar(boolean showActionBar) {
    }

    public FLActionBar getActionBar() {
        return this.flActionBar;
    }
}
