/*
 * Supplies a DynamicGridView with the user's sections and, for non-anonymous users, appends a
 * local topic-picker section as the last item. Both the constructor and set append that item after
 * the list, so it stays last. getItemViewType marks it as type 1, and canReorder refuses to move
 * it. getView fills regular tiles with either a login prompt colored by the section's service or a
 * cycled placeholder plus the thumbnail URL cached by the fragment. reorderItems reports each drag
 * move back to the fragment.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.objs.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

class TocGridFragment$SubscriptionsAdapter extends BaseDynamicGridAdapter {
	/**
	 * Five placeholder images, chosen by grid position for sections without an override.
	 */
	public final int[] placeholderDrawables;
	final TocGridFragment fragment;
	/**
	 * Fixed at construction as true when the current user is not anonymous. It decides whether the
	 * picker item is appended, the view type count and the reorder limit.
	 */
	private final boolean showTopicPicker;
	/**
	 * Section id to drawable id; a section with an entry gets that placeholder and shows its
	 * description as subtitle. Nothing shown here adds entries.
	 */
	Map<String, Integer> placeholderOverrides;

	/**
	 * Delegates to getSection, which casts the base item to Section.
	 */
	public Object getItem(int position)
	{
		return getSection(position);
	}

	public TocGridFragment$SubscriptionsAdapter(TocGridFragment tocGridFragment, Context context, List list) {
		super(context, list);
		placeholderDrawables = (new int[] {
			R.drawable.toc_placeholder_1, R.drawable.toc_placeholder_2, R.drawable.toc_placeholder_3, R.drawable.toc_placeholder_4, R.drawable.toc_placeholder_5
		});
		fragment = tocGridFragment;
		boolean flag;
		if(!FlipboardManager.instance.currentUser.isAnonymous())
			flag = true;
		else
			flag = false;
		showTopicPicker = flag;
		placeholderOverrides = new HashMap(4);
		// Runs after showTopicPicker is assigned, because addTopicPicker reads it; the picker
		// lands after the initial list.
		addTopicPicker();
	}

	/**
	 * Adds a local-only section with id "topic_picker". The fragment's click handler matches that
	 * id to open the topic picker.
	 */
	private void addTopicPicker()
	{
		if(showTopicPicker)
		{
			Resources resources = FlipboardApplication.instance.getResources();
			Section section = new Section("topic_picker", resources.getString(R.string.toc_add_topics), null, null, true);
			// The picker section carries the current user's uid in its meta.
			section.meta.userId = FlipboardManager.instance.currentUser.uid;
			super.add(section);
		}
	}

	/**
	 * Re-adds the topic picker after every super.set(list), so the picker tile follows the new list.
	 */
	@Override
	public final void set(List list)
	{
		super.set(list);
		addTopicPicker();
	}

	/**
	 * Two types only when the picker exists, so the grid recycles picker tiles apart from regular
	 * tiles.
	 */
	public int getViewTypeCount()
	{
		int count;
		if(showTopicPicker)
			count = 2;
		else
			count = 1;
		return count;
	}

	public int getItemViewType(int position)
	{
		int type;
		// The picker is always appended last, so with 6 items position 5 is type 1 and positions
		// 0–4 are type 0.
		if(showTopicPicker && position == getCount() - 1)
			type = 1;
		else
			type = 0;
		return type;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Section section = getSection(position);
		TocGridTile tile;
		if(getItemViewType(position) == 1)
		{
			// The separate view type means a recycled view here came from a picker slot. This path
			// sets only the title and returns before the visibility step below.
			if(convertView == null)
				convertView = (TocGridTile)View.inflate(fragment.getActivity(), R.layout.toc_grid_topic_picker_tile, null);
			else
				convertView = (TocGridTile)convertView;
			((TocGridTile) (convertView)).titleView.setText(section.getTitle());
			return convertView;
		}
		if(convertView == null)
		{
			tile = (TocGridTile)View.inflate(fragment.getActivity(), R.layout.toc_grid_tile, null);
		} else
		{
			tile = (TocGridTile)convertView;
			// A recycled tile still holds the previous section's image until reset.
			tile.imageView.reset();
		}
		if(section.state.requiresLogin)
		{
			// Login path: no placeholder image, and the background comes from the section's
			// service config.
			tile.imageView.setPlaceholder(null);
			ConfigService service = FlipboardManager.instance.getConfigService(section.meta.service);
			int color;
			// The service color is prefixed with '#' before Color.parseColor, so "ff0000" becomes
			// "#ff0000"; a string parseColor can't read makes it throw IllegalArgumentException.
			if(service.color != null)
				color = Color.parseColor((new StringBuilder("#")).append(service.color).toString());
			else
				color = fragment.getResources().getColor(R.color.toc_tile_login_background);
			tile.setBackgroundColor(color);
			String displayName = service.getDisplayName();
			String subtitle;
			// Without a service display name, the subtitle falls back to a sign-in string.
			if(displayName == null)
				subtitle = getContext().getString(R.string.toc_tile_sign_in);
			else
				subtitle = displayName;
			tile.subtitleView.setText(subtitle);
			tile.titleView.setText(section.getTitle());
		} else
		{
			String thumbnailUrl;
			Integer placeholderId;
			if(placeholderOverrides.containsKey(section.getSectionId()))
			{
				placeholderId = placeholderOverrides.get(section.getSectionId());
				tile.subtitleView.setText(section.getDescription());
			} else
			{
				// With five placeholders, position 7 uses index 7 % 5 = 2. The subtitle is cleared
				// because a recycled tile may still hold old text.
				Integer placeholder = Integer.valueOf(placeholderDrawables[position % placeholderDrawables.length]);
				tile.subtitleView.setText(null);
				placeholderId = placeholder;
			}
			tile.imageView.setPlaceholder(fragment.getResources().getDrawable(placeholderId.intValue()));
			// Removes any background color left by a recycled login tile.
			tile.setBackgroundDrawable(null);
			tile.setTag(section);
			AndroidUtil.applyTileStyle(tile, true, 0);
			tile.titleView.setText(section.getTitle());
			// Looks up the fragment's map by meta.remoteId. When there is no entry, the
			// placeholder stays until a later notifyDataSetChanged from the fragment.
			thumbnailUrl = fragment.thumbnails.get(section.meta.remoteId);
			if(thumbnailUrl != null)
				tile.imageView.setImage(thumbnailUrl);
		}
		// Forced to VISIBLE only while no cell is being moved; during a drag the tile's visibility
		// is left as it is.
		if(!fragment.gridView.cellIsMobile)
			tile.setVisibility(View.VISIBLE);
		return tile;
	}

	/**
	 * Every item is cast to Section, so the base list must hold Sections only.
	 */
	public final Section getSection(int position)
	{
		return (Section)super.getItem(position);
	}

	@Override
	public final void reorderItems(int originalPosition, int newPosition)
	{
		super.reorderItems(originalPosition, newPosition);
		// The fragment reads dropPosition on drop to move the user's section.
		fragment.dropPosition = newPosition;
	}

	/**
	 * Only positions 0 to getCount() − 2 pass when the topic picker is the last item, which never
	 * does. For example, with 6 items positions 0–4 pass; without the picker all 6 do.
	 */
	@Override
	public final boolean canReorder(int position)
	{
		boolean flag;
		if(position >= 0 && position < getCount() - (showTopicPicker ? 1 : 0))
			flag = true;
		else
			flag = false;
		return flag;
	}
}
