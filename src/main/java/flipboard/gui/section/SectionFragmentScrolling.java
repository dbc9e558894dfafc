/*
 * Shows a section as a single list: onCreateView builds the header row, the
 * SectionScrollingAdapter and the ad manager, and registers this fragment as observer of the
 * section and the ad manager until onDestroyView undoes both. Section events carrying a list are
 * filtered of muted items on the sending thread and posted to the main thread, where showItems
 * replaces the rows and restarts ad placement. Ready ads are then spliced in by insertAd, and
 * adAssets, the map shared with the adapter, keys each ad's asset by its row. Scrolling marks
 * passed rows read once each, tracked by readUpTo, and fetches more near the end; taps open a
 * social card, a linked section or the detail screen.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.FLSliderHider$OnListViewScrollEvent;
import flipboard.gui.SmartScrollingListView;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A section as one scrolling list (the enable_scrolling preference) instead of flip pages: its
 * header on top, rows from SectionScrollingAdapter, pull down to refresh, more items fetched as
 * the end comes near, and the rows that scrolled past marked read.
 */
public class SectionFragmentScrolling extends FlipboardFragment implements Observer<Section, Section$Message, Object>,
    AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /** Rows left below the screen when more items are fetched. */
    static final int FETCH_MORE_ROWS = 5;

    /**
     * Looked up by the sid argument in onCreate; if it is null, no view is built and the view
     * fields below stay null.
     */
    Section section;
    SmartScrollingListView listView;
    SectionScrollingAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    SectionHeaderView headerView;
    FLAdManager adManager;
    /**
     * Ad assets keyed by the row index they were inserted at; the adapter is given this same map
     * object in onCreateView, and showItems clears it before the rows are replaced.
     */
    final SparseArray<FLAdManager$AdAsset> adAssets = new SparseArray<FLAdManager$AdAsset>();
    private Observer<FLAdManager, Object, Object> adObserver;
    /**
     * Adapter index of the last row already handled for read marking, or -1 before any; it only
     * grows, so each index is checked once.
     */
    private int readUpTo = -1;

    /**
     * Only the section id and the top-level flag go into the arguments, so a recreated fragment
     * looks the section up again in onCreate.
     */
    public static SectionFragmentScrolling newInstance(Section section, boolean isTopLevel) {
        SectionFragmentScrolling fragment = new SectionFragmentScrolling();
        Bundle args = new Bundle(2);
        args.putString("sid", section.getSectionId());
        args.putBoolean("extra_is_top_level", isTopLevel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this lookup gives null, onCreateView returns no view.
        section = FlipboardManager.instance.currentUser.getSectionById(getArguments().getString("sid"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no section nothing is created or registered, and the null checks in onDestroyView
        // skip the cleanup.
        if (section == null) {
            return null;
        }
        View root = inflater.inflate(R.layout.section_scrolling, container, false);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.section_scrolling_refresh);
        refreshLayout.setOnRefreshListener(this);
        listView = (SmartScrollingListView) root.findViewById(R.id.section_scrolling_list);
        headerView = (SectionHeaderView) inflater.inflate(R.layout.section_header, listView, false);
        headerView.setItem(section);
        // The header is added as a non-selectable row, so list positions in clicks and scrolling
        // are offset by getHeaderViewsCount.
        listView.addHeaderView(headerView, null, false);
        adManager = FLAdManager.create(section.getSectionId());
        adapter = new SectionScrollingAdapter(this, section, this, listView, adAssets, adManager);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Both observers are registered before fetchNew below, so the items from that fetch reach
        // onEvent and any ad made ready reaches insertAd.
        section.addObserver(this);
        adObserver = new SectionFragmentScrolling$1(this);
        adManager.addObserver(adObserver);
        // An empty section is fetched first, and its ads start in showItems once the items arrive;
        // a section that already has items starts its ads now.
        if (!section.hasItems()) {
            section.fetchNew(false);
        } else {
            adManager.initAds(0, 0);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Both observers are removed, so a later section or ad event no longer reaches this
        // fragment.
        if (section != null) {
            section.removeObserver(this);
        }
        if (adManager != null) {
            adManager.removeObserver(adObserver);
            adManager.release(-1, false);
        }
        super.onDestroyView();
    }

    /** New items come as the whole list; the rows are rebuilt from it on the main thread. */
    @Override
    public void onEvent(Section sender, Section$Message message, Object arg) {
        // Events whose argument is not a list are ignored. Filtering runs here, on the sending
        // thread, into a fresh list, so the section's own list is never changed and only the
        // result crosses to the main thread.
        if (arg instanceof List) {
            // the items of muted authors are left out, as on the flip pages
            final List<FeedItem> items = new ArrayList<FeedItem>();
            for (FeedItem item : (List<FeedItem>) arg) {
                if (!FlipboardManager.instance.currentUser.isItemMuted(item, section.getSectionId())) {
                    items.add(item);
                }
            }
            FlipboardManager.instance.runOnMainThread(new SectionFragmentScrolling$2(this, items));
        }
    }

    final void showItems(List<FeedItem> items) {
        // adapter stays null when onCreateView built no view; the posted items are then dropped.
        if (adapter == null) {
            return;
        }
        // A new list ends any pull-to-refresh, so the spinner stops here.
        refreshLayout.setRefreshing(false);
        // Old ad positions indexed the previous rows, so they are cleared before the rows are
        // replaced; initAds then starts again from the first visible row.
        adAssets.clear();
        adapter.setItems(items);
        if (adManager != null) {
            adManager.initAds(listView.getFirstVisiblePosition(), 0);
        }
    }

    /** Puts a ready ad in as a row of its own. */
    final void insertAd() {
        // Returns when there is no list or no ad is ready, so a spurious event does nothing.
        if (adapter == null || adManager == null || !adManager.hasAdReady()) {
            return;
        }
        FLAdManager$AdAsset asset = adManager.getAdAsset(listView.getFirstVisiblePosition(), adapter.getCount());
        // An ad is placed only at an index inside the list or just past it: with 12 rows,
        // pageIndex 12 appends it as the last row and 13 is dropped.
        if (asset != null && asset.ad.pageIndex <= adapter.getCount()) {
            FeedItem adItem = new FeedItem();
            adItem.type = "ad";
            // The type ad keeps this row out of the detail screen's id list in onItemClick.
            adItem.id = "ad_" + asset.ad.adId;
            // The asset is stored under the same index the row is inserted at, so the map key and
            // the row position agree.
            adAssets.put(asset.ad.pageIndex, asset);
            adapter.insertItem(asset.ad.pageIndex, adItem);
        }
    }

    @Override
    public void onRefresh() {
        // A false result is treated as no fetch under way, so no new list would arrive in
        // showItems to stop the spinner; it is stopped here instead.
        if (!section.fetchNew(true)) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no visible rows there is nothing to mark or fetch.
        if (adapter == null || visibleItemCount == 0) {
            return;
        }
        headerView.onScrollEvent(new FLSliderHider$OnListViewScrollEvent(view, firstVisibleItem, visibleItemCount));
        // Example: with one header row and firstVisibleItem 4, list positions 1 to 3, which are
        // adapter rows 0 to 2, are above the screen, so lastPassed is 4 - 1 - 1 = 2.
        int rows = listView.getHeaderViewsCount();
        // Rows scrolled above the screen have been seen.
        int lastPassed = firstVisibleItem - rows - 1;
        // Starting after readUpTo skips rows handled on earlier scroll calls; when lastPassed is
        // not past readUpTo the loop does not run.
        for (int i = readUpTo + 1; i <= lastPassed; i++) {
            FeedItem item = adapter.getFeedItem(i);
            // Missing items, items that can't be marked read and items already read are skipped.
            if (item != null && item.canMarkRead && !item.isRead) {
                FlipboardManager.instance.markItemRead(section, item);
            }
        }
        // markItemRead with a null item is called once per scroll call that passed new rows, not
        // once per row.
        if (lastPassed > readUpTo) {
            // sent at once, as the flip pages send theirs
            FlipboardManager.instance.markItemRead(section, null);
        }
        readUpTo = Math.max(readUpTo, lastPassed);
        // More is fetched when the last visible position comes within FETCH_MORE_ROWS of the end:
        // with 40 positions and 8 visible from 27, 27 + 8 = 35 reaches 40 - 5 = 35 and fetches.
        // The positions include the header row.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - FETCH_MORE_ROWS && !section.isEOF()) {
            section.fetchMore(false, null, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count the header row, so it is subtracted; a missing item ends the
        // click, as does isTouchMoving.
        FeedItem item = adapter.getFeedItem(position - listView.getHeaderViewsCount());
        if (item == null || FlipboardManager.instance.isTouchMoving()) {
            return;
        }
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (item.isStatus()) {
            SocialHelper.openSocialCard(item, section, activity, UsageEventV2$SocialCardNavFrom.layout_item);
        } else if (item.isSectionItem() && item.sectionLink != null) {
            // The link is opened as a Section of its own, and it is added to the user's sections
            // only when no section with that id is there yet.
            Section linked = new Section(item.sectionLink.remoteId, item.sectionLink.title, item.sectionLink.service,
                item.sectionLink.getImageUrl(), item.sectionLink.isPrivate);
            if (FlipboardManager.instance.currentUser.getSectionById(linked.getSectionId()) == null) {
                FlipboardManager.instance.currentUser.addSection(linked);
            }
            // The extras tell the opened screen that it came from a section item, and from which
            // section.
            Bundle args = new Bundle();
            args.putString("source", "sectionItem");
            args.putString("originSectionIdentifier", section.getSectionId());
            startActivity(linked.createIntent(activity, args));
        } else if (item.id != null) {
            // The detail screen gets the ids of the rows it can page through, in list order,
            // leaving out statuses, ads, pageboxes and rows without an id.
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < adapter.getCount(); i++) {
                FeedItem row = adapter.getFeedItem(i);
                if (row.id != null && !row.isStatus() && !"ad".equals(row.type) && !"pagebox".equals(row.type)) {
                    ids.add(row.id);
                }
            }
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra("sid", section.getSectionId());
            intent.putExtra("extra_current_item", item.id);
            intent.putExtra("extra_item_ids", ids.toArray(new String[ids.size()]));
            startActivity(intent);
        }
    }

    /** Taps on parts of a row that don't open it, such as a pagebox header. */
    @Override
    public void onClick(View view) {
        // Only views tagged with a FeedItem count; their list position goes to onItemClick as both
        // position and id, so the same header offset and item rules apply.
        if (view.getTag() instanceof FeedItem) {
            int position = listView.getPositionForView(view);
            if (position != AdapterView.INVALID_POSITION) {
                onItemClick(listView, view, position, position);
            }
        }
    }
}
