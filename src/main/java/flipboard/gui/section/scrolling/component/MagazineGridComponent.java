/*
 * Owns a dynamic grid of magazine tiles and gives it one tile adapter, which both builds the views
 * and handles long presses. setMagazines turns the shared feedMode flag off. The adapter reads
 * that flag to decide how it casts and binds each item, so the flag and the grid's items must
 * change together.
 */
package flipboard.gui.section.scrolling.component;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.objs.Magazine;

import java.util.ArrayList;
import java.util.List;

public class MagazineGridComponent {
	final FlipboardActivity activity;
	public final FLDynamicGridView gridView;
	/**
	 * setMagazines sets this to false. Nothing in this class sets it to true.
	 */
	public boolean feedMode = false;

	public MagazineGridComponent(FlipboardActivity activity, FLDynamicGridView gridView) {
		this.activity = activity;
		this.gridView = gridView;

		MagazineGridComponent$MagazineTileViewAdapter adapter = new MagazineGridComponent$MagazineTileViewAdapter(this);
		this.gridView.setViewAdapter(adapter);
		this.gridView.setOnItemLongClickListener(adapter);
	}

	public final void setMagazines(List<Magazine> magazines) {
		feedMode = false;
		List<Object> items;
		// A null or empty list is replaced by two placeholder magazines, one public and one
		// private. Capacity 3 covers them plus the create tile.
		if (magazines == null || magazines.isEmpty()) {
			items = new ArrayList<Object>(3);
			items.add(new Magazine(activity.getString(R.string.magazine_placeholder_public_title), "public", R.drawable.magazine_placeholder_public, null));
			items.add(new Magazine(activity.getString(R.string.magazine_placeholder_private_title), "private", R.drawable.magazine_placeholder_private, null));
		} else {
			items = new ArrayList<Object>(magazines.size() + 1);
			items.addAll(magazines);
		}
		// The create tile is always appended last. For example, four magazines give five grid
		// items and an empty list gives three.
		items.add(new MagazineGridComponent$CreateNewMagazineTile(this, (byte) 0));
		gridView.setItems(items);
	}
}
