/*
 * Builds the magazine grid's tiles and handles taps and long presses on them. An item is either
 * the create-new tile (view type 1) or a regular tile (type 0). A regular tile shows a FeedItem
 * when the component is in feed mode and a Magazine otherwise. getView inflates a tile on first
 * use, sizes it to the grid's column width and caches its views in a tagged holder. A reused tile
 * is cleared before it is filled. Taps open, create or start the create-magazine screen depending
 * on mode and type. A long press on an inactive magazine opens the editor.
 */
package flipboard.gui.section.scrolling.component;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import flipboard.activities.GenericDialogFragmentActivity;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView$ViewAdapter;
import flipboard.objs.FeedItem;
import flipboard.objs.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

class MagazineGridComponent$MagazineTileViewAdapter implements FLDynamicGridView$ViewAdapter, AdapterView.OnItemLongClickListener {

    final MagazineGridComponent component;

    MagazineGridComponent$MagazineTileViewAdapter(final MagazineGridComponent component) {
      this.component = component;
    }

    @Override
    public final int getItemViewType(final Object item) {
      // The switch in getView and the check in onItemClick both depend on this value. Any other
      // item, including a FeedItem, counts as a regular tile.
      return (item instanceof MagazineGridComponent$CreateNewMagazineTile) ? 1 : 0;
    }

    @Override
    public final View getView(final Object item, View convertView) {
      MagazineGridComponent$MagazineTileHolder holder;
      switch (getItemViewType(item)) {
        case 1:
          if (convertView == null) {
            convertView = View.inflate(component.activity, R.layout.magazine_tile_create, null);
            final int w = component.gridView.getColumnWidthSafe();
            // Height is the column width divided by 0.8, so a 200-pixel column gives tiles 200
            // wide and 250 high. Both tile kinds use this ratio.
            convertView.setLayoutParams(new AbsListView.LayoutParams(w, (int) (w / 0.8f)));
          }
          break;
        default:
          if (convertView == null) {
            convertView = View.inflate(component.activity, R.layout.magazine_tile, null);
            holder = new MagazineGridComponent$MagazineTileHolder(component);
            // Views are looked up once per inflated tile. Storing the holder as the tag lets later
            // calls with this convertView reuse it.
            ButterKnife.inject(holder, convertView);
            final int w = component.gridView.getColumnWidthSafe();
            convertView.setLayoutParams(new AbsListView.LayoutParams(w, (int) (w / 0.8f)));
            convertView.setTag(holder);
          } else {
            // A reused tile may still show an earlier item. Its background, image, title, icon and
            // type label are reset first; otherwise a badge from a private magazine could stay on
            // a public one.
            holder = (MagazineGridComponent$MagazineTileHolder) convertView.getTag();
            holder.imageView.setBackgroundColor(holder.component.activity.getResources().getColor(R.color.magazine_tile_background));
            holder.imageView.reset();
            holder.titleTextView.setText("");
            holder.icon.setImageResource(0);
            holder.icon.setVisibility(View.GONE);
            holder.typeTextView.setVisibility(View.GONE);
          }

          if (component.feedMode) {
            // In feed mode every regular tile's item is cast to FeedItem, so the grid must then
            // hold FeedItems rather than Magazines.
            final FeedItem feedItem = (FeedItem) item;
            holder.imageView.setImage(feedItem);
            holder.titleTextView.setText(feedItem.title);
          } else {
            final Magazine magazine = (Magazine) item;
            // An active magazine uses feedType as a background resource id and loads no image. Any
            // other magazine loads its image.
            if (magazine.isActive) {
              holder.imageView.setBackgroundResource(magazine.feedType);
            } else {
              holder.imageView.setImage(magazine.image);
            }
            holder.titleTextView.setText(magazine.feedId);
            final String currentUserId = FlipboardManager.instance.currentUser.uid;
            // The private check comes first, so a private magazine gets the private badge even if
            // someone else wrote it. The contributor badge needs a non-null author whose userid
            // differs from the current user's uid. If neither check applies, both badge views stay
            // hidden from the reset or fresh layout.
            if (magazine.visibility != null && magazine.visibility.equalsIgnoreCase("private")) {
              holder.icon.setImageResource(R.drawable.ic_magazine_private);
              holder.icon.setVisibility(View.VISIBLE);
              holder.typeTextView.setText(R.string.magazine_type_private);
              holder.typeTextView.setVisibility(View.VISIBLE);
            } else if (magazine.author != null && !magazine.author.userid.equals(currentUserId)) {
              holder.icon.setImageResource(R.drawable.ic_magazine_contributor);
              holder.icon.setVisibility(View.VISIBLE);
              holder.typeTextView.setText(R.string.magazine_type_contributor);
              holder.typeTextView.setVisibility(View.VISIBLE);
            }
          }
      }

      return convertView;
    }

    @Override
    public final void onItemClick(final Object item) {
      // In feed mode the tapped FeedItem is opened as a magazine by its remote id, title, owner
      // name and creator.
      if (component.feedMode) {
        final FeedItem feedItem = (FeedItem) item;
        ActivityUtil.openMagazine(component.activity, feedItem.remoteId, feedItem.title, feedItem.ownerName, feedItem.creator);
      } else if (getItemViewType(item) == 1) {
        // The create tile starts the generic dialog activity, and an extra tells it which fragment
        // to show.
        final Intent intent = new Intent(component.activity, GenericDialogFragmentActivity.class);
        intent.putExtra(GenericDialogFragmentActivity.EXTRA_FRAGMENT_TYPE, GenericDialogFragmentActivity.TYPE_CREATE_MAGAZINE);
        component.activity.startActivity(intent);
      } else {
        final Magazine magazine = (Magazine) item;
        // An active magazine starts magazine creation with its feedId. Any other magazine is
        // opened by its remote id.
        if (magazine.isActive) {
          ActivityUtil.createMagazine(component.activity, magazine.feedId);
        } else {
          ActivityUtil.openMagazine(component.activity, magazine.remoteId, magazine.feedId, magazine.ownerName, magazine.creator);
        }
      }
    }

    /** A long press on one of the user's magazines (not a placeholder) opens it in the editor. */
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      // The item is looked up in the grid's adapter by the pressed position, because this listener
      // only receives views and positions.
      final Object item = component.gridView.adapter.getItem(position);
      if (!component.feedMode && item instanceof Magazine && !((Magazine) item).isActive) {
        ActivityUtil.editMagazine(component.activity, (Magazine) item);
      }
      // Returns true in every case, so each long press is consumed, even on the create tile or in
      // feed mode where nothing happens.
      return true;
    }
  }
