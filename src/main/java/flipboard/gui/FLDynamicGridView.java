/*
 * Reorderable grid with three columns and an optional full-width header. init sets the spacing and
 * selector, creates the FLDynamicGridAdapter and forwards item clicks to the viewAdapter. setItems
 * and setHeaderView both go through that adapter, so init must have run first. A viewAdapter
 * should be set before items are shown, because the adapter and the click listener both call it.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

import flipboard.app.R;

/**
 * A grid view based on DynamicGridView.
 * <p/>
 * This extension supports one additional feature - allows to display a full width header
 * view at the top of the grid view. For that use the {@link #setHeaderView(android.view.View)} method.
 */
public class FLDynamicGridView extends DynamicGridView {

    public FLDynamicGridView$FLDynamicGridAdapter adapter;
    FLDynamicGridView$ViewAdapter viewAdapter;

    public FLDynamicGridView(Context context) {
        super(context);
    }

    public FLDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLDynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void init(Context context) {
        super.init(context);
        setSelector(R.drawable.stroked_rectangle_selector);
        setDrawSelectorOnTop(true);
        int gridPadding = getResources().getDimensionPixelSize(R.dimen.profile_gridview_spacing);
        setHorizontalSpacing(gridPadding);
        setVerticalSpacing(gridPadding);
        setNumColumns(3);
        adapter = new FLDynamicGridView$FLDynamicGridAdapter(this, context);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gets the item from the adapter at the clicked position. Header and filler
                // positions are disabled, so they are not expected to reach here.
                viewAdapter.onItemClick(adapter.getItem(position));
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int getColumnWidthSafe() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return getColumnWidth();
        }
        int gridPadding = getResources().getDimensionPixelSize(R.dimen.profile_gridview_spacing);
        // Before JELLY_BEAN, three columns with two gaps are assumed. For example, width 1000 and
        // spacing 20 give (1000 - 40) / 3 = 320.
        return (getMeasuredWidth() - gridPadding * 2) / 3;
    }

    public void setViewAdapter(FLDynamicGridView$ViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public void setHeaderView(View v) {
        if (adapter.headerView != null) {
            // Detaches from the old header so its layout changes no longer resize the fillers.
            adapter.headerView.removeOnLayoutChangeListener(adapter);
        }
        adapter.headerView = v;
        v.addOnLayoutChangeListener(adapter);
        // Sets the current items again so the placeholder row is inserted for the new header.
        if (adapter.items != null) {
            adapter.set(adapter.items);
        }
    }

    public void setItems(List<?> items) {
        adapter.set(items);
    }

}
