/*
 * Invisible placeholder that adds itself to the adapter's fillerViews while attached to a window
 * and removes itself on detach, so only attached fillers are resized to the header's height.
 */
package flipboard.gui;

import android.content.Context;
import android.view.View;

class FLDynamicGridView$FLDynamicGridAdapter$FillerView extends View {

    final FLDynamicGridView$FLDynamicGridAdapter adapter;

    public FLDynamicGridView$FLDynamicGridAdapter$FillerView(FLDynamicGridView$FLDynamicGridAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
        setVisibility(INVISIBLE);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adapter.fillerViews.add(this);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adapter.fillerViews.remove(this);
    }
}
