/*
 * Shows the current user's sections, without the first one, as a draggable grid with
 * pull-to-refresh, and caches an image URL per section for the adapter. The fragment observes the
 * current user from onCreate to onDestroy; SECTIONS_CHANGED refills the adapter on the main thread
 * and forces a thumbnail reload. A drag begins with a long press that records the start position;
 * the adapter updates the drop position on each move. On drop the grid index becomes a user
 * section index (+1 for the hidden first section) to remove the section when released over the
 * unfollow button, or to move it. Thumbnails are fetched in batches of 50 ids, at most once per
 * ten minutes unless forced.
 */
package flipboard.gui.personal;
import flipboard.objs.UsageEventV2$SectionNavFrom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.util.ActivityUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.askerov.dynamicgrid.DynamicGridView;

public class TocGridFragment extends FlipboardFragment implements SwipeRefreshLayout.OnRefreshListener, Observer {
    /**
     * Set in onCreateView; the adapter also reads its cellIsMobile flag.
     */
    DynamicGridView gridView;
    /**
     * Grid position of the tile being dragged and of where it last moved. Both are set on long
     * press, and dropPosition is then updated by the adapter's reorderItems override.
     */
    int dragPosition;
    int dropPosition;
    TocGridFragment$SubscriptionsAdapter adapter;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Lets the next loadSectionThumbnails call skip the ten-minute limit once; cleared when a load
     * starts.
     */
    boolean needsRefresh = false;
    /**
     * Section id to image URL. The request callback writes it directly, without posting to the
     * main thread, while the adapter reads it in getView.
     */
    Map<String, String> thumbnails = new ConcurrentHashMap<String, String>();
    /**
     * elapsedRealtime when the last load started, or a backdated value after a failure.
     */
    long lastLoadTime;

    /**
     * Casts sender to User and arg to User$Message. Only SECTIONS_CHANGED is handled, and only
     * once onCreateView has built the adapter.
     */
    @Override
    public final void onEvent(Object sender, Object messageObject, Object arg) {
        // Casts assume the only observable registered with this observer is the current User.
        final User user = (User) sender;
        final User$Message message = (User$Message) messageObject;

        // Events that arrive after onCreate but before onCreateView builds the adapter are
        // dropped.
        if (message == User$Message.SECTIONS_CHANGED && adapter != null) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Copies user.sections when the runnable runs, so removing the first entry
                    // leaves the user's own list intact.
                    List<Section> sections = new ArrayList<Section>(user.sections);
                    sections.remove(0); // the first section is not shown in the grid
                    adapter.set(sections);
                    // Forces the reload below even if the last load was less than ten minutes ago.
                    needsRefresh = true;
                    loadSectionThumbnails();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by removeObserver in onDestroy.
        FlipboardManager.instance.currentUser.addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        final Context context = inflater.getContext();
        View view = View.inflate(context, R.layout.gridview_toc, null);
        final ImageButton button = (ImageButton) view.findViewById(R.id.unfollow_button);
        gridView = (DynamicGridView) view.findViewById(R.id.toc_gridview);
        List<Section> sections = new ArrayList<Section>(FlipboardManager.instance.currentUser.sections);
        sections.remove(0); // the first section is not shown in the grid
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The same color is passed for all four slots, so the spinner shows a single color.
        swipeRefresh.setColorScheme(R.color.brand_red, R.color.brand_red, R.color.brand_red, R.color.brand_red);
        swipeRefresh.setOnRefreshListener(this);
        // The adapter wraps the shortened copy, so grid position p matches user.sections index p +
        // 1.
        adapter = new TocGridFragment$SubscriptionsAdapter(this, context, sections);
        gridView.setAdapter(adapter);
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            // Whether the last drag move was over the unfollow button; only onDragMove changes it.
            boolean overButton;

            @Override
            public final void onActionDrop() {
                // Re-enables the pull to refresh that onDragStarted turned off.
                swipeRefresh.setEnabled(true);
                // Acts only when the grid was in edit mode, and leaves edit mode so a second drop
                // does nothing.
                if (gridView.editMode) {
                    gridView.editMode = false;
                    // Slides the button left by its own width over 225 ms and hides it one second
                    // later, after the slide has ended.
                    button.animate().translationX(-button.getWidth()).setDuration(225);
                    FlipboardManager.instance.postOnMainThreadAfter(1000, new Runnable() {
                        @Override
                        public void run() {
                            button.setVisibility(View.INVISIBLE);
                        }
                    });
                    if (overButton) {
                        User user = FlipboardManager.instance.currentUser;
                        // Uses the start position: a drag that began on grid tile 0 removes
                        // user.sections[1].
                        user.removeSection(user.sections.get(dragPosition + 1));
                    } else {
                        // E.g. dragging grid tile 2 to grid slot 4 moves user section 3 to index
                        // 5; the adapter has already reordered the tiles on screen.
                        FlipboardManager.instance.currentUser.moveSection(dragPosition + 1, dropPosition + 1, false);
                    }
                }
            }

            @Override
            public final void onDragStarted() {
                // A drag down at the top of the grid would otherwise be taken as a pull to refresh.
                swipeRefresh.setEnabled(false);
                button.setVisibility(View.VISIBLE);
                // The button starts off screen to the left by its width and slides in to its
                // place.
                button.setTranslationX(-button.getWidth());
                button.animate().translationX(0).setDuration(225);
            }

            @Override
            public final void onDragMove(MotionEvent e) {
                if (gridView.editMode) {
                    boolean lastOverButton = this.overButton;
                    // Over the button means the pointer is left of the button's right edge and
                    // between its top and bottom; no left bound is checked.
                    overButton = e.getX() < button.getRight() && e.getY() > button.getTop() && e.getY() < button.getBottom();
                    // The image is swapped only when the state flips, not on every move event.
                    if (lastOverButton != this.overButton) {
                        int resource = overButton ? R.drawable.unfollow_active : R.drawable.unfollow_inactive;
                        button.setImageResource(resource);
                    }
                }
            }
        });
        // First request for this view, subject to the same throttle as every call.
        loadSectionThumbnails();

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Both start at the pressed tile, so a drop with no move leaves dropPosition equal
                // to dragPosition.
                dragPosition = position;
                dropPosition = position;
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks after the fragment is detached do nothing.
                if (getActivity() != null) {
                    Section section = adapter.getSection(position);
                    // Sections that need login open the service login screen; this check comes
                    // before the topic-picker id check.
                    if (section.state.requiresLogin) {
                        Intent loginIntent = new Intent(getActivity(), ServiceLoginActivity.class);
                        loginIntent.putExtra("service", section.meta.service);
                        loginIntent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialPane");
                        startActivity(loginIntent);
                    } else if (section.getSectionId().equals("topic_picker")) {
                        startActivity(GenericFragmentActivity.createIntent(getActivity(), null, GenericFragmentActivity.TYPE_TOPIC_PICKER));
                    } else {
                        // TAB opens the section through ActivityUtil, TOC shows it inside the
                        // content drawer activity, and any other style does nothing.
                        FlipboardManager$RootScreenStyle style = FlipboardManager.instance.getRootScreenStyle();
                        if (style == FlipboardManager$RootScreenStyle.TAB) {
                            ActivityUtil.openSection((FlipboardActivity) getActivity(), adapter.getSection(position), UsageEventV2$SectionNavFrom.toc.toString());
                        } else if (style == FlipboardManager$RootScreenStyle.TOC) {
                            Bundle extras = new Bundle();
                            extras.putString("source", "contentGuide");
                            extras.putString("rootGroupIdentifier", "profile");
                            ((ContentDrawerActivity) getActivity()).showSection(section, extras);
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances addObserver from onCreate.
        FlipboardManager.instance.currentUser.removeObserver(this);
    }

    /**
     * Requests thumbnail URLs for all user sections, caches them in thumbnails, then asks the
     * adapter to redraw.
     */
    final void loadSectionThumbnails() {
        // Runs when more than 600000 ms (ten minutes) have passed since lastLoadTime, or when
        // needsRefresh is set.
        if (SystemClock.elapsedRealtime() - lastLoadTime > 10 * 60 * 1000 || needsRefresh) {
            // The timestamp is set before the requests go out, so calls while they are pending are
            // throttled.
            lastLoadTime = SystemClock.elapsedRealtime();
            needsRefresh = false;

            // Includes the first section, which the grid hides.
            List<String> sectionIds = new ArrayList<String>();
            for (Section section : FlipboardManager.instance.currentUser.sections) {
                sectionIds.add(section.getSectionId());
            }
            int maxSize = 50;
            // With 120 ids this sends three requests, for ids 0–49, 50–99 and 100–119.
            for (int i = 0; i < sectionIds.size(); i += maxSize) {
                // subList is a view over sectionIds, which is not changed after this loop builds
                // it; the callback checks membership against it.
                List<String> subList = sectionIds.subList(i, Math.min(i + maxSize, sectionIds.size()));
                FlipboardManager.instance.requestSectionThumbnails(FlipboardManager.instance.currentUser, subList, new Flap$JSONResultObserver() {
                    @Override
                    public final void onSuccess(FLObject fields) {
                        // Walks the user sections of this batch only. Sections missing from the
                        // response fall back to their latest item's thumbnail.
                        for (Section section : FlipboardManager.instance.currentUser.sections) {
                            if (!subList.contains(section.getSectionId())) {
                                continue;
                            }
                            // URL preference order: medium, large, xlarge, then small.
                            FLObject sectionObject = fields.getObject(section.getSectionId());
                            String url = null;
                            if (sectionObject != null) {
                                url = sectionObject.getString("mediumURL", null);
                                if(url == null) {
                                    url = sectionObject.getString("largeURL", null);
                                }
                                if(url == null) {
                                    url = sectionObject.getString("xlargeURL", null);
                                }
                                if(url == null) {
                                    url = sectionObject.getString("smallURL", null);
                                }
                            }
                            // An empty URL also falls back to the latest item's thumbnail.
                            if (JavaUtil.isEmpty(url)) {
                                FeedItem item = section.latestItem;
                                if (item != null && item.hasThumbnail()) {
                                    url = item.getThumbnailUrl();
                                }
                            }
                            if (!JavaUtil.isEmpty(url)) {
                                thumbnails.put(section.getSectionId(), url);
                            }
                        }
                        // Each finished batch triggers its own redraw.
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // The first batch to finish, whether it succeeds or fails, stops the
                        // refresh spinner.
                        if (swipeRefresh.isRefreshing()) {
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefresh.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public final void onFailure(String errorMessage) {
                        // don't reload for at least 10s
                        lastLoadTime = SystemClock.elapsedRealtime() - 10 * 60 * 1000 + 10000;
                        if (swipeRefresh.isRefreshing()) {
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefresh.setRefreshing(false);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Bypasses the throttle; the spinner is stopped by the request callbacks.
        needsRefresh = true;
        loadSectionThumbnails();
    }
}
