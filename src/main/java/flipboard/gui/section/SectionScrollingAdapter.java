/*
 * Adapter for a section's feed items in a scrolling list with sticky group headers. setItems
 * flattens groups into one list of supported types, inserts loaded sidebar groups as pagebox rows,
 * and, once the list has a width, measures every row and records the heights in
 * listView.itemHeights and an id-keyed cache. getItemViewType picks one of 13 layouts from the
 * item's kind, image size, text length and title length. getView inflates that layout, sets
 * spacing from the types of neighbouring rows, and binds the item. Header ids and titles come from
 * each item's parentGroup.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.SmartScrollingListView;
import flipboard.gui.section.scrolling.AdView;
import flipboard.gui.section.scrolling.AlbumViewKenBurns;
import flipboard.gui.section.scrolling.CaptionView;
import flipboard.gui.section.scrolling.PhoneItemView;
import flipboard.gui.section.scrolling.ScrollItemWrapper;
import flipboard.objs.Ad$HotSpot;
import flipboard.objs.FeedItem;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SectionScrollingAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Static, so every constructor call overwrites these values for all instances.
     */
    private static int minPostImageHeight;
    private static int minRightImageHeight;
    /**
     * Compared against the lower-cased item type in flattenGroups; other types are dropped. Plain
     * "pagebox" is absent, so pagebox rows exist only through the sidebar insertion in setItems.
     */
    public static final List<String> supportedTypes = Arrays.asList(new String[]{"post", "image", "group", "video", "audio", "status", "pageboxList", "pageboxExpandable", "ad", "section"});
    /**
     * Ad assets keyed by adapter position, read when binding view type 11.
     */
    private final SparseArray<FLAdManager$AdAsset> adAssets;
    private final FLAdManager adManager;
    private View.OnClickListener clickListener;
    private final boolean enabled = true;
    private final View.OnClickListener itemClickListener;
    private final LayoutInflater inflater;
    private List<FeedItem> items;
    private final int itemSpacing;
    private final SmartScrollingListView listView;
    private final int scrollOffset;
    private final Section section;
    /**
     * View types whose top spacing and layout mode depend on their neighbours; every other type
     * gets itemSpacing with mode 0.
     */
    public static final List<Integer> spacedViewTypes = Arrays.asList(new Integer[]{5, 7, 10, 11, 12, 4});
    /**
     * Measured row heights keyed by item id. It lives across setItems calls, so an item kept
     * through a refresh is not measured again.
     */
    private final HashMap<String, Integer> heightCache = new HashMap<>(128);

    @Override
    public Object getItem(int position) {
        return getFeedItem(position);
    }

    public SectionScrollingAdapter(View.OnClickListener clickListener, Section section, View.OnClickListener itemClickListener, SmartScrollingListView listView, SparseArray<FLAdManager$AdAsset> adAssets, FLAdManager adManager) {
        Context context = listView.getContext();
        this.section = section;
        this.clickListener = clickListener;
        this.itemClickListener = itemClickListener;
        this.listView = listView;
        this.adAssets = adAssets;
        this.adManager = adManager;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read before setItems, which measures the rows with them once the list has a width.
        minPostImageHeight = context.getResources().getDimensionPixelSize(R.dimen.scrolling_min_post_image_height);
        minRightImageHeight = context.getResources().getDimensionPixelSize(R.dimen.scrolling_min_right_image_height);
        this.itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.item_space);
        this.items = section.getItems();
        // setItems replaces this.items with a new flattened list, so later edits through
        // insertItem go to that list and not to the one the section returned.
        setItems(this.items);
        // Clears the section's changed flag now that its current items are loaded into the
        // adapter.
        section.setChanged(false);
        // Kept at zero, so updateMaxHeight in getView receives only the spacing term.
        this.scrollOffset = 0;
    }

    /**
     * A position at or past the end appends, so inserting at 10 into 4 items places the item at
     * index 4. Nothing happens while items is null.
     */
    public final void insertItem(int position, FeedItem item) {
        if (this.items != null) {
            if (position >= this.items.size()) {
                this.items.add(item);
            } else {
                this.items.add(position, item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the row list and precomputes heights. It must run on the section's current items
     * before notifyDataSetChanged, so the list sees both the rows and their heights together.
     */
    final void setItems(List<FeedItem> items) {
        int i;
        FeedItem item;
        List<FeedItem> itemsFlattened = flattenGroups(items);
        this.items = new ListSingleThreadWrapper<>(itemsFlattened);
        // Sidebar groups are inserted as pagebox items at their hinted positions
        for (i = 0; this.section.meta.sidebarGroups != null && i < this.section.meta.sidebarGroups.size(); i++) {
            SidebarGroup group = this.section.meta.sidebarGroups.get(i);
            SidebarGroup$RenderHints hints = group.getPrimaryHints();
            // hints.styleId is the insertion index and must not exceed the flattened count. For
            // example, a styleId of 3 places the pagebox as the fourth row, ahead of the item that
            // was at index 3. Groups are inserted in list order, so an earlier insertion shifts
            // the rows a later one lands among.
            if (hints != null && group.hasItems() && hints.styleId <= itemsFlattened.size() && group.isLoaded) {
                item = new FeedItem();
                item.type = "pagebox";
                // The group name is used as the row's id, so the height cache keys pagebox rows by
                // group name.
                item.id = group.name;
                item.remoteId = group.name;
                item.pageboxType = hints.type;
                item.title = group.id;
                item.sidebarGroups = Collections.singletonList(group);
                this.items.add(hints.styleId, item);
            }
        }
        int itemCount = getCount();
        int listWidth = this.listView.getWidth();
        // Before layout the width is 0, so no row is measured and itemHeights is left as it was.
        if (listWidth > 0) {
            for (i = 0; i < itemCount; i++) {
                int height;
                item = getFeedItem(i);
                // Rows without an id are measured every time and never cached.
                if (item.id == null || !this.heightCache.containsKey(item.id)) {
                    View v = getView(i, null, null);
                    // Exact list width with an unspecified height yields each row's natural height
                    // at that width.
                    v.measure(View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height = v.getMeasuredHeight();
                } else {
                    height = this.heightCache.get(item.id).intValue();
                    // In debug tracking a zero height, whether cached or about to be cached,
                    // throws at once.
                    if (FlipboardManager.instance.isDebugTracking) {
                        if (height == 0) {
                            throw new RuntimeException("height in cache is 0");
                        }
                    }
                }
                this.listView.itemHeights.put(i, height);
                if (item.id != null) {
                    if (FlipboardManager.instance.isDebugTracking) {
                        if (height == 0) {
                            throw new RuntimeException("height putting into cache is 0");
                        }
                    }
                    // A zero height is not cached, so that row is measured again on the next
                    // setItems.
                    if (height != 0) {
                        this.heightCache.put(item.id, height);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public final FeedItem getFeedItem(int index) {
        // Out-of-range indexes return null rather than throwing.
        return (index < 0 || index >= this.items.size()) ? null : this.items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem item = getFeedItem(position);
        int result = 0;
        // textFlow means at least 500 characters of text, and isCaption means an image wider than
        // 500. For example, an image item with 600 characters of text and a 400-wide image gets
        // type 2.
        boolean textFlow = item.getText() != null && item.getText().length() >= 500;
        boolean isCaption;
        if (this.enabled && item.hasImage()) {
            isCaption = item.hasImage() && item.getImage().width > 500;
        } else {
            isCaption = false;
        }
        // Status, video, audio and ad are checked first, so an image or post of those kinds never
        // reaches the image-size rules.
        if (item.isStatus()) {
            result = 6;
        } else if (item.isVideo()) {
            result = 3;
        } else if (item.isAudio()) {
            result = 4;
        } else if ("ad".equals(item.type)) {
            result = 11;
        } else if (item.isImage()) {
            if (textFlow && !isCaption) {
                result = 2;
            } else if (item.getImage().isSmall() || ItemDisplayUtil.getScreenScaledDimension(item.getImage()) < minRightImageHeight) {
                result = 5;
            } else {
                result = 7;
            }
        } else if (item.type != null && item.type.equals("post")) {
            // Posts without an image that cannot show as an album keep type 0 (text only), as do
            // unknown pagebox types and unmatched item kinds.
            if (AlbumViewKenBurns.canDisplay(item)) {
                result = 10;
            } else if (item.hasImage()) {
                if (textFlow && !isCaption) {
                    result = 2;
                } else if (item.getImage().isSmall() || ItemDisplayUtil.getScreenScaledDimension(item.getImage()) < minPostImageHeight || (item.title != null && item.title.length() >= 45)) {
                    result = 1;
                } else {
                    result = 7;
                }
            }
        } else if (item.isPagebox()) {
            if (item.pageboxType.equals("pageboxList")) {
                result = 8;
            } else if (item.pageboxType.equals("pageboxExpandable")) {
                result = 9;
            }
        } else if (item.isAlbum()) {
            result = 10;
        } else if (item.isSectionItem()) {
            result = 12;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must be one more than the highest type returned (12) so the list can recycle rows by
        // type.
        return 13;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedItem feedItem = getFeedItem(position);
        int itemViewType = getItemViewType(position);
        boolean first = position == 0;
        ScrollItemWrapper scrollWrapper;
        // A recycled view is reused without inflating again; the list supplies only views of the
        // same type as this position.
        if (convertView != null) {
            scrollWrapper = (ScrollItemWrapper) convertView;
        } else {
            scrollWrapper = null;
            switch (itemViewType) {
                case 0:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_text_only, parent, false);
                    break;
                case 1:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_post_small_image, parent, false);
                    break;
                case 2:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_text_flow, parent, false);
                    break;
                case 3:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_video, parent, false);
                    break;
                case 4:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_audio, parent, false);
                    break;
                case 5:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_caption, parent, false);
                    break;
                case 6:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_status, parent, false);
                    break;
                case 7:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_large_image, parent, false);
                    break;
                case 8:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_pagebox_list, parent, false);
                    break;
                case 9:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_pagebox_expandable, parent, false);
                    break;
                case 10:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_album, parent, false);
                    break;
                case 11:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_ad, parent, false);
                    break;
                case 12:
                    scrollWrapper = (ScrollItemWrapper) this.inflater.inflate(R.layout.scrolling_section, parent, false);
                    break;
            }
        }
        if (spacedViewTypes.contains(itemViewType)) {
            // Neighbour checks skip the row before the first and the row after the last, so
            // getItemViewType is never called out of range here.
            boolean previousSpaced = !first && spacedViewTypes.contains(getItemViewType(position - 1));
            boolean nextSpaced = position != this.items.size() - 1 && spacedViewTypes.contains(getItemViewType(position + 1));
            switch (itemViewType) {
                case 4:
                case 10:
                    // Audio and album rows take full spacing except as the first row, always in
                    // mode 1.
                    scrollWrapper.applyLayoutMode(first ? 0 : this.itemSpacing, 1);
                    break;
                case 5: {
                    CaptionView captionView = (CaptionView) scrollWrapper.wrappedItem;
                    boolean previousLarge = !first && getItemViewType(position - 1) == 7;
                    boolean captionInverted = position != this.items.size() - 1 && getItemViewType(position + 1) == 7;
                    // A caption is inverted when a large image follows it. For example, rows
                    // large(7), caption(5), large(7) give the caption spacing 0 and mode 1; a
                    // caption not followed by 7 gets itemSpacing and mode 0.
                    scrollWrapper.applyLayoutMode(captionInverted && (previousLarge || first) ? 0 : this.itemSpacing, captionInverted ? 1 : 0);
                    captionView.setInverted(captionInverted);
                    break;
                }
                case 7: {
                    boolean spaced = previousSpaced || nextSpaced;
                    // A large image uses mode 1 next to another spaced type; only then does being
                    // first drop its spacing to 0.
                    scrollWrapper.applyLayoutMode(spaced && first ? 0 : this.itemSpacing, spaced ? 1 : 0);
                    break;
                }
                case 11: {
                    scrollWrapper.applyLayoutMode(0, 1);
                    AdView adView = (AdView) scrollWrapper.getWrappedItem();
                    // Expects an asset registered for this exact position.
                    FLAdManager$AdAsset ad = this.adAssets.get(position);
                    Point thisDeviceSegment = FLAdManager.getScreenSize();
                    int width = thisDeviceSegment.x;
                    int height = thisDeviceSegment.y;
                    adView.impressionValue = ad.ad.impressionValue;
                    adView.adId = ad.ad.adId;
                    // selectAsset must run before selectedAsset is read; it chooses the asset that
                    // fits this screen size.
                    ad.selectAsset(width, height);
                    adView.asset = ad.selectedAsset;
                    adView.clickValue = ad.ad.clickValue;
                    if (adView.asset.hotSpots != null) {
                        // Each hot spot is scaled to the screen and stored under its on-screen
                        // bounds, so a touch can be matched back to its hot spot.
                        float scaleFactor = adView.asset.getScale(width, height);
                        adView.hotSpotBounds = new HashMap<>(adView.asset.hotSpots.size());
                        for (Ad$HotSpot hotSpot : adView.asset.hotSpots) {
                            adView.hotSpotBounds.put(adView.asset.getHotSpotBounds(hotSpot, scaleFactor, width, height), hotSpot);
                        }
                    }
                    break;
                }
                case 12: {
                    boolean spaced = previousSpaced || nextSpaced;
                    // Section rows use mode 1 next to a spaced type and mode 2 otherwise.
                    scrollWrapper.applyLayoutMode(first ? 0 : this.itemSpacing, spaced ? 1 : 2);
                    break;
                }
            }
        } else {
            scrollWrapper.applyLayoutMode(this.itemSpacing, 0);
        }
        // With scrollOffset 0 and itemSpacing 16, this passes 0 for mode 1 rows and -16 for all
        // others.
        scrollWrapper.updateMaxHeight(-(this.scrollOffset + (scrollWrapper.layoutMode == 1 ? 0 : this.itemSpacing)));
        ((PhoneItemView) scrollWrapper.wrappedItem).bindItem(this.section, feedItem);
        // A debug preference; when set, the row shows its adapter position.
        if (FlipboardManager.instance.settingsPreferences.getBoolean("enable_scrolling_item_position", false)) {
            scrollWrapper.setItemPosition(position);
        }
        return scrollWrapper;
    }

    /**
     * Group items are not kept themselves; their children are flattened in place, recursively. For
     * example, group A holding group B holding item x yields just x.
     */
    private static List<FeedItem> flattenGroups(List<FeedItem> list) {
        List<FeedItem> result = new ArrayList<>(50);
        for (FeedItem item : list) {
            if (supportedTypes.contains(item.type.toLowerCase())) {
                if (item.type.equals("group")) {
                    List<FeedItem> groupItems = flattenGroups(item.items);
                    for (FeedItem groupItem : groupItems) {
                        // Only an unset parentGroup is filled, so in the A/B example the inner
                        // call sets x's parent to B and the outer call keeps it.
                        if (groupItem.parentGroup == null) {
                            groupItem.parentGroup = item;
                        }
                    }
                    result.addAll(groupItems);
                } else {
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        SectionScrollingAdapter$HeaderViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SectionScrollingAdapter$HeaderViewHolder();
            convertView = this.inflater.inflate(R.layout.scrolling_header, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.toast_message);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SectionScrollingAdapter$HeaderViewHolder) convertView.getTag();
        }
        // Rows outside any titled group have header id 0, and their header view is hidden.
        if (getHeaderId(position) == 0) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            FeedItem divider = getFeedItem(position).parentGroup;
            // The same groupId test as getHeaderId, so a visible title always belongs to a group
            // that has a header id.
            String title = (divider == null || divider.groupId == null) ? null : divider.title;
            viewHolder.titleView.setText(title);
        }
        // Visibility and text change on a recycled header, so it is laid out again.
        convertView.requestLayout();
        return convertView;
    }

    @Override
    public final long getHeaderId(int position) {
        long sid = 0;
        if (position >= 0 && position < getCount()) {
            // Items of the same group share the hash of its groupId, which groups them under one
            // sticky header; ungrouped or out-of-range positions return 0.
            FeedItem divider = getFeedItem(position).parentGroup;
            if (!(divider == null || divider.groupId == null)) {
                sid = divider.groupId.hashCode();
            }
        }
        return sid;
    }
}
