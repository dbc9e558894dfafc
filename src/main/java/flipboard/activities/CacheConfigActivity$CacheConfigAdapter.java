/*
 * Supplies the four rows of the cache settings list: a summary row at position 0 and three setting
 * rows showing the activity's pending location, its pending size and a clear-cache action. Rows
 * read the activity's fields on every getView, which is why the dialog listeners call
 * notifyDataSetChanged after changing them.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.io.DownloadManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;

import java.io.File;

class CacheConfigActivity$CacheConfigAdapter extends BaseAdapter {
    final CacheConfigActivity activity;

    CacheConfigActivity$CacheConfigAdapter(CacheConfigActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // The row count is fixed, and these positions must match the cases in
        // CacheConfigActivity.onItemClick.
        return 4;
    }

    @Override // android.widget.Adapter
    public Object getItem(int location) {
        // There are no backing items; clicks are handled by position alone.
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return (long) i;
    }

    @Override // android.widget.BaseAdapter
    public int getViewTypeCount() {
        // Two view types keep the summary layout and the selection-item layout from being recycled
        // into each other's positions.
        return 2;
    }

    @Override // android.widget.BaseAdapter
    public int getItemViewType(int i) {
        return i == 0 ? 0 : 1;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                // Inflated without a parent, so the root layout params in the XML are not applied.
                convertView = activity.getLayoutInflater().inflate(R.layout.cache_config_summary, null);
            }
            File cacheDir = DownloadManager.instance.cacheDir;
            long cachedBytes = DownloadManager.instance.cacheBytes;
            String formattedSize = JavaUtil.formatBytes(cachedBytes);
            String fileCount = String.valueOf(DownloadManager.instance.cacheFileCount);
            // The third figure sums the DownloadManager byte count and the measured folder size;
            // for example, 10 MB counted plus 40 MB in the folder is formatted as a 50 MB total.
            String formattedCacheSize = JavaUtil.formatBytes(cachedBytes + AndroidUtil.getFolderSize(cacheDir));
            String string = activity.getResources().getString(
                    R.string.cache_summary);
            ((FLTextIntf) convertView.findViewById(R.id.cache_summary)).setText(Format.format(string, formattedSize, fileCount, formattedCacheSize));
        } else {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.settings_selection_item, null);
            }
            FLTextIntf label = (FLTextIntf) convertView.findViewById(R.id.label);
            FLTextIntf value = (FLTextIntf) convertView.findViewById(R.id.value);
            switch (position) {
                case 1:
                    label.setText(activity.getResources().getString(
                            R.string.cache_location));
                    // Any value other than internal is shown as external.
                    value.setText(activity.getResources().getString(
                            activity.cacheLocation.equals("internal") ? R.string.cache_location_internal : R.string.cache_location_external));
                    value.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    label.setText(activity.getResources().getString(
                            R.string.cache_snapshot_storage_limit));
                    // The size label is shown exactly as stored, not localized.
                    value.setText(activity.cacheSize);
                    value.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    label.setText(activity.getResources().getString(
                            R.string.clear_cache));
                    // The clear-cache row has no value, so the view is hidden; GONE rather than
                    // INVISIBLE means it takes no space.
                    value.setVisibility(View.GONE);
                    break;
            }
        }

        return convertView;
    }
}
