/*
 * Wraps a SpinnerAdapter so a plain list can show its rows; the count, items and ids all come from
 * the wrapped adapter.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Shows a spinner adapter's drop-down rows as the rows of a list, for the spinner's choice dialog.
 */
class CreateMagazineFragment$FLSpinner$DropDownAdapter extends BaseAdapter {
    final CreateMagazineFragment$FLSpinner spinner;
    final SpinnerAdapter adapter;

    CreateMagazineFragment$FLSpinner$DropDownAdapter(CreateMagazineFragment$FLSpinner spinner, SpinnerAdapter adapter) {
        this.spinner = spinner;
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // A null adapter gives an empty list.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returning the drop-down view rather than getView makes each list row look like a row of
        // the opened spinner.
        return adapter.getDropDownView(position, convertView, parent);
    }
}
