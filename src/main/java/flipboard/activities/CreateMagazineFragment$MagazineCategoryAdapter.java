/*
 * Supplies the rows of the category spinner. The closed spinner always shows the fragment's
 * selected category, whatever position is asked for. Each drop-down row shows one category, with a
 * checkmark on the selected one. Category names come from remote config through each category's
 * display key, except for the placeholder "no_category_selected" row, whose key already holds the
 * localized text.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.ConfigSetting$MagazineCategory;

import java.util.List;

public class CreateMagazineFragment$MagazineCategoryAdapter extends ArrayAdapter {

    final CreateMagazineFragment fragment;
    Context context;
    int layoutResource;
    int textViewResourceId ;
    List<ConfigSetting$MagazineCategory> categories;

    public CreateMagazineFragment$MagazineCategoryAdapter(CreateMagazineFragment fragment, Context context, List objects) {
        super(context, R.layout.create_magazine_category_row, R.id.category_name, objects);
        this.fragment = fragment;
        this.context = context;
        layoutResource = R.layout.create_magazine_category_row;
        textViewResourceId = R.id.category_name;
        // categories is the same list given to the superclass, so getItem and getDropDownView
        // index into it directly.
        this.categories = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated through the context cast to Activity, so the adapter must be
            // built with an Activity context.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.create_magazine_category_spinner, parent, false);
        }

        TextView categoryName = (TextView) convertView.findViewById(android.R.id.text1);
        // position is ignored here: the text follows selectedCategory, so an unset or placeholder
        // selection reads as the localized "no category" string.
        if (fragment.selectedCategory == null || fragment.selectedCategory.identifier.equals("no_category_selected")) {
            categoryName.setText(fragment.getActivity().getResources().getString(R.string.no_category));
        } else {
            categoryName.setText(fragment.flipboardManager.getRemoteConfigValue(fragment.selectedCategory.displayNameKey));
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CreateMagazineFragment$CategoryHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutResource, parent, false);
            holder = new CreateMagazineFragment$CategoryHolder();
            holder.nameView = (TextView) convertView.findViewById(textViewResourceId);
            holder.checkView = convertView.findViewById(R.id.checkmark);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder stored in their tag instead of looking up their views
            // again.
            holder = (CreateMagazineFragment$CategoryHolder) convertView.getTag();
        }

        ConfigSetting$MagazineCategory item = categories.get(position);
        if (item.identifier.equals("no_category_selected")) {
            holder.nameView.setText(item.displayNameKey);
            // Items are compared by identity, which works because selectedCategory is one of the
            // same category objects held in this list; with nothing selected, the placeholder row
            // gets the checkmark.
            holder.checkView.setVisibility(item == fragment.selectedCategory || fragment.selectedCategory == null ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.nameView.setText(fragment.flipboardManager.getRemoteConfigValue(item.displayNameKey));
            holder.checkView.setVisibility(item == fragment.selectedCategory ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }
}
