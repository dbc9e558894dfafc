/*
 * Clicking the picker's search cancel view hides the soft keyboard using the search bar's window
 * token, empties the query, and returns the cloud to its default topics.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import flipboard.gui.FLSearchBar;

/**
 * The cancel view: leaves the search, with the query and keyboard gone and the default topics back.
 */
public class CategoryPickerCloud$1 implements View.OnClickListener {
    final CategoryPickerCloud cloud;
    final FLSearchBar searchBar;

    public CategoryPickerCloud$1(CategoryPickerCloud cloud, FLSearchBar searchBar) {
        this.cloud = cloud;
        this.searchBar = searchBar;
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager) cloud.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        searchBar.setText("");
        // Hands the cloud its own map, which resetTopics spots by identity and keeps as it is.
        cloud.resetTopics(cloud.getSelectedTopics());
    }
}
