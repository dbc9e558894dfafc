/*
 * Rebuilds the whole grid on each setSections call: one inflated tile per section, carrying the
 * section as its view tag and drawn as picked when the given set contains it. updateTileSelection
 * is public and static so the same colouring can be applied to a single tile when its state
 * changes, given that tile's title view.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.FirstRunSection;

import java.util.List;
import java.util.Set;

/**
 * The categories of first run as a grid of tiles, each tagged with its FirstRunSection; a tap on a
 * tile goes to the activity's onTileClicked (set in the tile layout).
 */
public class SelectCategoriesGrid extends GridLayout {

    public SelectCategoriesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSections(List<FirstRunSection> sections, Set<FirstRunSection> selected) {
        removeAllViews();
        // A null list leaves an empty grid; a non-empty list needs a non-null selected set.
        if (sections == null) {
            return;
        }
        for (FirstRunSection section : sections) {
            // Inflated against this grid so the tile gets GridLayout params, then added here.
            View tile = LayoutInflater.from(getContext()).inflate(R.layout.category_tile, this, false);
            tile.setTag(section);
            FLStaticTextView title = (FLStaticTextView) tile.findViewById(R.id.category_tile_title_view);
            title.setText(section.title);
            updateTileSelection(getContext(), tile, title, section, selected.contains(section));
            addView(tile);
        }
    }

    /**
     * Shows a tile as picked or not: a picked tile takes the section's own colour when it has one.
     */
    public static void updateTileSelection(Context context, View tile, FLStaticTextView title, FirstRunSection section, boolean selected) {
        tile.setSelected(selected);
        int background = context.getResources().getColor(selected ? R.color.category_tile_selected : R.color.category_tile_unselected);
        // An unpicked tile always has the unselected colour; a picked one uses the section's
        // colour when Color.parseColor accepts it, such as "#RRGGBB", else the resource colour.
        if (selected && section.selectedBackgroundColor != null) {
            try {
                background = Color.parseColor(section.selectedBackgroundColor);
            } catch (IllegalArgumentException e) {
                // not a colour: keep the default
            }
        }
        tile.setBackgroundColor(background);
        // The text colour follows only the picked state, never the section colour.
        title.setTextColor(context.getResources().getColor(selected ? R.color.category_tile_selected_text : R.color.category_tile_unselected_text));
    }
}
