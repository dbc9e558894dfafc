/*
 * Grid adapter that can reserve the first row of three columns for a full-width header. set stores
 * the caller's list and inserts three placeholder items at the front when a header exists.
 * Position 0 then renders the header and positions 1 and 2 render invisible fillers. The header's
 * layout-change callback keeps every attached filler at the header's height. Real items take their
 * view type and view from the grid's viewAdapter.
 */
package flipboard.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class FLDynamicGridView$FLDynamicGridAdapter extends BaseDynamicGridAdapter implements View.OnLayoutChangeListener {


    View headerView;
    /**
     * The list as the caller passed it, without placeholders, so setHeaderView can call set again
     * with it.
     */
    List<?> items;
    final FLDynamicGridView gridView;
    List<View> fillerViews = new ArrayList<View>(3);


    FLDynamicGridView$FLDynamicGridAdapter(FLDynamicGridView gridView, Context context) {
        super(context);
        this.gridView = gridView;
    }

    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        if (headerView != null) {
            for (View filler : fillerViews) {
                filler.setMinimumHeight(headerView.getHeight());
            }
        }
    }

    public final void set(List<?> items) {
        this.items = items;
        super.set(items);
        if (headerView != null) {
            // Each insert goes to index 0, so the three placeholders end up at positions 0 to 2,
            // ahead of the real items.
            for (int i = 0; i < 3; i++) { // account for a full row of 3 header/filler items
                add(0, new Object());
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return headerView == null;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header and filler cells cannot be clicked or selected.
        return headerView == null || position >= 3; // ignore positions taken by the header
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null) {
            if (position == 0) {
                return -1606195;
            }
            if (position < 3) {
                return -1606194;
            }
        }
        return gridView.viewAdapter == null ? 0 : gridView.viewAdapter.getItemViewType(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Two types for header and filler, plus two for real items when a viewAdapter exists, so
        // the count is 2 or 4.
        return (gridView.viewAdapter == null ? 0 : 2)
                + 2; // account for magic header view -1606195 and filler
    }

    /**
     * Reordering is refused for every position.
     */
    public final boolean canReorder(int position) {
        return false;
    }

    @Override
    @SuppressWarnings("ResourceType")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        switch (getItemViewType(position)) {
            case -1606195: {
                view = headerView;
                // The header spans the grid's content width, which is the measured width minus the
                // left and right padding.
                int headerWidth = gridView.getMeasuredWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
                headerView.setLayoutParams(new AbsListView.LayoutParams(headerWidth, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            break;
            case -1606194:
                if (convertView == null) {
                    convertView = new FLDynamicGridView$FLDynamicGridAdapter$FillerView(this, getContext());
                }
                view = convertView;
                // The filler is sized to the header so the first row keeps the header's height.
                view.setMinimumHeight(headerView.getHeight());
                break;
            default:
                // gridView.adapter is this adapter, so the position still includes the placeholder
                // offset.
                view = gridView.viewAdapter.getView(gridView.adapter.getItem(position), convertView);
        }
        return view;
    }

    public static View getHeaderView(FLDynamicGridView$FLDynamicGridAdapter adapter) {
        return adapter.headerView;
    }
}
