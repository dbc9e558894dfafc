/*
 * A callback that receives the set of topics picked in the category picker, together with a View.
 */
package flipboard.activities;

import android.view.View;

import flipboard.model.FirstRunSection;

import java.util.Set;

/**
 * Takes the picked topics from CategoryPickerFragment's done button instead of the fragment adding
 * them to the user itself; first run builds the feed from them.
 */
public interface CategoryPickerFragment$CategoryPickerListener {
    void onCategoriesSelected(Set<FirstRunSection> selectedSections, View view);
}
