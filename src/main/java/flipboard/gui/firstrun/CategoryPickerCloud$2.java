/*
 * Registered on the cloud's item adapter in its constructor; both a change and an invalidation
 * rebuild every tag view from the adapter's current items.
 */
package flipboard.gui.firstrun;

import android.database.DataSetObserver;

/**
 * Redraws the cloud's tags whenever its items change.
 */
class CategoryPickerCloud$2 extends DataSetObserver {
    final CategoryPickerCloud cloud;

    CategoryPickerCloud$2(CategoryPickerCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public void onChanged() {
        cloud.rebuild();
    }

    @Override
    public void onInvalidated() {
        cloud.rebuild();
    }
}
