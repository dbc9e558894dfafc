/*
 * Holds two pages built at construction: the cover, whose links are prepared by
 * FirstRunActivity.setTOSLinks and whose button flips to page 1, and the categories page with its
 * grid and done button. setSections fills the grid from the first-launch config and a current
 * selection; setDoneButtonEnabled lets the owner turn Done on or off.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import flipboard.activities.FirstRunActivity;
import flipboard.app.R;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;

import java.util.Set;

/**
 * First run in one view, for tablets and for returning users who are signed out: the cover page,
 * then the grid of categories with Done and Sign in. The buttons of both pages call the activity
 * by their onClick names (doneSelecting, onSignInClicked, onTileClicked).
 */
public class FirstRunView extends ViewFlipper implements View.OnClickListener {
    final SelectCategoriesGrid grid;
    final View doneButton;

    public FirstRunView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against this flipper for its layout params but not attached; addView attaches
        // it.
        View cover = inflater.inflate(R.layout.build_feed_cover, this, false);
        FirstRunActivity.setTOSLinks(cover);
        cover.findViewById(R.id.build_feed_cover_button).setOnClickListener(this);
        addView(cover);
        View categories = inflater.inflate(R.layout.first_run_categories, this, false);
        grid = (SelectCategoriesGrid) categories.findViewById(R.id.first_run_categories_grid);
        doneButton = categories.findViewById(R.id.first_run_done_button);
        addView(categories);
    }

    /**
     * The cover's button leads to the categories.
     */
    @Override
    public void onClick(View v) {
        setCurrentViewIndex(1);
    }

    public final void setSections(ConfigFirstLaunch config, Set<FirstRunSection> selected) {
        // A null section list leaves the grid empty; a non-empty one needs a non-null selection.
        grid.setSections(config.SectionsToChooseFrom, selected);
    }

    public final void setCurrentViewIndex(int index) {
        // Clamped to the pages there are: 5 shows page 1, -1 shows page 0.
        setDisplayedChild(Math.max(0, Math.min(index, getChildCount() - 1)));
    }

    public final int getCurrentViewIndex() {
        return getDisplayedChild();
    }

    public final FirstRunView$PageType getCurrentPageType() {
        return getDisplayedChild() == 0 ? FirstRunView$PageType.cover : FirstRunView$PageType.category_selector;
    }

    public final void setDoneButtonEnabled(boolean enabled) {
        doneButton.setEnabled(enabled);
    }
}
