/*
 * Turns one section's feed items into a stack of flip pages and keeps that stack current as items,
 * ads and refreshes arrive. Items move from the section into ungroupedItems, or into prepItems
 * after a refresh. addPages packs them onto Group objects through createGroup's template scoring
 * on a single background executor, and the main thread turns each Group into a SectionPage with
 * createPage and inserts it so that groups and the flip view's pages line up index for index.
 * Observers on the section, the user, the ad managers and the flip view feed new item lists,
 * profile changes, ready ads and finished flips back into this pipeline; methods that call
 * checkUiThread expect the main thread. Call order matters: onCreate builds the lists and
 * observers, onCreateView builds the first page or restores the current one, onResume starts ads
 * and usage timing, and onDestroy detaches observers and sends the collected usage events.
 */
package flipboard.gui.section;
import flipboard.app.R;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$DetailItemNavFrom;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.objs.SectionPageTemplate$Area;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.squareup.otto.Bus;

import flipboard.activities.DetailActivity;
import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.SearchTabletActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.SettingsFragment;
import flipboard.activities.SubsectionActivity;
import flipboard.app.FlipboardApplication;
import flipboard.service.FLAdManager$Message;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FLAdManager$ImpressionEvent;
import flipboard.gui.flipping.FlipTransitionViews$Message;
import flipboard.gui.flipping.FlipTransitionViews$HopTask;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.item.InterstitialView$Layout;
import flipboard.util.MeteringHelper$AccessType;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.User$Message;
import flipboard.service.Section$Message;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.gui.FLButton;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLToast;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.item.AdItem;
import flipboard.gui.item.AudioItemTablet;
import flipboard.gui.item.CoverSectionItemTablet;
import flipboard.gui.item.InterstitialView;
import flipboard.gui.item.ListItemTablet;
import flipboard.gui.item.PageboxPaginatedCarousel;
import flipboard.gui.item.PostItemTabletEnumerated;
import flipboard.gui.item.TabletItem;
import flipboard.gui.personal.FLDrawerLayout;
import flipboard.gui.section.item.AlbumItem;
import flipboard.gui.section.item.ImageItemPhone;
import flipboard.gui.section.item.ImageItemTablet;
import flipboard.gui.section.item.PostItem;
import flipboard.gui.section.item.ProfileBioItem;
import flipboard.gui.section.item.ProfileSummaryItem;
import flipboard.gui.section.item.StatusItem;
import flipboard.gui.section.item.WebItem;
import flipboard.gui.section.scrolling.AudioView;
import flipboard.gui.section.scrolling.SectionLinkItemView;
import flipboard.gui.section.scrolling.header.ProfileCover;
import flipboard.gui.section.scrolling.header.SectionCover;
import flipboard.gui.toc.CoverPage;
import flipboard.io.NetworkManager;
import flipboard.io.RequestLogEntry;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.json.JSONParser;
import flipboard.objs.Ad;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.Invite;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SidebarGroup;
import flipboard.objs.UsageEventV2;
import flipboard.service.FLAdManager;
import flipboard.service.FlCrashListener;
import flipboard.service.Flap$AcceptContributorInviteRequest;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager;
import flipboard.usage.UsageTracker;
import flipboard.usage.UsageV2MigrationHelper;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.DuplicateOccurrenceLog;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.MeteringHelper;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;
import flipboard.util.VideoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.hockeyapp.android.ExceptionHandler;

/**
 * Receives taps and long presses from the item views that createPage wires up, scrubber moves
 * through SectionScrubber$ScrubberListener, and flip-view messages through the untyped onEvent
 * below.
 */
public class SectionFragment extends FlipboardFragment
    implements
    View.OnClickListener,
    View.OnLongClickListener,
    SectionScrubber$ScrubberListener,
    Observer {

    /**
     * Loaded by getBackupTemplate on first use and then shared by every instance. It lays out the
     * one-item pages (covers, profile on phone, refresh and ad pages) and is the fallback when
     * createGroup finds no scored template.
     */
    private static SectionPageTemplate backupTemplate;

    /**
     * When enabled, createGroup logs each chosen template with the score of every item on it and
     * the group's final score.
     */
    public static final Log templateLog = Log.getLog("templates");

    /**
     * Lower-case item types that placeItem accepts and createPage renders directly. Both compare
     * against item.type.toLowerCase(), so a type of "sectionCover" matches "sectioncover" here.
     * createPage renders any type not in this list as a status item built from the item's first
     * list entry, or gives up on the page if there is none.
     */
    public static final List<String> itemTypes = Arrays.asList("web", "post", "status", "image", "video", "album", "audio",
        "list", "section", "sectioncover", "pagebox", "group",
        "promotedaction",
        "synthetic-client-app-cover", "synthetic-client-profile-page", "synthetic-client-profile-summary-item",
        "synthetic-action-refresh");

    public static final List<String> sectionItemTypes =
        Arrays.asList("post", "status", "image", "video", "album", "audio", "section", "sectionCover");

    public static final List<String> pageboxTypes =
        Arrays.asList(
            "pageboxList", "pageboxGrid", "pageboxSuggestedFollows", "recommendedTopics", "pageboxAddService",
            "pageboxCreateAccount", "pageboxFindFriends", "pageboxCarousel");
    /**
     * Extras shared by every detail activity started from here, naming the layout as the
     * navigation source; filled once in the static block below.
     */
    private static final Bundle detailBundle;
    /**
     * Static event bus; onCreateView registers detailLink on it and onDestroyView unregisters it,
     * so the link only listens while this fragment has a view.
     */
    public static Bus bus;
    /** Intent extras naming where a section or profile was opened from, and the usage field it goes in. */
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_NAV_FROM_FIELD = "nav_from_field";

    static {
        detailBundle = new Bundle(1);
        detailBundle.putString("source", UsageEventV2$DetailItemNavFrom.layout.toString());
        bus = new Bus();
    }

    /**
     * Set when a refresh arrives while the reader is past the first page. The new groups are then
     * prepended and every group from gapIndex on is old content, which tryNukeOldPages drops once
     * the reader has moved before gapIndex.
     */
    public boolean sectionHasGap;
    /**
     * Saved state that onCreate uses when the framework hands it none; onCreate clears it after
     * use, so it applies to one creation only.
     */
    public Bundle savedBundle;
    /**
     * True when either of the two third-party launch flags is set in the arguments; handed to
     * every page and to the loading page.
     */
    boolean openedFromThirdParty;
    public boolean isTopLevel;
    /**
     * Items placed ahead of the section's own items when tryNukeOldPages rebuilds the item lists
     * after the old pages are gone.
     */
    public ArrayList<FeedItem> pendingItems;
    public DrawerLayout drawerLayout;
    /**
     * Subsection button highlighted by onSubsectionClicked; its background is cleared again when
     * the picker for request 20023 returns.
     */
    private View lastSubsectionView;
    /**
     * Built once by showLoadingPage and reused. It sits as the last flip page while there is
     * nothing to show; loadingPageVisible records whether it is up.
     */
    LoadingPage loadingPage;
    boolean pendingRefresh;
    /**
     * Volatile because initAdManager reads it outside adLock before checking again inside the
     * lock.
     */
    private volatile Observer<FLAdManager, FLAdManager$Message, Object> adManagerObserver;
    /**
     * When true, processNewItems skips items that are already marked read.
     */
    private boolean pageboxOnly;
    /**
     * Set for cover-stories sections; a FLIPS_IDLE message on the last page then schedules a
     * delayed mark-read of that page.
     */
    boolean markLastPageRead;
    /**
     * Gate for markVisibleItemsRead: with it false, that method returns at once and marks nothing.
     */
    private boolean sidebarEnabled;
    /**
     * Takes the item lists the section posts and hands copies of them to processNewItems on the
     * main thread.
     */
    private Observer<Section, Section$Message, Object> sectionObserver;
    /** Hears the section's other messages: update ended, new cover, new sidebar, invite. */
    private SectionFragment$2 sectionMessageObserver;
    /** A hint shown over the pages; a touch on the pages closes it. */
    android.widget.PopupWindow tooltip;
    /**
     * Rebuilds the profile page on any user message when this section is a profile.
     */
    private Observer<User, User$Message, Object> userObserver;
    /**
     * Navigation source read from the arguments' content-discovery bundle; sent with the enter and
     * viewed events.
     */
    private UsageEventV2$SectionNavFrom navFrom;
    /**
     * Sponsored campaign from the same bundle; added to the old-style view event and to the enter
     * and viewed events.
     */
    private String sponsoredCampaign;
    /**
     * Old-style usage event created in onCreate, filled in over the visit and sent in onDestroy.
     */
    private UsageEvent viewUsageEvent;
    /**
     * Non-null once recordProfileUsage has built and sent its event, which keeps that event to at
     * most one per fragment.
     */
    private UsageEventV2 profileUsageEvent;
    /**
     * Elapsed-realtime of the last onResume. It is zero until the first resume, which is how
     * onResume knows to send the enter event; onPause adds the time since it to layoutViewTime.
     */
    private long resumeTime;
    /**
     * Pending hop through the flip view; cleared on the main thread when a flip is about to
     * complete.
     */
    FlipTransitionViews$HopTask hopTask;
    /**
     * Milliseconds spent on this layout, summed over every resume/pause pair; together with
     * activeTimeMs it forms the visit duration sent in onDestroy.
     */
    private long layoutViewTime;
    /**
     * Milliseconds of active time that detail activities report back through onActivityResult.
     */
    private long activeTimeMs;
    private int pendingFlips;
    /**
     * Flips counted by flip views that have already been destroyed; onDestroyView adds each view's
     * count before dropping the view, and onDestroy reports this value plus one as the flip count.
     */
    private int flipCountOffset;
    /**
     * Deepest flip-view depth seen across all views this fragment has created.
     */
    private int maxSectionDepth;
    /**
     * One observer per franchise id, attached to that franchise's ad manager; each inserts an ad
     * page when its manager reports.
     */
    private HashMap<String, Observer<FLAdManager, FLAdManager$Message, Object>> adObservers;
    /**
     * One ad manager per franchise id, created the first time a page of that franchise becomes
     * current. onDestroyView sets the entries to null, so setCurrentViewIndex builds a new manager
     * the next time that franchise is shown.
     */
    HashMap<String, FLAdManager> franchiseAdManagers;
    /**
     * Last item seen with autoOpen set; openPendingDetail opens it once the view exists and then
     * clears it.
     */
    private FeedItem pendingDetailItem;
    /**
     * Passed to the section's first fetch in onCreateView: success paginates the fetched items,
     * failure only removes the loading page.
     */
    private Callback<Object> refreshCallback;
    /**
     * Whether loadingPage is on screen; insertGroup takes the page away as soon as a real group
     * arrives.
     */
    private boolean loadingPageVisible;
    /**
     * Index of the first old group after a prepending refresh. insertGroup raises it for each
     * group inserted at or before it, so after three groups are prepended at indices 0, 1 and 2 it
     * reads 3 and old content starts there.
     */
    private int gapIndex;
    /**
     * Open franchise usage event; onFranchiseDisplayed starts it and endFranchiseEvent submits and
     * clears it.
     */
    private UsageEvent franchiseUsageEvent;
    /**
     * Group whose franchise event is open, or null when none is open.
     */
    private Group franchiseGroup;
    /**
     * Item-to-page map; tryNukeOldPages removes the entries of every page it drops.
     */
    private Map<FeedItem, Integer> itemPageIndex;
    /**
     * Prominence override at creation; a different value when request 20035 returns restarts the
     * section.
     */
    private String initialProminence;
    /**
     * Synthetic app-cover group shown as page 0 when useCoverPage is true.
     */
    Group coverGroup;
    Group profileGroup;
    /**
     * True for cover-stories sections when the root screen uses tabs; chooses the app cover over
     * the section cover item.
     */
    private boolean useCoverPage;
    /**
     * Number of cart views, reported as viewCart in onDestroy.
     */
    public int cartViewCount;
    /**
     * a list of future card types, in order
     */
    ListSingleThreadWrapper<Group> groups;
    /**
     * Refresh items waiting to be paginated and inserted at the front. While this list is
     * non-empty, addPages paginates it instead of ungroupedItems.
     */
    ListSingleThreadWrapper<FeedItem> prepItems;
    /**
     * Items not yet on any page, consumed from the front by createGroup; placeItem keeps items
     * already grouped or already listed out of it.
     */
    ListSingleThreadWrapper<FeedItem> ungroupedItems;
    /**
     * The last full item list seen from the section; processNewItems compares the next list
     * against it and then replaces it.
     */
    ListSingleThreadWrapper<FeedItem> allItems;
    /**
     * Sidebar groups not yet placed on a page. Copy-on-write, so addPages can copy it for the
     * background pass while the main thread removes groups that got placed.
     */
    ListSingleThreadWrapper<SidebarGroup> sidebarGroups;
    /**
     * Cover item view that createPage builds when the root screen does not use tabs.
     */
    CoverSectionItemTablet coverItem;
    public Section section;
    /**
     * Set by showItemError; from then on createPage also shows the error box in place of items the
     * section has flagged.
     */
    public boolean pageErrorShown;
    /**
     * Index of the current page, both in groups and in the flip view; changed through
     * setCurrentViewIndex, which also runs page-change side effects.
     */
    public int currentViewIndex;
    public SectionScrubber scrubber;
    public FlipTransitionViews flipViews;
    public Observer<FLAudioManager, FLAudioManager$AudioMessage, Object> audioObserver;
    public FLAdManager adManager;
    public boolean refreshRequested;
    public boolean refreshStarted;
    /**
     * Cover item shown on page 0; processNewItems compares it with the section's current cover
     * item to decide whether replaceFirstGroup must rebuild page 0.
     */
    FeedItem sectionTopItem;
    public FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Guards creation of the section ad manager and its observer in initAdManager.
     */
    private final Object adLock = new Object();
    /**
     * Guards creation of the per-franchise ad managers and observers in setCurrentViewIndex.
     */
    private final Object franchiseLock = new Object();
    /**
     * Starts at one and grows by each destroyed flip view's count and each detail activity's
     * reported flips; sent as totalFlipCount.
     */
    private int flipCount = 1;
    /**
     * Number of item openings, counted in openItem for videos played directly and in
     * startDetailActivity.
     */
    private int tapCount = 0;
    /**
     * Shared with every page so pages can count the items they display; sent as number_items.
     */
    AtomicInteger itemDisplayCount = new AtomicInteger(0);
    final boolean isTablet = FlipboardApplication.instance.isTablet;
    /**
     * Set by processNewItems when a refresh arrives while the reader is deep in the section and
     * the refresh was not started here.
     */
    boolean scrollToStart = false;
    private int pageCounter = 0;
    private boolean showHints = true;
    /**
     * Link registered on the static bus while this fragment has a view.
     */
    private SectionFragment$DetailActivityCommunicationsLink detailLink;
    /**
     * Set after the first size mismatch reported outside debug tracking, so checkPageCount logs
     * that case once per fragment.
     */
    private boolean duplicateReported = false;
    /**
     * Held while a pagination pass or an ad insertion edits groups and pages. compareAndSet lets
     * only one of them run; a call that loses the race does nothing.
     */
    final AtomicBoolean addingPages;
    public final FLAudioManager audioManager;
    // Pagination runs on a single background thread so the shared lists are not modified concurrently.
    private final ExecutorService executor;

    /**
     * Retained across configuration changes, so the lists, groups and ad managers built in
     * onCreate survive a rotation and only the view is rebuilt. The single-thread executor runs
     * every background pagination pass in submission order.
     */
    public SectionFragment() {
        super();
        detailLink = new SectionFragment$DetailActivityCommunicationsLink(this);
        setRetainInstance(true);
        addingPages = new AtomicBoolean();
        audioManager = flipboardManager.getAudioManager();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Builds a page holding only the refresh layout; addPages uses it when a finished section has
     * no pages at all.
     */
    private SectionPage createRefreshPage(Context context, Group group) {
        SectionPage page = new SectionPage(context, group, this.section, this.isTopLevel);
        page.setItemDisplayedCounter(this.itemDisplayCount);
        page.setInverted(false);
        page.isRefreshPage = true;
        page.addItemView((ViewGroup) View.inflate(context, R.layout.section_refresh_page, null));
        return page;
    }

    /**
     * Builds the profile group and, on the main thread, inserts it as a new page 0 or swaps it in
     * for an existing profile page 0. Nothing happens when magazines are disabled or the group
     * cannot be built because there is no activity. The main-thread hop matters because
     * insertGroup checks for the UI thread, and the flipViews test skips the work if the view was
     * destroyed before the runnable ran.
     */
    private void showProfilePage(FeedItem item) {
        if (!FlipboardManager.isMagazineDisabled()) {
            this.profileGroup = createProfileGroup(item);
            if (this.profileGroup == null) {
                return;
            }
            if (!firstPageHasType("synthetic-client-profile-page")) {
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flipViews != null && profileGroup != null) {
                            insertGroup(0, profileGroup);
                            flipViews.addPage(0, createSectionPage(profileGroup));
                            // A new page 0 changes the page count, so the scrubber must be told.
                            setScrubberPageCount(groups.size());
                        }
                    }
                });
            } else {
                FlipboardManager.instance.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flipViews != null && profileGroup != null && !groups.isEmpty()) {
                            // Replacing page 0 leaves the page count as it was, so the scrubber
                            // count is not touched here.
                            groups.set(0, profileGroup);
                            flipViews.replaceFirstPage(createSectionPage(profileGroup));
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts a pagination pass to the main thread; the first fetch's success callback uses it
     * because addPages must run there.
     */
    void postPageUpdate(final boolean flipToStartWhenDone) {
        this.flipboardManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                addPages(flipToStartWhenDone, true);
            }
        });
    }

    void postRemoveLoadingPage() {
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeLoadingPage();
            }
        });
    }

    /**
     * Debug-only check that no feed item sits on two pages. Ad groups are skipped but still
     * counted, so the page numbers in the toast match flip-page indices: an item on pages 1 and 3
     * reports "Duplicate item on page: 1 and 3". Outside debug tracking nothing is scanned and the
     * no-duplicates toast is shown.
     */
    private boolean checkDuplicates() {
        Map<FeedItem, Integer> seenItems = new HashMap<FeedItem, Integer>();
        boolean found;
        if (FlipboardManager.instance.isDebugTracking) {
            int pageIndex = 0;
            found = false;
            for (Group group : this.groups) {
                if (!(group instanceof Group$AdGroup)) {
                    for (FeedItem item : group.items) {
                        if (seenItems.containsKey(item)) {
                            FLToast.showAlertToast((FlipboardActivity) getActivity(),
                                "Duplicate item on page: " + seenItems.get(item) + " and " + pageIndex);
                            found = true;
                        }
                        seenItems.put(item, pageIndex);
                    }
                }
                pageIndex++;
            }
        } else {
            found = false;
        }
        if (!found) {
            FLToast.showToast((FlipboardActivity) getActivity(), "No duplicates detected");
        }
        return found;
    }

    /**
     * Handles flip-view messages. FLIP_FINISHED updates the index, scrubber and ad impressions and
     * may add pages once no flip is running; FLIP_WILL_COMPLETE clears the hop task; FLIPS_IDLE
     * marks the page read and shows hints; FLIP_NEXT_TO_LOAD_MORE asks the section for more items.
     */
    @Override
    public final void onEvent(Object observed, Object msg, Object arg) {
        FlipTransitionViews$Message message = (FlipTransitionViews$Message) msg;
        final FlipTransitionBase$Direction direction = (FlipTransitionBase$Direction) arg;
        if (message == FlipTransitionViews$Message.FLIP_FINISHED) {
            // Captured when the message arrives, so the posted runnable can tell whether the
            // finished flips actually changed the page.
            final int previousIndex = this.currentViewIndex;
            final int runningFlips = getFlipViews().getRunningFlips();
            flipboardManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Acts only when no flip remains running, so a burst of flips is handled once
                    // at its end. An unchanged index skips the index, scrubber and ad updates but
                    // may still add pages.
                    if (runningFlips <= 0 && flipViews != null) {
                        int index = flipViews.getCurrentViewIndex();
                        if (index != previousIndex) {
                            setCurrentViewIndex(index);
                            setScrubberPosition(index);
                            notifyAdImpressions(index);
                            flipboardManager.runInBackground("SectionFragment:notify:FLIP_FINISHED", new SectionFragment$20(SectionFragment.this, index));
                        }
                        // A null direction skips pagination even when fewer than five pages remain
                        // ahead.
                        if (direction != null && needMorePages()) {
                            addPages(false, true);
                        }
                    }
                }
            });
            UsageManager.instance.countEvent("layoutViewFlips");
        } else if (message == FlipTransitionViews$Message.FLIP_WILL_COMPLETE) {
            flipboardManager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    hopTask = null;
                }
            });
            // index, scrubber and ad manager once the flip that finishes now has been handled
            flipboardManager.postOnMainThread(new SectionFragment$14(this));
        } else if (message == FlipTransitionViews$Message.FLIPS_IDLE) {
            // Read before the posted mark-read runs; the last-page check below uses this value.
            int currentViewIndex = flipViews.getCurrentViewIndex();
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (flipViews != null) {
                        markVisibleItemsRead(flipViews.getCurrentViewIndex(), groups);
                    }
                }
            });
            // On the last page of a section that marks its last page read, the mark is delayed by
            // the configured number of seconds: 1.5 becomes 1500 ms, and 0 becomes 500 ms. The
            // posted runnable repeats the last-page test in case the reader flipped away
            // meanwhile.
            if (markLastPageRead && currentViewIndex == groups.size() - 1) {
                int delay = (int) (flipboardManager.getConfigSetting().MarkLastPageReadDelay * 1000.0F);
                int delayMs = delay == 0 ? 500 : delay;
                flipboardManager.postOnMainThreadAfter((long) delayMs, new Runnable() {
                    @Override
                    public void run() {
                        if (flipViews != null && flipViews.getCurrentViewIndex() == groups.size() - 1) {
                            markVisibleItemsRead(groups.size() - 1, groups);
                        }
                    }
                });
            }
            HintManager.instance.showTabHints();
            // If the drawer is open while the flips settle, the current page is told so.
            SectionPage page = (SectionPage) flipViews.getPageAt(flipViews.getCurrentViewIndex());
            if (page != null && FLDrawerLayout.isOpen(drawerLayout)) {
                page.onDrawerOpened();
            }
        } else if (message == FlipTransitionViews$Message.FLIP_NEXT_TO_LOAD_MORE) {
            // Starts a fetch for more items and shows the loading state; on phones the last page
            // is refreshed as well.
            this.section.fetchMore(true, null, null);
            showLoadingState();
            if (FlipboardApplication.instance.isPhone()) {
                flipViews.refreshLastPage();
            }
        }
    }

    /**
     * Long press on an item view, ignored while a touch is moving or a flip is running. Outside
     * debug tracking it opens the item's long-press menu; with debug tracking it offers a list of
     * debug tools instead. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onLongClick(final View view) {
        final FlipTransitionBase flipTransition = getFlipViews();
        if (!flipboardManager.isTouchMoving() && flipTransition != null && flipTransition.getRunningFlips() <= 0) {
            if (!FlipboardManager.instance.isDebugTracking) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                SocialHelper.showLongPressMenu(activity, section, ((TabletItem) view).getItem(), UsageEventV2$FlipItemNavFrom.layout);
            } else if (view instanceof TabletItem) {
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.items = new String[] {
                    "Redo page and print scores to device log",
                    "Get score for current box",
                    "Remeasure current page",
                    "Pick layout",
                    "Check duplicates",
                    "More",
                };
                dialog.listener = new FLDialogAdapter() {
                    @Override
                    public void onItemSelected(DialogFragment dialog, int which) {
                        // which is the index of the chosen entry in items. Only entry 2,
                        // "Remeasure current page", and entry 4, "Check duplicates", do anything
                        // here.
                        switch (which) {
                        case 2:
                            flipTransition.requestLayout();
                            break;
                        case 4:
                            checkDuplicates();
                            break;
                        default:
                            break;
                        }
                    }
                };
                dialog.show(getActivity().getSupportFragmentManager(), "debug_mark");
            }
        }
        return false;
    }

    /**
     * Finds the section named by the "sid" argument, builds every list, copies the section's known
     * items into them, may start a fetch of new items, restores saved pages and attaches the
     * section and user observers. With no matching section the activity is finished. Because the
     * fragment is retained, this runs once per fragment rather than once per rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A framework-provided state wins; savedBundle is only used in its absence and is cleared
        // so it cannot apply twice.
        if (savedInstanceState == null && savedBundle != null) {
            savedInstanceState = savedBundle;
            savedBundle = null;
        }
        super.onCreate(savedInstanceState);
        String pageSectionIdentifier = getArguments().getString("sid");
        if (pageSectionIdentifier != null) {
            this.section = flipboardManager.currentUser.getSectionById(pageSectionIdentifier);
        }
        this.refreshCallback = new Callback<Object>() {
            @Override
            public void onSuccess(Object resultObject) {
                postPageUpdate(false);
            }

            @Override
            public void onFailure(Object resultObject) {
                postRemoveLoadingPage();
            }
        };

        if (this.section != null) {
            FlipboardManager$RootScreenStyle rootStyle = FlipboardManager.instance.getRootScreenStyle();
            // The app cover is used only for cover-stories sections under a tabbed root screen;
            // otherwise the section's own cover item, if any, leads.
            this.useCoverPage = this.section.isCoverStories() && rootStyle == FlipboardManager$RootScreenStyle.TAB;
            this.section.gapPending = false;
            this.initialProminence = this.section.getProminenceOverride();

            // Initial capacity of 50 matches the item count below which fetchMoreIfNeeded asks for
            // more.
            this.groups = new ListSingleThreadWrapper<Group>(new ArrayList<Group>(50));
            this.itemPageIndex = new HashMap<FeedItem, Integer>();
            this.allItems = new ListSingleThreadWrapper<FeedItem>(new ArrayList<FeedItem>(50));
            this.prepItems = new ListSingleThreadWrapper<FeedItem>(new LinkedList<FeedItem>());
            this.ungroupedItems = new ListSingleThreadWrapper<FeedItem>(new LinkedList<FeedItem>());
            this.sidebarGroups = new ListSingleThreadWrapper<SidebarGroup>(new CopyOnWriteArrayList<SidebarGroup>());

            // Sidebar groups are copied so placements can remove them without touching the
            // section's list; grid and carousel groups get their images loaded ahead of time.
            if (this.section.meta.sidebarGroups != null) {
                this.sidebarGroups.addAll(this.section.meta.sidebarGroups);
                hasDuplicateSidebarGroup(this.sidebarGroups, "pageboxGrid");
                hasDuplicateSidebarGroup(this.sidebarGroups, "pageboxCarousel");

                for (SidebarGroup group : this.sidebarGroups) {
                    SidebarGroup$RenderHints primaryHints = group.getPrimaryHints();

                    if (primaryHints != null && (primaryHints.type.equals("pageboxGrid") || primaryHints.type.equals("pageboxCarousel"))) {
                        group.loadItemImages(null);
                    }
                }
            }

            this.sidebarEnabled = this.section.isCoverStories() || this.section.showSidebar;
            this.markLastPageRead = this.section.isCoverStories();

            // A snapshot, so placing items cannot be affected by changes to the section's list
            // while this loop runs.
            List<FeedItem> oldKnownItems = new ArrayList<FeedItem>(this.section.getItems());

            this.section.debugLog.startEntry();
            this.section.debugLog.append("Syncing allItems and knownItems in onCreate\n");
            for (FeedItem knownItem : oldKnownItems) {
                this.allItems.add(knownItem);
                // Items with no id, section cover items and items the user muted in this section
                // stay in allItems but never reach a page.
                if (knownItem.id != null && !knownItem.type.equals("sectionCover")
                    && !flipboardManager.currentUser.isItemMuted(knownItem, this.section.getSectionId())) {
                    this.placeItem(knownItem);
                }

                // When several items are marked autoOpen, the last one wins.
                if (knownItem.autoOpen) {
                    this.pendingDetailItem = knownItem;
                }
            }

            // If there is enough time between viewing this section as a tab then fetch new items.
            if (rootStyle == FlipboardManager$RootScreenStyle.TAB && savedInstanceState == null && NetworkManager.instance.isConnected()) {
                // With no stored time the default is now, so sinceViewed is 0 and only an empty
                // section triggers a fetch.
                this.section.lastViewedTime = flipboardManager.settingsPreferences.getLong("last_viewed_" + this.section.getSectionId(), SystemClock.elapsedRealtime());
                // More than 10 s (10000 ms) since the section was last left, a time from before a
                // reboot (later than now), or no items at all, triggers a fetch of new items.
                long sinceViewed = SystemClock.elapsedRealtime() - this.section.lastViewedTime;
                if (sinceViewed > 10000L || sinceViewed < 0 || !this.section.hasItems()) {
                    section.debugLog.startEntry();
                    section.debugLog.append("fetching new because it's been a while\n");

                    // A fetch that starts while items are already shown gets a progress dialog,
                    // and refreshStarted makes sectionObserver pass the result to processNewItems
                    // as a refresh.
                    if (section.fetchNew(false) && section.hasItems()) {
                        section.debugLog.startEntry();
                        section.debugLog.append("we already had items\n");
                        this.showFetchProgress();
                        this.refreshStarted = true;
                    }
                }
            }
            // Updated items take the place of the items they replace before anything is paginated.
            reorderItems(this.ungroupedItems);

            // Restores the saved page index and groups. The cover group, if used, goes first so
            // restored groups follow it; invalid groups are dropped; each restored group's items
            // leave ungroupedItems so they are not paginated again, and a sidebar group with the
            // same layout as a restored one is removed so it is not placed twice.
            if (savedInstanceState != null) {
                setCurrentViewIndex(savedInstanceState.getInt("current_view_index"));
                ArrayList<Group> groupedItems = savedInstanceState.getParcelableArrayList("grouped_items");
                if (!groupedItems.isEmpty()) {
                    this.section.debugLog.startEntry();
                    this.section.debugLog.append(" Groups restored from saved instance: ").append(Integer.valueOf(groupedItems.size())).append("\n");
                }
                if (this.useCoverPage) {
                    this.coverGroup = createCoverGroup();
                    addGroup(this.coverGroup);
                }
                for (Group groupedItem : groupedItems) {
                    // Don't let invalid groups into the party.
                    if (!groupedItem.isValid()) {
                        Log.main.info("Restored group is not valid, skipping");
                        continue;
                    }
                    addGroup(groupedItem);
                    removeGroupedItems(groupedItem);
                    if (groupedItem.sidebarGroup != null) {
                        for (SidebarGroup sidebarGroup : this.sidebarGroups) {
                            if (sidebarGroup.hasSameLayout(groupedItem.sidebarGroup)) {
                                this.sidebarGroups.remove(sidebarGroup);
                                break;
                            }
                        }
                    }
                }
            }

            this.franchiseAdManagers = new HashMap<String, FLAdManager>();
            this.adObservers = new HashMap<String, Observer<FLAdManager, FLAdManager$Message, Object>>();

            this.sectionObserver = new Observer<Section, Section$Message, Object>() {
                @Override
                @SuppressWarnings("unchecked")
                public void onEvent(Section observed, Section$Message message, Object arg) {
                    // Only list payloads carry items; other messages are left to
                    // sectionMessageObserver. The list is copied so the section can change its own
                    // list while the runnable waits.
                    if (arg instanceof List) {
                        final List<FeedItem> newItems = new ArrayList<FeedItem>((List<FeedItem>) arg);
                        flipboardManager.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // refreshStarted is read when the runnable runs, so cancelling the
                                // progress dialog first makes the result count as a load-more.
                                processNewItems(newItems, refreshStarted);
                            }
                        });
                    }
                }
            };
            this.section.addObserver(this.sectionObserver);
            this.sectionMessageObserver = new SectionFragment$2(this);
            this.section.addObserver(this.sectionMessageObserver);

            this.userObserver = new Observer<User, User$Message, Object>() {
                @Override
                public void onEvent(User observed, User$Message message, Object arg) {
                    if (section.isProfile()) {
                        showProfilePage(null);
                    }
                }
            };
            FlipboardManager.instance.currentUser.addObserver(this.userObserver);

            // The old-style view event records section type, service, and whether legacy cover
            // stories are forced by the setting.
            this.viewUsageEvent = new UsageEvent("section");
            this.viewUsageEvent.set("action", "viewed");
            this.viewUsageEvent.set("sectionType", "feed");
            boolean isCoverStoriesEnabled = section.isCoverStories();
            boolean isCoverStoriesLegacyMode = FlipboardManager.instance.settingsPreferences.getBoolean("use_legacy_cover_stories", false);
            if (isCoverStoriesEnabled && isCoverStoriesLegacyMode) {
                this.viewUsageEvent.set("forceOldCoverStories", Boolean.valueOf(true));
            }
            this.viewUsageEvent.setService(this.section.meta.service);

            Bundle extras = getArguments();
            this.isTopLevel = extras.getBoolean("extra_is_top_level", false);

            // The content-discovery bundle supplies the campaign and source. The campaign is
            // removed after being copied so setAll does not copy it again; this edits the
            // arguments bundle itself, so recordProfileUsage no longer sees it there.
            Bundle contentDiscoveryBundle = extras.getBundle("extra_content_discovery_from_source");
            if (contentDiscoveryBundle != null) {
                this.sponsoredCampaign = contentDiscoveryBundle.getString("sponsoredCampaign");
                if (this.sponsoredCampaign != null) {
                    this.viewUsageEvent.set("sponsoredCampaign", this.sponsoredCampaign);
                    contentDiscoveryBundle.remove("sponsoredCampaign");
                }

                if (contentDiscoveryBundle.containsKey("source")) {
                    // The source string is turned into a navigation-from value for the V2 events.
                    this.navFrom = UsageV2MigrationHelper.toSectionNavFrom(contentDiscoveryBundle.getString("source"));
                }
                this.viewUsageEvent.setAll(contentDiscoveryBundle);
            }
        } else {
            getActivity().finish();
        }

        // Set outside the section check, so it is read even when the activity is being finished.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.openedFromThirdParty = bundle.getBoolean("extra_launched_from_samsung", false) ||
                bundle.getBoolean("launched_by_sstream", false);
        }

        // Without a configured account and on a fast connection, the activity is asked to make
        // sure an account exists.
        if (!AndroidUtil.isAccountConfigured() && NetworkManager.instance.isFastConnection()) {
            ((FlipboardActivity) getActivity()).ensureAccount();
        }
    }

    /**
     * Sends the profile usage event once, only for profile sections. The type is "self" or "other"
     * by whether the profile is the current user's, combined with "with_magazines" when any
     * magazine or contributor sidebar group has items. The source is matched against the nav-from
     * names, and three older source names are mapped by hand.
     */
    final void recordProfileUsage() {
        if (section.isProfile() && this.profileUsageEvent == null) {
            this.profileUsageEvent = new UsageEventV2(UsageEventV2$EventAction.show_user_profile, UsageEventV2$EventCategory.section);
            this.profileUsageEvent.setProperty(UsageEventV2$CommonEventData.section_id, this.section.meta.remoteId);
            String type;

            boolean hasMagazines = false;
            for (SidebarGroup sidebarGroup : this.section.meta.sidebarGroups) {
                if ((sidebarGroup.usageType.contains("magazine") || sidebarGroup.usageType.contains("contributor")) && sidebarGroup.items.size() > 0) {
                    hasMagazines = true;
                    break;
                }
            }

            if (hasMagazines) {
                type = this.section.isCurrentUserProfile() ?
                    "self_with_magazines" : "other_with_magazines";
            } else {
                type = this.section.isCurrentUserProfile() ?
                    "self_without_magazines" : "other_without_magazines";
            }
            this.profileUsageEvent.setProperty(UsageEventV2$CommonEventData.type, type);

            Bundle contentDiscoveryBundle = this.getArguments().getBundle("extra_content_discovery_from_source");
            String source = contentDiscoveryBundle != null ? contentDiscoveryBundle.getString("source") : null;
            UsageEventV2$SectionNavFrom detectedSource = null;
            // Exact match on the enum names first; a source such as "masthead" finds nothing here
            // and is mapped below to fast_section_switcher.
            for (UsageEventV2$SectionNavFrom aPossibleSource : UsageEventV2$SectionNavFrom.values()) {
                if (aPossibleSource.toString().equals(source)) {
                    detectedSource = aPossibleSource;
                    break;
                }
            }
            if (detectedSource == null) {
                if ("masthead".equals(source)) {
                    detectedSource = UsageEventV2$SectionNavFrom.fast_section_switcher;
                } else if ("contentGuide".equals(source)) {
                    detectedSource = UsageEventV2$SectionNavFrom.content_guide;
                } else if ("sectionItem".equals(source)) {
                    detectedSource = UsageEventV2$SectionNavFrom.content_guide_brick;
                }
            }

            if (detectedSource != null) {
                this.profileUsageEvent.setProperty(UsageEventV2$CommonEventData.nav_from, detectedSource);
            }

            this.profileUsageEvent.sendAsync();
        }
    }

    /**
     * Takes a restored or newly built group's items out of ungroupedItems. For a franchise group,
     * removing its master item is enough; otherwise each item is removed, and a list item removes
     * its member items instead of itself.
     */
    private void removeGroupedItems(Group group) {
        if (group.franchiseMeta == null || !this.ungroupedItems.remove(group.franchiseMeta.item)) {
            for (FeedItem removeItem : group.items) {
                if ("list".equals(removeItem.type)) {
                    this.ungroupedItems.removeAll(removeItem.listItems);
                } else {
                    this.ungroupedItems.remove(removeItem);
                }
            }
        }
    }

    /**
     * True when any item of page 0 has the given type; false when there are no pages.
     */
    boolean firstPageHasType(String itemType) {
        boolean found = false;
        if (!this.groups.isEmpty()) {
            Group g0 = this.groups.get(0);
            int lim = g0.items.size();
            for (int i = 0; i < lim && !found; i++)
                found |= g0.items.get(i).type.equals(itemType);
        }
        return found;
    }

    /*
     * Finds an item in the current grouped items, if any. Otherwise add to ungroupedItems.
     */
    private void placeItem(FeedItem item) {
        // An item counts as found when any page holds it or any franchise page has it as its
        // master item, or, failing that, when it already waits in ungroupedItems. Only an unfound
        // item of a known type is added, and then only if it is not an empty status update or an
        // image or video with no image.
        boolean found = false;
        int k = 0;
        for (Group g : this.groups) {
            // k is the 1-based page number used in the duplicate log.
            k += 1;
            if (g.items.contains(item)) {
                found = true;
                logDuplicateItem(k, item, "groupedItems");
            } else if (g.franchiseMeta != null && g.franchiseMeta.item != null && g.franchiseMeta.item.equals(item)) {
                found = true;
                logDuplicateItem(k, item, "groupedItems-franchise-item");
            }
        }
        if (!found) {
            found = this.ungroupedItems.contains(item);
            if (found) logDuplicateItem(-1, item, "ungroupedItems");
        }
        if (!found && item.type != null && itemTypes.contains(item.type.toLowerCase())) {
            if (item.type.equals("status") && item.getText() == null && (item.attachments == null || item.attachments.isEmpty())) {
                Log.main.info("Got empty status update");
                UsageEvent.logUnwanted("unwanted.empty_status");
            } else if (!item.isImage() && !item.isVideo() || item.getImage() != null) {
                ungroupedItems.add(item);
            } else {
                Log.main.info("Got empty image");
                UsageEvent.logUnwanted("unwanted.empty_image");
            }
        }
        // Outside debug tracking, each duplicate is also logged as an unwanted event.
        if (found && !FlipboardManager.instance.isDebugTracking && UsageEvent.isUnwantedLoggingEnabled()) {
            // Log separately that this happened.
            UsageEvent.logUnwanted("unwanted.SectionFragment_duplicate_items_detected");
        }
    }

    /**
     * Saves a crash report for a duplicate or mismatched item, only when duplicate logging is
     * enabled. The description is built later by the crash listener, so the item lists and the
     * last updateFeed request are copied now to show the state at the moment of detection.
     */
    private void logDuplicateItem(int k, FeedItem item, String reason) {
        if (!DuplicateOccurrenceLog.enabled) {
            return;
        }

        RuntimeException crumbs = new RuntimeException(reason + " - " + item.title + " on page " + k + " "
            + item.id + ", sectionHasGap: " + this.sectionHasGap);

        Exception duplicateReplicationException = new IllegalStateException("Adding ungrouped item that already exist", crumbs);
        duplicateReplicationException.fillInStackTrace();

        // Get last updateFeed request log entry
        RequestLogEntry updateFeedEntry = null;
        boolean updateFeedCalled = false;
        // Copied before searching, then scanned from the newest entry back for the last updateFeed
        // request.
        List<RequestLogEntry> list = new ArrayList<RequestLogEntry>(NetworkManager.instance.requestLog);
        for (int i = list.size() - 1; i >= 0 && !updateFeedCalled; i--) {
            RequestLogEntry entry = list.get(i);
            if (entry.url.contains("updateFeed")) {
                updateFeedEntry = entry;
                updateFeedCalled = true;
            }
        }

        final ArrayList<FeedItem> knownItems = new ArrayList<FeedItem>(this.section.items);
        final ArrayList<Group> projectedFlipCards = new ArrayList<Group>(this.groups);
        final ArrayList<FeedItem> allKnownProcessItems = new ArrayList<FeedItem>(this.allItems);

        final RequestLogEntry finalUpdateFeedEntry = updateFeedEntry;
        ExceptionHandler.saveException(duplicateReplicationException, new FlCrashListener() {
            @Override
            public String getDescription() {
                StringBuilder description = new StringBuilder();
                description.append("updateFeed_url: ")
                    .append(finalUpdateFeedEntry == null ? "updateFeed not called" : finalUpdateFeedEntry.url).append("\n");
                description.append("sectionId: ").append(section.getSectionId()).append("\n");
                description.append("sectionHasGap: ").append(sectionHasGap).append("\n");
                description.append("gapIndex: ").append(gapIndex).append("\n");
                description.append("numFlipCards: ").append(projectedFlipCards.size()).append("\n");
                description.append("numKnownItems: ").append(knownItems.size()).append("\n");
                for (int i = 0; i < knownItems.size(); i++) {
                    description.append(i + 1).append(". id = ").append(knownItems.get(i).id).append("\n");
                }
                description.append("numAllKnownProcessItems: ").append(allKnownProcessItems.size()).append("\n");
                for (int i = 0; i < allKnownProcessItems.size(); i++) {
                    description.append(i + 1).append(". id = ").append(allKnownProcessItems.get(i).id).append("\n");
                }
                return description.toString();
            }
        });
    }

    /**
     * Logs the invite, asks the server to accept it, and on success adds the returned section to
     * the user and opens it with the invite as source. Failures are only logged; nothing opens if
     * the activity was gone when the call began.
     */
    final void acceptContributorInvite(final Invite invite) {
        final FlipboardActivity activity = (FlipboardActivity) getActivity();
        UsageEvent usage = new UsageEvent("event");
        usage.set("id", "didReceiveContributorInvite");
        usage.set("sectionIdentifier", section.meta.remoteId);
        usage.submit();

        new Flap$AcceptContributorInviteRequest(flipboardManager, FlipboardManager.instance.currentUser).accept(invite.sectionRemoteId, invite.token,
            new Flap$TypedResultObserver<Section>() {
                @Override
                public void notifySuccess(Section result) {
                    if (result != null && activity != null) {
                        flipboardManager.currentUser.addSection(result);
                        Bundle data = new Bundle();
                        data.putString("source", "inviteToContribute");
                        data.putString("originSectionIdentifier", SectionFragment.this.section.meta.remoteId);
                        activity.startActivity(result.createIntent(activity, data));
                    }
                }

                @Override
                public void notifyFailure(String message) {
                    Log.main.info("Accepting contributor invite failed: %s", message);
                }
            });
    }

    /**
     * Merges a fresh item list from the section. For a load-more (wasRefresh false) only items
     * past the already-known prefix are placed, and pages are added if needed. For a refresh the
     * list is compared to allItems: an identical list is ignored; otherwise pages are rebuilt, or
     * the new items are prepended with a gap, depending on where the reader is. allItems becomes
     * the new list in every case.
     */
    final void processNewItems(List<FeedItem> newItems, boolean wasRefresh) {
        FlipboardManager.checkUiThread("processNewItems");
        dismissFetchProgress();
        boolean didStartRefresh = this.refreshStarted;
        boolean didRequestRefresh = this.refreshRequested;
        this.refreshRequested = false;
        this.refreshStarted = false;

        this.section.debugLog.startEntry();
        this.section.debugLog.append("SectionFragment.processNewItems() wasRefresh:").append(Boolean.valueOf(wasRefresh)).append("\n");

        if (!wasRefresh) {
            int knownIndex;
            // With both logs off the prefix check is skipped and knownIndex stays 0, so every item
            // goes through placeItem, which leaves out the ones already placed.
            if (!DuplicateOccurrenceLog.enabled && !UsageEvent.isUnwantedLoggingEnabled()) {
                knownIndex = 0;
            } else {
                // Compares the known prefix by identity: with 20 known items and 30 new ones,
                // knownIndex ends at 20 and only the last 10 are placed.
                for (knownIndex = 0; knownIndex < this.allItems.size() && knownIndex < newItems.size(); knownIndex++) {
                    FeedItem knownItem = this.allItems.get(knownIndex);
                    // The goal here is to make sure the items are the same.
                    if (knownItem != newItems.get(knownIndex)) {
                        if (UsageEvent.isUnwantedLoggingEnabled()) {
                            UsageEvent.logUnwanted("unwanted.SectionFragment_mismatch_in_items_after_load_more");
                        } else {
                            this.section.debugLog.startEntry();
                            this.section.debugLog.append("Mismatch in items after load more\n");
                            logDuplicateItem(-1, knownItem, "Mismatch in items after load more");
                        }
                    }
                }
            }

            if (knownIndex < newItems.size()) {
                boolean hasNewItems = false;
                List<FeedItem> remainingItems = newItems.subList(knownIndex, newItems.size());
                for (FeedItem item : remainingItems) {
                    // Items with no id, flagged items and, in pagebox-only mode, read items are
                    // skipped entirely; hidden and muted items are skipped for placement but can
                    // still be the autoOpen item.
                    if (item.id != null && !this.section.isFlagged(item) && (!pageboxOnly || !item.isRead)) {
                        if (!item.isHidden() && !flipboardManager.currentUser.isItemMuted(item, this.section.getSectionId())) {
                            this.placeItem(item);
                            hasNewItems = true;
                        }
                        if (item.autoOpen) {
                            this.pendingDetailItem = item;
                        }
                    }
                }
                if (hasNewItems && needMorePages()) {
                    addPages(false, true);
                }
            } else if (didStartRefresh && FlipboardManager.instance.isDebugTracking) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                activity.getToast().showWithIcon(0, activity.getString(R.string.no_new_items) + " oops");
            }
        } else {
            // same stays true only while every new item is already in allItems; the list is
            // ignored below when it is also the same length.
            boolean same = true;
            for (int i = 0; i < newItems.size() && same; i++) {
                FeedItem item = newItems.get(i);
                same = this.allItems.contains(item);
            }
            // disregard this refresh if it comes back the same
            if (!(newItems.size() == this.allItems.size() & same)) {
                FlipboardActivity activity = (FlipboardActivity) getActivity();
                if (!this.groups.isEmpty() && this.flipViews != null) {
                    List<FeedItem> page0Items = this.groups.get(0).items;
                    boolean isProfilePage = page0Items != null && !page0Items.isEmpty() ? page0Items.get(0).type.equals("synthetic-client-profile-page") : false;
                    // On page 0 with a cover or profile page 0, that page is kept (rebuilt if the
                    // cover item changed), every other group and page is dropped, and the new
                    // items are placed from scratch.
                    if (this.currentViewIndex == 0 && (this.section.hasCoverItem() || this.groups.get(0).isCoverGroup() || isProfilePage)) {
                        FeedItem topItem = this.section.coverItem;
                        if (topItem != null && !topItem.equals(this.sectionTopItem)) {
                            replaceFirstGroup();
                        }
                        // groups keeps only its first entry, matching the flip view after the loop
                        // below.
                        this.groups.subList(1, this.groups.size()).clear();

                        // remove all other pages
                        while (flipViews.getNumberOfPages() > 1) {
                            flipViews.removePage(1);
                        }
                        this.ungroupedItems.clear();
                        for (FeedItem item : newItems) {
                            if (!item.isHidden()) {
                                this.placeItem(item);
                            }
                        }
                        if (activity.isActive && this.showHints && !same) {
                            boolean hintShowing = HintManager.instance.hintShowing;
                        }
                    } else {
                        // Deeper in the section: a section cover page 0 is removed, the new items
                        // wait in prepItems for addPages to prepend, and the gap is set so the old
                        // pages can be dropped later by tryNukeOldPages.
                        if (this.section.hasCoverItem()) {
                            this.groups.remove(0);
                            flipViews.removePage(0);
                        }
                        this.prepItems.addAll(newItems);
                        this.ungroupedItems.clear();

                        if (!didStartRefresh) {
                            scrollToStart = true;
                        }

                        // Starting from 0, gapIndex is raised by insertGroup for each prepended
                        // group and ends at the first old page.
                        this.gapIndex = 0;
                        this.sectionHasGap = true;
                        section.gapPending = true;
                    }
                } else {
                    // we aren't looking at anything
                    this.ungroupedItems.clear();
                    for (FeedItem item : newItems) {
                        this.placeItem(item);
                    }
                }
                // Ad pages are cleared before pagination so their indices do not mix with the
                // rebuilt pages.
                clearAdPagesAndReinitAds();
                // Flips to the start only when this fragment started the refresh; pages are added
                // with a follow-up fetch unless the list was unchanged and the reader is on page
                // 0.
                addPages(didStartRefresh, !(same && this.currentViewIndex == 0));
            }
            // A requested refresh that brought the same items rebuilds page 0 if only the cover
            // changed, otherwise tells the user there is nothing new.
            if (same && didRequestRefresh) {
                FeedItem topItem = this.section.coverItem;
                if (topItem != null && !topItem.equals(this.sectionTopItem)) {
                    replaceFirstGroup();
                } else {
                    FlipboardActivity activity = (FlipboardActivity) getActivity();
                    if (activity != null) {
                        activity.getToast().showWithIcon(0, activity.getString(R.string.no_new_items));
                    }
                }
            }
        }
        // In both paths allItems becomes the new list, so the next call compares against it.
        this.allItems.clear();

        this.section.debugLog.startEntry();
        this.section.debugLog.append("Syncing allItems and knownItems in processNewItems\n");
        this.allItems.addAll(newItems);
        reorderItems(this.ungroupedItems);
    }

    /**
     * The back-to-top button refreshes the section when the section asks for that, otherwise flips
     * to the first page.
     */
    public void onBackToTopClicked(View view) {
        if (this.flipViews != null && this.flipViews.getFlippableViews() != null) {
            if (section.refreshOnBackToTop) {
                refreshSection();
            } else {
                getFlipViews().flipToStart();
            }
        }
    }

    /**
     * Builds the profile group, or returns null when there is no activity or both the phone check
     * and the tablet-profiles setting (default true) are false. Phones get a single synthetic
     * profile page; tablets get the profile page, a summary item and one content item on the
     * profile template, sized for the current orientation and view size. The synthetic ids carry
     * the creation time.
     */
    private Group createProfileGroup(FeedItem item) {
        if (getActivity() != null) {
            boolean tabletProfilesEnabled = FlipboardManager.instance.settingsPreferences.getBoolean("enable_tablet_profiles", true);
            boolean usePhoneLayout = FlipboardApplication.instance.isPhone() || tabletProfilesEnabled;
            if (usePhoneLayout) {
                FeedItem pageItem = new FeedItem();
                pageItem.type = "synthetic-client-profile-page";
                pageItem.id = "synthetic-client-profile-page_" + System.currentTimeMillis();

                if (FlipboardApplication.instance.isPhone()) {
                    return new Group(this.section, getBackupTemplate(), pageItem, false);
                } else {
                    List<FeedItem> items = new ArrayList<FeedItem>(3);
                    items.add(pageItem);

                    FeedItem summaryItem = new FeedItem();
                    summaryItem.type = "synthetic-client-profile-summary-item";
                    summaryItem.id = "synthetic-client-profile-summary-item_" + System.currentTimeMillis();
                    items.add(summaryItem);

                    // The given item is used when it has a type, otherwise the first waiting item,
                    // if there is one.
                    if (item != null && item.type != null) {
                        items.add(item);
                    } else if (!this.ungroupedItems.isEmpty()) {
                        // add some items to facilitate content guide brick display
                        items.add(this.ungroupedItems.get(0));
                    }
                    Configuration configuration = FlipboardApplication.instance.getResources().getConfiguration();
                    return new Group(section, AndroidUtil.getProfileTemplate(), items, null,
                        (configuration.orientation == Configuration.ORIENTATION_PORTRAIT),
                        getViewWidth(), getViewHeight());
                }
            }
        }

        return null;
    }

    /**
     * Opens the autoOpen item once. An item with paywall info and some access opens in
     * DetailActivity; any other item opens in the variant that stays put on rotation. The ad
     * manager's page count since the last ad travels along, and the field is cleared so the item
     * opens once.
     */
    final void openPendingDetail() {
        if (this.pendingDetailItem != null) {
            MeteringHelper$AccessType accessType = MeteringHelper.getAccessType(getActivity(), pendingDetailItem);
            boolean useLayout = pendingDetailItem.paywallInfo != null &&
                accessType != MeteringHelper$AccessType.NONE;
            Class detailClass = useLayout ? DetailActivity.class : DetailActivityStayOnRotation.class;
            Intent intent = new Intent(getActivity(), detailClass);
            intent.putExtra("extra_content_discovery_from_source", detailBundle);
            if (adManager != null) {
                intent.putExtra("pages_since_last_ad", adManager.pagesSinceLastAd);
            }
            intent.putExtra("extra_item_ids", new String[]{pendingDetailItem.id});
            startDetailActivity(intent, this.pendingDetailItem, null);
            pendingDetailItem = null;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        FLActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.refresh();
        }
    }

    /**
     * Saves the page index and the groups, leaving ad groups out so fresh ads are fetched. The
     * index drops by one for each ad at or before it: with [A, Ad, B, Ad, C] and index 4 (C), the
     * saved list is [A, B, C] and the saved index is 2, still C. An ad after the current page
     * leaves the index as it was.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Defensive copy
        ArrayList<Group> gc = new ArrayList<Group>(this.groups);
        // Do not save ad pages in order to have fresh ad campaigns
        int currentViewIndex = this.currentViewIndex;
        Iterator<Group> iterator = gc.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            if (iterator.next() instanceof Group$AdGroup) {
                iterator.remove();
                // adjust the current page to remove any offset caused by removed pages
                if (i <= currentViewIndex && currentViewIndex > 0) {
                    currentViewIndex--;
                }
                continue;
            }
            i++;
        }

        outState.putInt("current_view_index", currentViewIndex);
        outState.putParcelableArrayList("grouped_items", gc);
    }

    /**
     * Builds the flip view and, on tablets, the scrubber. With no groups yet it picks the first
     * page from the app cover, the section cover item, the profile, a franchise or a scored group,
     * or shows the loading page and starts a fetch. With groups from before a rotation or restore
     * it rebuilds only the current page and marks the pages between the old and new index read.
     * Returns null when there is no section.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.section == null) {
            return null;
        }
        FlipboardManager.instance.crashInfo.sectionId = this.section.getSectionId();
        Context context = inflater.getContext();
        this.flipViews = new SectionTabletView(context, this);
        this.flipViews.addObserver(this);
        this.flipViews.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Keep the scrubber in sync as soon as the user touches the screen.
                    if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && scrubber != null && flipViews != null) {
                        setScrubberPosition(flipViews.getCurrentViewIndex());
                    }
                    return false;
                }
            }
        );

        // The scrubber exists only on tablets; elsewhere scrubber stays null and each scrubber
        // call is skipped.
        if (isTablet) {
            this.scrubber = (SectionScrubber) View.inflate(context, R.layout.section_scrubber, null);
            String sectionServiceName = this.section.meta.service;
            if (sectionServiceName != null && sectionServiceName.equals("nytimes")) {
                this.scrubber.setLightTheme();
            }
            boolean showCompose = User.canShowCompose();
            FlipboardManager.checkUiThread("SectionScrubber:showCompose");
            if (showCompose) {
                scrubber.composeButton.setVisibility(View.VISIBLE);
            } else {
                scrubber.composeButton.setVisibility(View.INVISIBLE);
            }

            this.scrubber.setScrubberListener(this);
            this.scrubber.update();
            container.addView(this.scrubber);
        }
        // First page choice for an empty fragment, tried in this order: app cover, section cover
        // item, profile, franchise, scored group.
        if (this.groups.isEmpty()) {
            Group newGroup = null;
            List<Group> franchiseGroups = null;
            if (this.useCoverPage) {
                this.coverGroup = createCoverGroup();

                // Don't jump straight to the CoverPage if there are no items yet.
                if (!this.ungroupedItems.isEmpty()) {
                    newGroup = this.coverGroup;
                }
            } else if (this.section.hasCoverItem()) {
                this.sectionTopItem = this.section.coverItem;
                // The section's cover item becomes its own page and is taken out of the waiting
                // items so it is not paginated again.
                newGroup = new Group(this.section, getBackupTemplate(), this.sectionTopItem, true);
                this.ungroupedItems.remove(this.sectionTopItem);
            } else if (this.section.isProfile()) {
                this.profileGroup = createProfileGroup(null);
                // On tablets the profile group holds a content item taken from the waiting items,
                // which must then leave them.
                if (this.profileGroup != null && !FlipboardApplication.instance.isPhone()) {
                    removeGroupedItems(this.profileGroup);
                }
                newGroup = this.profileGroup;
            } else if (!this.ungroupedItems.isEmpty()) {
                FeedItem masterFeedItem = this.ungroupedItems.get(0);
                // A franchise as first item becomes a run of franchise pages built by
                // buildFranchiseGroups.
                if (masterFeedItem != null && masterFeedItem.isFranchise()) {
                    franchiseGroups = buildFranchiseGroups(masterFeedItem, Collections.<Group>emptyList());
                } else {
                    newGroup = createGroup(this.ungroupedItems, Collections.<Group>emptyList(), this.sidebarGroups, getViewWidth(), getViewHeight(), true);
                }
            }
            // Adds the first page, then a normal pagination pass for the pages after it.
            if (newGroup != null) {
                addGroup(newGroup);
                SectionPage page = createSectionPage(newGroup);
                flipViews.addPage(-1, page);
                addPages(false, true);
            } else if (franchiseGroups != null) {
                FeedItem masterFeedItem = this.ungroupedItems.get(0);
                if (!franchiseGroups.isEmpty()) {
                    for (Group group : franchiseGroups) {
                        addGroup(group);
                        SectionPage page = createSectionPage(group);
                        flipViews.addPage(-1, page);
                    }
                }
                this.ungroupedItems.remove(masterFeedItem);
                addPages(false, true);
            } else {
                showLoadingPage();
                showLoadingState();
                section.fetchItems(false, this.refreshCallback, false, null);
            }
            recordProfileUsage();
            // Only the first page exists at this point; addPages updates the count as pages
            // arrive.
            setScrubberPageCount(1);
        } else {
            // load up the current view if going back to this activity, for instance
            this.setCurrentViewIndex(Math.min(this.currentViewIndex, this.groups.size() - 1));
            Group cur = this.groups.get(this.currentViewIndex);

            int oldViewIndex = this.currentViewIndex;
            // An ad group with an image is rebuilt as an ad page. Without an image the next
            // group's page is built instead, and oldViewIndex is bumped so the marking range below
            // covers it.
            if (cur instanceof Group$AdGroup) {
                FLAdManager$AdAsset adAsset = ((Group$AdGroup) cur).adAsset;
                SectionPage page = new SectionAdPage(context, cur, this.section, adAsset.ad, this.isTopLevel);

                if (adAsset.imageInfo != null) {
                    AdItem adItem = (AdItem) View.inflate(context, R.layout.ad_item, null);
                    adItem.setAdAsset(adAsset, AndroidUtil.getScreenWidth(), AndroidUtil.getContentHeight(getActivity()));
                    adItem.setVideoInfo(adAsset.ad.videoInfo);
                    page.addItemView(adItem);
                    page.fullBleed = true;
                    page.prepare();
                    page.loadItems();
                    flipViews.addPage(-1, page);
                } else {
                    oldViewIndex++;
                    SectionPage nextPage = createPage(context, groups.get(oldViewIndex));
                    nextPage.setScrubber(this.scrubber);
                    nextPage.setIsOpenedFromThirdParty(this.openedFromThirdParty);
                    nextPage.prepare();
                    nextPage.loadItems();
                    flipViews.addPage(-1, nextPage);
                }
            } else {
                SectionPage page = createPage(context, cur);
                if (page != null) {
                    if (cur.hasSectionHeader) {
                        if (this.section.hasHeaderImage()) {
                            page.enableHeaderImage();
                        }
                        page.setSectionHeader(this.section);
                    }
                    page.setScrubber(this.scrubber);
                    page.setIsOpenedFromThirdParty(this.openedFromThirdParty);
                    page.prepare();
                    page.loadItems();
                    FlippingContainer flippingContainer = flipViews.addPage(-1, page);
                    if (cur.isCoverGroup()) {
                        flippingContainer.isCoverPage = true;
                    }
                }
            }

            final int previousViewIndex = oldViewIndex;
            final int newViewIndex = this.currentViewIndex;
            this.setScrubberPageCount(this.groups.size());
            this.setScrubberPosition(this.currentViewIndex);

            // Copied so the background marking pass does not read groups while the main thread
            // changes it.
            final ArrayList<Group> currentGroups = new ArrayList<Group>(groups);

            // Marks every page between the old and new index read, inclusive; equal indices mark
            // one page.
            FlipboardManager.instance.runInBackground("SectionFragment:onCreateView:!groupedItems.isEmpty()", new Runnable() {
                @Override
                public void run() {
                    int first = Math.min(previousViewIndex, newViewIndex);
                    int last = Math.max(previousViewIndex, newViewIndex);
                    for (int i = first; i <= last; i++) {
                        markVisibleItemsRead(i, currentGroups);
                    }
                }
            });
        }
        // Measures time to first page at the first pre-draw. The argument is removed so a
        // recreated view does not measure again, and the listener removes itself after one call.
        final long startTimeMillis = getArguments().getLong("extra_intent_start_time");
        if (startTimeMillis > 0L) {
            getArguments().remove("extra_intent_start_time");
            this.flipViews.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (flipViews != null) {
                            flipViews.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        if (viewUsageEvent != null) {
                            viewUsageEvent.set("timeToFirstPage", Long.valueOf(System.currentTimeMillis() - startTimeMillis));
                        }
                        return true;
                    }
                });
        }

        SectionFragment.bus.register(this.detailLink);
        return this.flipViews;
    }

    /**
     * Builds a page for a group and gives it the section header (with its image if the section has
     * one), the background image, the scrubber and the third-party flag, then prepares and loads
     * it. Every page that addPages and showProfilePage create goes through here.
     */
    private SectionPage createSectionPage(Group group) {
        SectionPage sectionPage = createPage(getActivity(), group);
        if (group.hasSectionHeader) {
            if (this.section.hasHeaderImage()) {
                sectionPage.enableHeaderImage();
            }
            sectionPage.setSectionHeader(this.section);
        }
        if (this.section.hasBackgroundImage()) {
            sectionPage.applyBackgroundImage();
        }

        sectionPage.setScrubber(this.scrubber);
        sectionPage.setIsOpenedFromThirdParty(this.openedFromThirdParty);
        sectionPage.prepare();
        sectionPage.loadItems();
        return sectionPage;
    }

    /**
     * On tablets the scrubber is hidden on ad pages, gone when the current page has an overlay,
     * and visible otherwise. The pending autoOpen item opens once the view exists.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.isTablet) {
            this.scrubber.bringToFront();
            if (this.flipViews.getPageAt(this.flipViews.getCurrentViewIndex()) instanceof SectionAdPage) {
                this.scrubber.setVisibility(View.INVISIBLE);
            } else if (this.flipViews.getPageAt(this.flipViews.getCurrentViewIndex()) instanceof SectionPage) {
                if (((SectionPage) this.flipViews.getPageAt(this.flipViews.getCurrentViewIndex())).overlayView != null) {
                    this.scrubber.setVisibility(View.GONE);
                } else {
                    this.scrubber.setVisibility(View.VISIBLE);
                }
            } else {
                this.scrubber.setVisibility(View.VISIBLE);
            }
        }
        openPendingDetail();
    }

    /**
     * Detaches from the flip view and ad managers as the view goes away, keeps the view's flip
     * counts and depth for usage, and stores the time of leaving so the next onCreate can decide
     * whether to fetch new items.
     */
    @Override
    public void onDestroyView() {
        if (flipViews != null) {
            flipViews.removeObserver(this);
            flipViews.setOnTouchListener(null);
            flipCount += flipViews.flipCount;
            flipCountOffset += flipViews.flipCount;
            maxSectionDepth = Math.max(flipViews.maxDepth, maxSectionDepth);
            flipViews = null;
        }
        if (adManager != null && adManagerObserver != null) {
            adManager.removeObserver(adManagerObserver);
            adManagerObserver = null;
        }
        // Franchise managers lose their observers, and their map entries are set to null rather
        // than removed.
        for (FLAdManager manager : franchiseAdManagers.values()) {
            if (manager != null) {
                String franchiseId = manager.franchiseMeta.franchiseId;
                manager.removeObserver(adObservers.get(franchiseId));
                franchiseAdManagers.put(franchiseId, null);
            }
        }
        this.section.gapPending = false;
        // Saved under the section's id so the ten-second check in onCreate can read it after this
        // fragment is gone.
        this.section.lastViewedTime = SystemClock.elapsedRealtime();
        flipboardManager.settingsPreferences.edit().putLong("last_viewed_" + this.section.getSectionId(), this.section.lastViewedTime).apply();
        bus.unregister(detailLink);
        super.onDestroyView();
    }

    /**
     * Final teardown: stops the pagination executor, detaches every observer, releases the ad
     * managers, and sends the old-style view event and the V2 viewed event with the durations and
     * counts gathered over the visit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a queued pagination pass finish but accepts no new ones.
        executor.shutdown();
        if (this.section != null && sectionObserver != null) {
            this.section.removeObserver(sectionObserver);
            this.section.removeObserver(sectionMessageObserver);
        }
        if (userObserver != null) {
            FlipboardManager.instance.currentUser.removeObserver(userObserver);
        }
        if (flipViews != null) {
            flipViews.removeObserver(this);
        }
        if (audioManager != null && audioObserver != null) {
            audioManager.removeObserver(audioObserver);
        }
        if (adManager != null) {
            if (adManagerObserver != null) {
                adManager.removeObserver(adManagerObserver);
                adManagerObserver = null;
            }
            adManager.release(-1, false);
        }
        if (franchiseAdManagers != null) {
            for (FLAdManager manager : franchiseAdManagers.values()) {
                if (manager != null) {
                    String franchiseId = manager.franchiseMeta.franchiseId;
                    manager.removeObserver(adObservers.get(franchiseId));
                    adObservers.put(franchiseId, null);
                    manager.release(-1, false);
                }
            }
        }
        if (scrubber != null) {
            scrubber.setScrubberListener(null);
        }
        if (viewUsageEvent != null) {
            viewUsageEvent.set("sectionIdentifier", this.section.getSectionId());
            viewUsageEvent.set("partnerID", this.section.meta.partnerId);
            // Cart counts are reported when nonzero or when the section has a cart.
            if (cartViewCount > 0 || this.section.meta.cartUrl != null) {
                viewUsageEvent.set("viewCart", Integer.valueOf(cartViewCount));
            }
            int addToCartCount = FlipboardManager.instance.addToCartCount;
            if (addToCartCount > 0 || this.section.meta.cartUrl != null) {
                viewUsageEvent.set("addToCart", Integer.valueOf(addToCartCount));
            }
            // The duration adds layout time and detail-activity time: 12000 ms plus 3000 ms gives
            // 15000 ms, and layoutViewDuration reads 12.0 seconds.
            viewUsageEvent.duration = layoutViewTime + activeTimeMs;
            viewUsageEvent.set("layoutViewDuration", Double.valueOf(layoutViewTime / 1000.0));
            viewUsageEvent.set("totalFlipCount", Integer.valueOf(flipCount));
            viewUsageEvent.set("flipCount", Integer.valueOf(flipCountOffset + 1));
            viewUsageEvent.set("maxSectionDepth", Integer.valueOf(maxSectionDepth));
            addProminenceOverride(viewUsageEvent);
            if (this.section.updateStrategy != null) {
                viewUsageEvent.set("strategy", this.section.updateStrategy);
            }
            // With V2 events enabled (default true) the old-style event is marked deprecated but
            // still sent.
            if (FlipboardManager.instance.settingsPreferences.getBoolean("enable_new_usage_v2_events", true)) {
                viewUsageEvent.set("deprecated", "true");
            }
            viewUsageEvent.sendNow();
        }
        if (this.section != null) {
            new UsageEventV2(UsageEventV2$EventAction.viewed, UsageEventV2$EventCategory.section)
                .setProperty(UsageEventV2$CommonEventData.time_spent, Long.valueOf(layoutViewTime + activeTimeMs))
                .setProperty(UsageEventV2$CommonEventData.layout_time_spent, Long.valueOf(layoutViewTime))
                .setProperty(UsageEventV2$CommonEventData.section_id, this.section.getSectionId())
                .setProperty(UsageEventV2$CommonEventData.partner_id, this.section.meta.partnerId)
                .setProperty(UsageEventV2$CommonEventData.item_density_override, this.section.getProminenceOverride())
                .setProperty(UsageEventV2$CommonEventData.sponsored_campaign, sponsoredCampaign)
                .setProperty(UsageEventV2$CommonEventData.tap_count, Integer.valueOf(tapCount))
                .setProperty(UsageEventV2$CommonEventData.number_items, Integer.valueOf(itemDisplayCount.get()))
                .setProperty(UsageEventV2$CommonEventData.flip_count, Integer.valueOf(flipCountOffset + 1))
                .setProperty(UsageEventV2$CommonEventData.nav_from, navFrom)
                .setProperty(UsageEventV2$CommonEventData.type, this.section.meta.feedType)
                .sendAsync();
        }
    }

    private void addProminenceOverride(UsageEvent event) {
        event.set("prominenceOverride", section.getProminenceOverride());
    }

    /**
     * Adds the time since the last resume to the layout time, and ends any open franchise event
     * with "pause" as the exit method.
     */
    @Override
    public void onPause() {
        this.layoutViewTime += SystemClock.elapsedRealtime() - this.resumeTime;
        this.endFranchiseEvent("pause");
        super.onPause();
    }

    /**
     * Closes the section if the user no longer has it, sends the enter event on the first resume,
     * restarts the timing, sets up ads for the current page, reports its impressions, and reopens
     * the franchise event if the current page is a franchise page and none is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (this.section != null) {
            User user = flipboardManager.currentUser;
            // A section removed from both the user's sections and temporary sections finishes the
            // activity.
            if (!user.sections.contains(section) && !user.tempSections.contains(section) && activity != null) {
                activity.finish();
                return;
            }
        }
        // resumeTime is still zero only before the first resume, so enter is sent once per
        // fragment.
        if (resumeTime == 0L) {
            new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.section)
                .setProperty(UsageEventV2$CommonEventData.section_id, this.section.getSectionId())
                .setProperty(UsageEventV2$CommonEventData.partner_id, this.section.meta.partnerId)
                .setProperty(UsageEventV2$CommonEventData.sponsored_campaign, sponsoredCampaign)
                .setProperty(UsageEventV2$CommonEventData.nav_from, navFrom)
                .setProperty(UsageEventV2$CommonEventData.item_density_override, this.section.getProminenceOverride())
                .setProperty(UsageEventV2$CommonEventData.type, this.section.meta.feedType)
                .sendAsync();
        }
        resumeTime = SystemClock.elapsedRealtime();
        if (flipViews != null) {
            int currentViewIndex = flipViews.getCurrentViewIndex();
            initAdManager(currentViewIndex);
            notifyAdImpressions(currentViewIndex);
            // onPause ends the franchise event, so coming back to a franchise page starts a new
            // one here.
            if (currentViewIndex >= 0 && currentViewIndex < groups.size() && franchiseGroup == null) {
                onFranchiseDisplayed(groups.get(currentViewIndex));
            }
        }
        HintManager.instance.showTabHints();
        SectionPage page = (SectionPage) flipViews.getPageAt(flipViews.getCurrentViewIndex());
        if (page != null && FLDrawerLayout.isOpen(drawerLayout)) {
            page.onDrawerOpened();
        }
    }

    /**
     * Item tap. Ignored while a touch is moving or flagged, and only a toast when offline. A
     * section-link item opens that section, adding it to the user first if unknown; an album opens
     * as a section; a sponsored item tracks the click and opens its source URL when an intent
     * exists for it; everything else goes to openItem.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View vt) {
        if (FlipboardManager.instance.isTouchMoving() || vt == null) {
            return;
        }

        if (!NetworkManager.instance.isConnected()) {
            FLToast.showAlertToast((FlipboardActivity) getActivity(), FlipboardApplication.instance.getString(R.string.offline_message));
            return;
        }

        // Ignore taps while a flip or touch gesture is in progress
        if (FlipboardManager.instance.isTouchMoving() || FlipboardManager.instance.hasTouchFlag()) {
            return;
        }
        // Every clickable item view from createPage carries its FeedItem as its tag; views without
        // one are ignored.
        FeedItem item = (FeedItem) vt.getTag();
        if (item != null) {
            UsageManager.instance.countEvent("nanoTappedItem");
            if (item.isSectionItem() && item.sectionLink != null && item.sectionLink.remoteId != null) {
                Section section = new Section(item.sectionLink.remoteId, item.sectionLink.title, item.sectionLink.service,
                    item.sectionLink.getImageUrl(), item.sectionLink.isPrivate);
                if (flipboardManager.currentUser.getSectionById(section.meta.remoteId) == null) {
                    flipboardManager.currentUser.addSection(section);
                }
                Bundle args = new Bundle();
                args.putString("source", "sectionItem");
                args.putString("originSectionIdentifier", this.section.meta.remoteId);
                startActivity(section.createIntent(getActivity(), args));
            } else if (item.isAlbum()) {
                Bundle bundle = new Bundle();
                bundle.putString("source", "item-album");
                bundle.putString("originSectionIdentifier", this.section.meta.remoteId);
                SocialHelper.openSection(item, (FlipboardActivity) getActivity(), bundle);
            } else {
                Intent fallbackIntent = null;
                if (item.isSponsored) {
                    FLAdManager.trackClick(item.clickTrackingUrls, item.clickValue);
                    fallbackIntent = AndroidUtil.getIntentForUrl(this.getActivity(), item.sourceUrl);
                }
                if (fallbackIntent != null) {
                    startActivity(fallbackIntent);
                } else {
                    openItem(item, vt);
                }
            }
        }
    }

    private void resetSectionActivity() {
        ((SectionTabletActivity) getActivity()).restartSection(section.getSectionId(), "reset");
    }

    /**
     * Opens a tapped item. Status items open a social card (anchored on the view on tablets). On
     * tablets, or with the detail-to-detail setting, DetailActivity gets the ids of every readable
     * item on every page in order. On phones a video plays directly, and other items open in the
     * detail class picked by paywall.
     */
    private void openItem(FeedItem item, View v) {
        if (item.type.equals("status")) {
            if (FlipboardApplication.instance.isTablet) {
                SocialHelper.showSocialCard(v, section, (FeedItem) v.getTag(), item, UsageEventV2$SocialCardNavFrom.layout_item);
            } else {
                SocialHelper.openSocialCard(item, section, (FlipboardActivity) getActivity(), UsageEventV2$SocialCardNavFrom.layout_item);
            }
        } else {
            Intent intent;
            if (FlipboardManager.instance.settingsPreferences.getBoolean("detail_to_detail_on_phone", false) ||
                FlipboardApplication.instance.isTablet) {
                intent = new Intent(getActivity(), DetailActivity.class);
                List<String> ids = new ArrayList<String>();
                int currentPageIndex = 0;
                // Collects ids in page order so the detail view can page through the whole
                // section; synthetic, section and status items are left out.
                for (Group group : groups) {
                    for (FeedItem g : group.items) {
                        if (g.type == null || g.isSynthetic()) {
                            continue;
                        }
                        if (g.type.equalsIgnoreCase("section")) {
                            continue;
                        }
                        if (g.type.equalsIgnoreCase("status")) {
                            continue;
                        }
                        // An album contributes only the child ids its page can show: with a
                        // template of at most 4 items and 6 children, the first 4 ids are added.
                        // currentPageIndex counts groups, so it names the flip page of the group
                        // being read.
                        if (g.isAlbum()) {
                            FlipTransitionViews ftv = this.getFlipViews();
                            if (ftv != null) {
                                SectionPage sectionPage = (SectionPage) ftv.getPageAt(currentPageIndex);
                                if (sectionPage != null) {
                                    View aview = sectionPage.itemViews.get(0);
                                    if (aview instanceof AlbumItem) {
                                        // show only the item views that are already filled
                                        SectionPageTemplate albumTemplate = ((AlbumItem) aview).getAlbumTemplate();
                                        if (albumTemplate != null && g.children != null) {
                                            int albumLim = Math.min(albumTemplate.getMaxItems(), g.children.size());
                                            for (int k = 0; k < albumLim; k++) {
                                                ids.add(g.children.get(k).id);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (g.id != null) {
                            ids.add(g.id);
                        } else if (g.listItems != null) {
                            // enrolled list post
                            for (FeedItem feedItem : g.listItems) {
                                ids.add(feedItem.id);
                            }
                        }
                    }
                    currentPageIndex++;
                }

                String[] currentItemIds = new String[ids.size()];
                ids.toArray(currentItemIds);

                intent.putExtra("extra_content_discovery_from_source", detailBundle);
                intent.putExtra("extra_item_ids", currentItemIds);
                intent.putExtra("sid", this.section.getSectionId());
            } else if (item.type.equals("video")) {
                VideoUtil.playVideo(getActivity(), item, section.getSectionId(), true);
                tapCount += 1;
                intent = null;
            } else {
                MeteringHelper$AccessType accessType = MeteringHelper.getAccessType(getActivity(), item);
                boolean useLayout = item.paywallInfo != null &&
                    accessType != MeteringHelper$AccessType.NONE;
                Class detailClass = useLayout ? DetailActivity.class : DetailActivityStayOnRotation.class;
                intent = new Intent(getActivity(), detailClass);
                intent.putExtra("extra_content_discovery_from_source", detailBundle);
                intent.putExtra("sid", this.section.getSectionId());
            }
            // The ad manager's page count since the last ad is passed so ad pacing continues
            // inside the detail view.
            if (intent != null) {
                if (adManager != null) {
                    intent.putExtra("pages_since_last_ad", adManager.pagesSinceLastAd);
                }
                startDetailActivity(intent, item, v);
            }
        }
    }

    /**
     * Starts the detail view for request 20034, which onActivityResult handles. Tablets on API 16
     * or later with a tapped view get a scale-up animation from it; otherwise image items use the
     * detail-open animation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startDetailActivity(Intent intent, FeedItem item, View v) {
        UsageTracker.trackItemTap(item);

        intent.putExtra("sid", this.section.getSectionId());
        intent.putExtra("extra_current_item", item.id);
        intent.putExtra("extra_opened_from_section_fragment", true);

        final int REQUEST_CODE_DETAIL_VIEW = 20034;

        // open with a scale-up animation on tablets running API 16 or higher
        if (FlipboardApplication.instance.isTablet &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
            v != null) {
            int[] screenLocation = new int[2];
            v.getLocationInWindow(screenLocation);
            Bundle transitionsBundle = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
            this.getActivity().startActivityForResult(intent, REQUEST_CODE_DETAIL_VIEW, transitionsBundle);
        } else {
            this.getActivity().startActivityForResult(intent, REQUEST_CODE_DETAIL_VIEW);
            if (item.type.equals("image")) {
                this.getActivity().overridePendingTransition(R.anim.detail_open, 0);
            }
        }
        tapCount += 1;
    }

    /**
     * Sets the current page, lets tryNukeOldPages drop old pages, then tracks franchises. Moving
     * onto a page of a different franchise ends the old event (onChangePage) and starts a new one,
     * creating that franchise's ad manager and observer the first time; moving within one
     * franchise only updates the tracked group; leaving a franchise for a normal page ends its
     * event.
     */
    final void setCurrentViewIndex(int index) {
        FlipboardManager.checkUiThread("SectionFragment:setCurrentViewIndex");
        int oldIndex = this.currentViewIndex;
        this.currentViewIndex = index;
        tryNukeOldPages();
        if (index < this.groups.size()) {
            boolean forward = oldIndex < index;
            Group group = this.groups.get(index);
            if (group.franchiseMeta != null) {
                boolean sameFranchise = false;
                if (this.franchiseGroup != null) {
                    Group previousGroup = this.franchiseGroup;
                    if (group.franchiseMeta != null && previousGroup.franchiseMeta != null) {
                        FeedItem franchiseItem = group.franchiseMeta.item;
                        FeedItem previousFranchiseItem = previousGroup.franchiseMeta.item;
                        sameFranchise = franchiseItem != null && previousFranchiseItem != null && franchiseItem.equals(previousFranchiseItem);
                    }
                    // Same franchise: the event stays open and only the tracked group moves,
                    // keeping the page index used in the event current.
                    if (sameFranchise) {
                        this.franchiseGroup = group;
                    } else {
                        onChangePage(forward);
                    }
                }
                if (!sameFranchise) {
                    onFranchiseDisplayed(group);

                    final GroupFranchiseMeta franchiseMeta = group.franchiseMeta;
                    boolean initAd = false;
                    if (this.franchiseAdManagers.get(franchiseMeta.franchiseId) == null) {
                        synchronized (franchiseLock) {
                            if (this.franchiseAdManagers.get(franchiseMeta.franchiseId) == null) {
                                FLAdManager franchiseAdManager = FLAdManager.createForFranchise(section.getSectionId(), franchiseMeta);
                                // Init ad so that our ad count fits the page where it's displayed.
                                franchiseAdManager.startIndex = index;
                                franchiseAdManager.setCurrentPage(index);
                                this.franchiseAdManagers.put(franchiseMeta.franchiseId, franchiseAdManager);
                                initAd = true;
                            }
                        }
                    }
                    Observer<FLAdManager, FLAdManager$Message, Object> adObserver = null;
                    if (this.adObservers.get(franchiseMeta.franchiseId) == null) {
                        synchronized (franchiseLock) {
                            if (this.adObservers.get(franchiseMeta.franchiseId) == null) {
                                adObserver = new Observer<FLAdManager, FLAdManager$Message, Object>() {
                                    @Override
                                    public void onEvent(FLAdManager observed, FLAdManager$Message message, Object obj) {
                                        flipboardManager.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tryCreateAndInsertAdPage(franchiseAdManagers.get(franchiseMeta.franchiseId));
                                            }
                                        });
                                    }
                                };
                                this.adObservers.put(franchiseMeta.franchiseId, adObserver);
                            }
                        }
                    }
                    // Attached only when the observer was just created, so one manager never gets
                    // two observers from here.
                    if (adObserver != null) {
                        this.franchiseAdManagers.get(franchiseMeta.franchiseId).addObserver(adObserver);
                    }
                    if (initAd) {
                        this.franchiseAdManagers.get(franchiseMeta.franchiseId).initAds(0, 0);
                    }
                }
                // franchiseGroup is set on both paths above, so the current franchise's manager is
                // told the page.
                FLAdManager franchiseAdManager = this.franchiseAdManagers.get(this.franchiseGroup.franchiseMeta.franchiseId);
                if (franchiseAdManager != null) {
                    franchiseAdManager.setCurrentPage(index);
                }
            } else if (this.franchiseGroup != null) {
                onChangePage(forward);
            }
        }
    }

    /**
     * Ends the current franchise event. When moving forward, the franchise's ad manager first gets
     * the page shown and is released.
     */
    private void onChangePage(boolean forward) {
        if (forward) {
            FLAdManager franchiseAdManager = this.franchiseAdManagers.get(franchiseGroup.franchiseMeta.franchiseId);
            if (franchiseAdManager != null) {
                if (groups.size() > currentViewIndex && flipViews != null) {
                    franchiseAdManager.setCurrentPage(currentViewIndex);
                    franchiseAdManager.onPageShown(currentViewIndex, null);
                }
                franchiseAdManager.release(-1, false);
            }
        }
        // Either way the page changed, so the franchise event ends.
        endFranchiseEvent("change_page");
    }

    /**
     * Starts a franchise usage event for a franchise group and remembers that group; other groups
     * are ignored. The page count and the master item's usage fields go into the event.
     */
    private void onFranchiseDisplayed(Group group) {
        if (group.franchiseMeta != null) {
            // Start recording a new franchise usage event, every franchise page has one
            this.franchiseUsageEvent = new UsageEvent("franchise");
            this.franchiseGroup = group;
            this.franchiseUsageEvent.set("action", "displayed");
            this.franchiseUsageEvent.set("sectionIdentifier", section.getSectionId());
            if (group.franchiseMeta.pageCount > 0) {
                this.franchiseUsageEvent.set("numPages", Integer.valueOf(group.franchiseMeta.pageCount));
            }
            FeedItem franchiseItem = group.franchiseMeta.item;
            if (franchiseItem.usageFields != null) {
                for (String key : franchiseItem.usageFields.keySet()) {
                    this.franchiseUsageEvent.set(key, franchiseItem.usageFields.getValue(key));
                }
            }
        }
    }

    /**
     * Submits and clears the open franchise event with the exit method, its duration since the
     * event started, and the page within the franchise when past the first. Does nothing when no
     * event is open.
     */
    public final void endFranchiseEvent(String exitMethod) {
        if (this.franchiseUsageEvent != null) {
            this.franchiseUsageEvent.set("exitMethod", exitMethod);
            this.franchiseUsageEvent.set("exitSectionIdentifier", null);
            if (this.franchiseGroup.franchiseMeta.pageIndex > 0) {
                this.franchiseUsageEvent.set("pageInFranchise", Integer.valueOf(this.franchiseGroup.franchiseMeta.pageIndex));
            }
            this.franchiseUsageEvent.duration = System.currentTimeMillis() - this.franchiseUsageEvent.startTime;
            addProminenceOverride(this.franchiseUsageEvent);
            this.franchiseUsageEvent.submit();
            this.franchiseUsageEvent = null;
            this.franchiseGroup = null;
        }
    }

    /**
     * Drops old pages after a prepending refresh, once the reader is before the gap and no flip is
     * running. Groups and pages are removed from the end until groups reaches gapIndex; with 8
     * groups, gapIndex 3 and the reader on page 1, five pages go. The item lists are then rebuilt
     * from pendingItems and the section's items and paginated, or more items are fetched.
     */
    final void tryNukeOldPages() {
        FlipboardManager.checkUiThread("SectionFragment:tryNukeOldPages");
        if (this.sectionHasGap && this.gapIndex > this.currentViewIndex && this.flipViews.getRunningFlips() == 0) {
            removeLoadingPage();
            while (this.groups.size() > this.gapIndex) {
                // The flip view ran out of pages before groups did; the section activity is
                // restarted rather than continuing with mismatched lists.
                if (this.flipViews.getNumberOfPages() <= 0) {
                    // Did our state get messed up?
                    UsageEvent.logUnwanted("unwanted.fewer_flippable_views_than_groups_when_nuking");
                    resetSectionActivity();
                    return;
                }
                this.flipViews.removePage(this.flipViews.getNumberOfPages() - 1);
                List<FeedItem> items = this.groups.remove(this.groups.size() - 1).items;
                for (FeedItem item : items) {
                    this.itemPageIndex.remove(item);
                }
            }
            checkPageCount("nuking");
            this.sectionHasGap = false;
            this.gapIndex = 0;
            List<FeedItem> newItems = new ArrayList<FeedItem>();
            if (this.pendingItems != null) {
                newItems.addAll(this.pendingItems);
            }
            newItems.addAll(this.section.items);
            // As a load-more, so only items past the known prefix are placed.
            this.processNewItems(newItems, false);
            if (!this.ungroupedItems.isEmpty()) {
                addPages(false, true);
                return;
            }
            // Nothing left to paginate: the gap is closed and a fetch for more items starts.
            this.section.gapPending = false;
            this.section.fetchMore(false, null, null);
        }
    }

    /**
     * Reports a page-count mismatch between the flip view and groups: a crash report under debug
     * tracking, otherwise an unwanted event once per fragment.
     */
    final void checkPageCount(String stage) {
        if (this.flipViews.getNumberOfPages() != this.groups.size() && !this.duplicateReported) {
            if (FlipboardManager.instance.isDebugTracking) {
                Exception crumbs =
                    new IllegalStateException("Size mismatch: Views are " + flipViews.getNumberOfPages() +
                        " and Groups are " + groups.size() + " after " + stage);
                crumbs.fillInStackTrace();
                ExceptionHandler.saveException(crumbs, new FlCrashListener());
            } else {
                UsageEvent.logUnwanted("unwanted.different_number_of_views_than_groups_after_" + stage);
                this.duplicateReported = true; // only report once
            }
        }
    }

    /**
     * Mark items in the currently visible page as seen/read.
     */
    public final void markVisibleItemsRead(int centerViewIndex, List<Group> groups) {
        // Marks every readable item on the page at the given index, and the page's franchise
        // master item, as read. Indices outside groups or a missing page mark nothing. After that,
        // markItemRead is called with a null item in every case except when the sidebar is
        // disabled.
        if (!this.sidebarEnabled) {
            return;
        }
        FlipTransitionViews flipViews = this.flipViews;
        if (centerViewIndex >= 0 && groups != null && centerViewIndex < groups.size() && flipViews != null) {
            View centerPageView = flipViews.getPageAt(centerViewIndex);
            if (centerPageView != null) {
                List<TabletItem> tabletItems = new ArrayList<TabletItem>();
                SectionTabletView.collectItems(centerPageView, tabletItems);
                for (TabletItem tabletItem : tabletItems) {
                    FeedItem item = tabletItem.getItem();
                    if (item.canMarkRead && !item.isRead) {
                        FlipboardManager.instance.markItemRead(this.section, item);
                    }
                }

                Group group = groups.get(centerViewIndex);
                FeedItem franchiseItem = group.franchiseMeta == null ? null : group.franchiseMeta.item;
                if (franchiseItem != null && franchiseItem.canMarkRead && !franchiseItem.isRead) {
                    FlipboardManager.instance.markItemRead(this.section, franchiseItem);
                }
            }
        }
        FlipboardManager.instance.markItemRead(this.section, null);
    }

    /**
     * True when fewer than five pages lie after the current one: with 10 groups and the reader on
     * page 5 there are 4 ahead, so more are needed. False when there is no view.
     */
    final boolean needMorePages() {
        FlipboardManager.checkUiThread("SectionFragment:needMorePages");
        return this.flipViews != null && groups.size() - 1 - currentViewIndex < 5;
    }

    /**
     * Splits a franchise item's children into its own run of pages. Muted children are left out,
     * but every child gets the franchise back-reference. createGroup consumes itemsLeft page by
     * page, and each group gets franchise metadata with its 0-based page index; once all pages
     * exist, each one gets the total page count.
     */
    List<Group> buildFranchiseGroups(FeedItem masterFeedItem, List<Group> sectionFixedGroups) {
        List<Group> gl = new ArrayList<Group>();
        List<FeedItem> itemsLeft = new ArrayList<FeedItem>(masterFeedItem.children);
        for (FeedItem child : masterFeedItem.children) {
            if (flipboardManager.currentUser.isItemMuted(child, section.getSectionId())) {
                itemsLeft.remove(child);
            }
            child.franchise = masterFeedItem;
        }
        int franchiseGroupIndex = 0;
        while (!itemsLeft.isEmpty()) {
            // The passed-in groups, not the franchise pages built so far, are what createGroup
            // scores against.
            Group group = createGroup(itemsLeft, sectionFixedGroups, Collections.<SidebarGroup>emptyList(), getViewWidth(), getViewHeight(), true);
            if (group != null) {
                GroupFranchiseMeta franchiseMeta = new GroupFranchiseMeta(masterFeedItem);
                franchiseMeta.title = masterFeedItem.title;
                franchiseMeta.franchiseId = masterFeedItem.franchiseId;
                if (masterFeedItem.sectionLinks != null && masterFeedItem.sectionLinks.size() > 0) {
                    FeedSectionLink link = masterFeedItem.sectionLinks.get(0);
                    franchiseMeta.remoteId = link.remoteId;
                    franchiseMeta.sectionTitle = link.title;
                }
                franchiseMeta.pageIndex = franchiseGroupIndex;
                franchiseGroupIndex++;
                group.franchiseMeta = franchiseMeta;
                gl.add(group);
            }
        }
        for (Group group : gl) {
            group.franchiseMeta.pageCount = gl.size();
        }
        return gl;
    }

    /**
     * Paginates waiting items into up to five new pages. Prepend mode is used while prepItems
     * holds refresh items. Items and sidebar groups are copied and packed on the executor; back on
     * the main thread the consumed items leave the live list, the groups are inserted, and pages
     * are built. A finished, empty section gets a refresh page. Only one pass runs at a time.
     */
    final void addPages(final boolean flipToStartWhenDone, final boolean fetchMoreWhenDone) {
        FlipboardManager.checkUiThread("SectionFragment:addPages");
        if (getActivity() == null) {
            return;
        }

        section.debugLog.startEntry();
        section.debugLog.append("SectionFragment.addPages called\n");
        section.debugLog.append("\tnumber: ").append(Integer.valueOf(5)).append("\n");
        section.debugLog.append("\tflipToStartWhenDone: ").append(Boolean.valueOf(flipToStartWhenDone)).append("\n");

        // A call while another pass or an ad insertion holds the flag is dropped, not queued.
        if (this.addingPages.compareAndSet(false, true)) {
            section.debugLog.append("SectionFragment.addPages doingUpdate.compareAndSet(false, true) == true\n");
            final boolean prepending = !prepItems.isEmpty();
            section.debugLog.append("SectionFragment.addPages prepedingPages [sic] == ").append(Boolean.valueOf(prepending)).append("\n");
            final List<FeedItem> sourceItems;
            final List<Group> currentGroups;
            if (prepending) {
                sourceItems = prepItems;
                currentGroups = new ArrayList<Group>();
            } else {
                sourceItems = ungroupedItems;
                currentGroups = new ArrayList<Group>(groups);
            }

            // Nothing to paginate: only a fetch is tried, and the flag is released at once.
            if (sourceItems.isEmpty()) {
                section.debugLog.append("SectionFragment.addPages itemsToPaginate is empty\n");
                fetchMoreIfNeeded();
                addingPages.set(false);
                return;
            }

            // The background pass works on copies; the live lists are only changed on the main
            // thread below.
            final List<FeedItem> itemsToPaginate = new ArrayList<FeedItem>(sourceItems);
            final List<SidebarGroup> sidebarGroupsCopy = new ArrayList<SidebarGroup>(this.sidebarGroups);

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final List<Group> newGroups = new ArrayList<Group>();
                    // The cover that onCreateView held back until items came leads the first pages.
                    if (!prepending && currentGroups.isEmpty() && coverGroup != null) {
                        newGroups.add(coverGroup);
                        currentGroups.add(coverGroup);
                    }
                    // Stops at five new groups, though the cover group counts toward the five and
                    // a franchise can push past them. A null group from createGroup ends the pass
                    // early.
                    while (!itemsToPaginate.isEmpty() && newGroups.size() < 5) {
                        FeedItem firstItem = itemsToPaginate.get(0);
                        if (firstItem.isFranchise()) {
                            List<Group> franchiseGroups = buildFranchiseGroups(firstItem, currentGroups);
                            itemsToPaginate.remove(firstItem);
                            newGroups.addAll(franchiseGroups);
                            currentGroups.addAll(franchiseGroups);
                        } else {
                            Group group = createGroup(itemsToPaginate, currentGroups, sidebarGroupsCopy, getViewWidth(), getViewHeight(), true);
                            if (group == null) {
                                break;
                            }
                            newGroups.add(group);
                            currentGroups.add(group);
                        }
                    }
                    // Applied on the main thread; if the view or activity is gone the groups are
                    // dropped, but the flag is still released.
                    flipboardManager.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            FlipTransitionViews flipViews = SectionFragment.this.flipViews;
                            if (flipViews != null && getActivity() != null) {
                                // Prepended pages go in at 0, 1, 2 in order, and insertGroup
                                // raises gapIndex for each; appended pages go to the end.
                                int insertIndex = prepending ? 0 : groups.size();
                                for (Group group : newGroups) {
                                    // Items are removed from the live source list here, since the
                                    // background pass only edited its copy.
                                    for (FeedItem item : group.items) {
                                        if ("list".equals(item.type)) {
                                            sourceItems.removeAll(item.listItems);
                                        } else {
                                            sourceItems.remove(item);
                                        }
                                    }
                                    if (group.franchiseMeta != null) {
                                        sourceItems.remove(group.franchiseMeta.item);
                                    }
                                    // A sidebar group placed on the page leaves the live
                                    // list too, so a later pass does not place it again.
                                    if (group.sidebarGroup != null) {
                                        sidebarGroups.remove(group.sidebarGroup);
                                    }
                                    insertGroup(insertIndex, group);
                                    flipViews.addPage(prepending ? insertIndex : -1, createSectionPage(group));
                                    insertIndex++;
                                }
                                // A finished section with no pages at all gets a refresh page
                                // instead of an empty view.
                                if (newGroups.isEmpty() && groups.isEmpty() && section.isEOF()) {
                                    FeedItem refreshItem = new FeedItem();
                                    refreshItem.type = "synthetic-action-refresh";
                                    refreshItem.id = "synthetic-action-refresh";
                                    Group refreshGroup = new Group(section, getBackupTemplate(), refreshItem, false);
                                    addGroup(refreshGroup);
                                    flipViews.addPage(-1, createRefreshPage(flipViews.getContext(), refreshGroup));
                                }
                                setScrubberPageCount(groups.size());
                                if (flipToStartWhenDone) {
                                    flipViews.flipToStart();
                                }
                            }
                            // Released before the follow-up fetch so the fetch's results can start
                            // the next pass.
                            addingPages.set(false);
                            if (fetchMoreWhenDone) {
                                fetchMoreIfNeeded();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks for more items when fewer than 50 are waiting, the section has more, and it already has
     * items; the loading state shows only if a fetch actually started.
     */
    final void fetchMoreIfNeeded() {
        // Attempt to fetch more, if possible, to populate the pages we were trying to build.
        if (ungroupedItems.size() < 50 && !section.isEOF()) {
            section.debugLog.append("* SectionFragment.addPages runOnUIThread() ungroupedItems.size() < FETCH_MORE_ITEMS_LIMIT && !section.isEOF() == true\n");
            if (section.hasItems()) {
                if (section.fetchMore(false, null, null)) {
                    section.debugLog.append("SectionFragment.addPages runOnUIThread() section.fetchMore(false) == true \n");
                    showLoadingState();
                }
                section.debugLog.append("* SectionFragment.addPages runOnUIThread() section.fetchMore(false) == false \n");
            }
        } else {
            section.debugLog.append("* SectionFragment.addPages runOnUIThread() ungroupedItems.size() < FETCH_MORE_ITEMS_LIMIT && !section.isEOF() == false\n");
        }
    }

    final void addGroup(Group group) {
        insertGroup(groups.size(), group);
    }

    /**
     * Inserts a group at an index and keeps related state in step: a group inserted at the current
     * page with no open franchise event may start one, the gap index shifts past inserts at or
     * before it, and the first real group takes down the loading page and starts ads.
     */
    final void insertGroup(int index, Group group) {
        FlipboardManager.checkUiThread("addGroup with index");
        if (index == currentViewIndex && this.franchiseGroup == null) {
            onFranchiseDisplayed(group);
        }
        groups.add(index, group);

        if (this.sectionHasGap && index <= this.gapIndex) {
            this.gapIndex++;
        }

        if (this.loadingPageVisible) {
            removeLoadingPage();
            // Ads start once, when the first group replaces the loading page.
            if (groups.size() == 1) {
                // Only do this when the first group is added
                initAdManager(this.flipViews != null ? flipViews.getCurrentViewIndex() : 0);
                notifyAdImpressions(index);
            }
        }
    }

    /**
     * Debug-only check for two sidebar groups of one type aimed at the same page index; each hit
     * shows a toast and ends in a crash report. When the list checked is not the section's own
     * list, the section's list is checked too, so the report says whether the duplicate came from
     * the section itself.
     */
    boolean hasDuplicateSidebarGroup(List<SidebarGroup> sidebarGroups, String type) {
        boolean hasDuplicates;
        if (FlipboardManager.instance.isDebugTracking) {
            Set<Object> pageIndexes = new HashSet<Object>();
            final StringBuffer buffer = new StringBuffer();
            hasDuplicates = false;
            for (SidebarGroup group : sidebarGroups) {
                SidebarGroup$RenderHints hint = group != null ? group.getPrimaryHints() : null;
                if (hint != null && hint.type.equals(type)) {
                    if (pageIndexes.contains(hint.pageIndex)) {
                        hasDuplicates = true;
                        FLToast.showAlertToast((FlipboardActivity) getActivity(), "Duplicate sidebarGroup type " + type + " at pageIndex: " + hint.pageIndex);
                        buffer.append("Duplicate sidebarGroup type ").append(type).append(" at pageIndex: ").append(hint.pageIndex);
                    }
                    pageIndexes.add(hint.pageIndex);
                }
            }

            // The recursive call passes the section's own list, so it does not recurse again.
            if (hasDuplicates) {
                // Check whether the section's own list has the duplicates too
                if (sidebarGroups != this.section.meta.sidebarGroups && hasDuplicateSidebarGroup(this.section.meta.sidebarGroups, type)) {
                    buffer.append("Duplicate sidebarGroup type " + type + " in section: " + this.section.getSectionId());
                }

                // Log exception and allow it to go through
                ExceptionHandler.saveException(new RuntimeException("Caught: Duplicate sidebarGroup in section").fillInStackTrace(),
                    new FlCrashListener() {
                        @Override
                        public String getDescription() {
                            return buffer.toString();
                        }
                    });
            }
        } else {
            hasDuplicates = false;
        }
        return hasDuplicates;
    }

    /**
     * Returns the first child of the fragment's root view as the flip view, or null when there is
     * no view.
     */
    final FlipTransitionViews getFlipViews() {
        ViewGroup vg = (ViewGroup) getView();
        return vg != null ? (FlipTransitionViews) vg.getChildAt(0) : null;
    }

    /**
     * Moves updated items into the place of the items they replace.
     */
    final void reorderItems(List<FeedItem> items) {
        // For each updated item with a source URL, every non-update item with the same URL is
        // removed. If the removed item was the section's selected item, the update moves into its
        // place. With [A, B, A'] where A' updates A and A is selected, the list becomes [A', B];
        // if A is not selected it becomes [B, A'].
        LinkedList<FeedItem> updates = new LinkedList<FeedItem>();
        for (FeedItem item : items) {
            if (item.isUpdate) {
                updates.add(item);
            }
        }
        for (FeedItem update : updates) {
            if (update.sourceUrl != null) {
                // Walks backward so removing at i leaves the unvisited indices unchanged.
                for (int i = items.size() - 1; i >= 0; i--) {
                    FeedItem candidate = items.get(i);
                    if (!candidate.isUpdate && update.sourceUrl.equals(candidate.sourceUrl)) {
                        items.remove(i);
                        if (candidate.equals(this.section.selectedItem) && candidate.sourceUrl.equalsIgnoreCase(this.section.selectedItem.sourceUrl)) {
                            items.remove(update);
                            items.add(i, update);
                        }
                    }
                }
            }
        }
    }

    /* ********************************
     * Scrubber and Transition listener
     * ********************************/

    @Override
    public final void onScrubberPositionChanged(final int position) {
        // Scrubbing onto an ad page does not move the flip view; the mark-read pass still runs for
        // that position.
        if (flipViews != null && !(flipViews.getPageAt(position) instanceof SectionAdPage)) {
            flipViews.setCurrentViewIndex(position);
        }
        flipboardManager.runInBackground("SectionFragment:onScrubberPositionChanged", new Runnable() {
            @Override
            public void run() {
                markVisibleItemsRead(position, groups);
            }
        });
    }

    /**
     * On release, the index, scrubber and pages catch up with wherever the flip view is. Pages are
     * added when the reader is within five of the end, and ad impressions are reported for the
     * page.
     */
    @Override
    public final void onScrubberReleased() {
        if (flipViews != null) {
            setScrubberPosition(flipViews.getCurrentViewIndex());
            setCurrentViewIndex(flipViews.getCurrentViewIndex());
            flipViews.invalidatePages();
            if (flipViews.getCurrentViewIndex() >= flipViews.getNumberOfPages() - 5) {
                addPages(false, true);
            }
            notifyAdImpressions(currentViewIndex);
        }
    }

    /**
     * Flips to the first page; the scrubber position is set through the renderer's event queue
     * rather than directly.
     */
    public void onLeftScrubberLabelClicked(View view) {
        FlipTransitionViews fv = this.getFlipViews();
        if (fv != null) {
            fv.flipToStart();
            final SectionScrubber s = this.scrubber;
            if (s != null) {
                fv.getRenderer().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        s.setPosition(0);
                    }
                });
            }
        }
    }

    /**
     * Same as the left label, but for the last page, whose index flipToEnd returns.
     */
    public void onRightScrubberLabelClicked(View view) {
        FlipTransitionViews fv = getFlipViews();
        if (fv != null) {
            final int lastIndex = fv.flipToEnd();
            final SectionScrubber s = this.scrubber;
            if (s != null) {
                fv.getRenderer().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        s.setPosition(lastIndex);
                    }
                });
            }
        }
    }

    /**
     * Builds one page's group from the front of sectionNewItems and removes the items it used from
     * that list, so callers pass a list meant to be consumed. Paths in order: a debug template,
     * the enumerated layout, a single album, a carousel sidebar page, the best-scoring template,
     * and finally the backup template with one item when tryFallback is set. Returns null for an
     * empty list.
     */
    final Group createGroup(List<FeedItem> sectionNewItems, List<Group> currentGroups, List<SidebarGroup> sectionSidebar, int viewWidth, int viewHeight, boolean tryFallback) {
        Group newGroup;
        if (sectionNewItems.isEmpty()) {
            return null;
        }
        boolean isPortrait = FlipboardApplication.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // A debug template set in settings wins whenever there are enough items to fill it.
        if (SettingsFragment.debugTemplate != null && SettingsFragment.debugTemplate.getMaxItems() <= sectionNewItems.size()) {
            newGroup = new Group(section, SettingsFragment.debugTemplate, sectionNewItems, null, isPortrait, viewWidth, viewHeight);
            for (FeedItem item : newGroup.items) {
                if ("list".equals(item.type)) {
                    sectionNewItems.removeAll(item.listItems);
                } else {
                    sectionNewItems.remove(item);
                }
            }
        } else {
            newGroup = null;
            // Enumerated sections use one fixed template and number their items across pages. The
            // start continues from the last group that has one: if that group starts at 5, this
            // one starts at 6; with none, it starts at 0.
            if (this.section.meta.isEnumerated) {
                // Special handling for the enumerated most-emailed layout
                SectionPageTemplate specialTemplate = FlipboardApplication.instance.isTablet
                    ? FlipboardApplication.instance.getTemplate("NYTMostEmailed") : getBackupTemplate();
                newGroup = new Group(this.section, specialTemplate, sectionNewItems, null,
                    isPortrait, viewWidth, viewHeight);
                // Find the last numbered group so we can continue the numbering
                int lastGroupIndex = -1;
                Group lastGroup;
                for (int i = currentGroups.size() - 1; i >= 0
                    && lastGroupIndex == -1; --i) {
                    lastGroup = currentGroups.get(i);
                    lastGroupIndex = (lastGroup.enumerationStart >= 0) ? lastGroup.enumerationStart : lastGroupIndex;
                }
                newGroup.enumerationStart = lastGroupIndex + 1;
            } else {
                FeedItem firstItem = sectionNewItems.get(0);
                // An album with children takes a page alone; one without children is dropped and
                // scoring goes on with the rest.
                if (firstItem.isAlbum()) {
                    if (firstItem.children != null && !firstItem.children.isEmpty()) {
                        newGroup = new Group(this.section, getBackupTemplate(), firstItem, false);
                    } else {
                        sectionNewItems.remove(firstItem);
                    }
                }

                if (newGroup == null) {
                    List<SectionPageTemplate> compatibleTemplates = new ArrayList<SectionPageTemplate>();

                    // True when the section has no service or is one of the two services named
                    // here; such sections get narrower first-page choices.
                    boolean isSpecialService = !(this.section.meta.service != null
                        && !this.section.meta.service.equals("nytimes") && !this.section.meta.service.equals("ft"));
                    boolean trimDownCandidateFormats = isSpecialService && FlipboardApplication.instance.isTablet;

                    for (SectionPageTemplate t : FlipboardApplication.instance.pageTemplates) {
                        // The first page may only use first-page templates; special-service
                        // sections drop the general first-page kind, and on tablets they also
                        // never use the backup template.
                        if (!t.isSpecial
                            && (!currentGroups.isEmpty() || (t.canBeFirstPage && !isSpecialService) || t.alwaysFirstPageCapable)
                            && (!trimDownCandidateFormats || t != getBackupTemplate())) {
                            compatibleTemplates.add(t);
                        }
                    }
                    int groupCount = currentGroups.size();
                    newGroup = null;
                    SidebarGroup currentSidebarGroup = null;

                    // Only one sidebar group is placed per page.
                    boolean isCarousel = false;
                    Iterator<SidebarGroup> sidebarIterator = sectionSidebar.iterator();
                    // At most one sidebar group per page: the first enabled one whose target page
                    // index has been reached, skipping empty ones unless they are carousels.
                    while (currentSidebarGroup == null && sidebarIterator.hasNext()) {
                        SidebarGroup g = sidebarIterator.next();
                        SidebarGroup$RenderHints primaryHint = g.getPrimaryHints();
                        if (primaryHint != null && primaryHint.pageIndex <= groupCount && g.isLayoutEnabled) {
                            isCarousel = SidebarGroup$RenderHints.carouselTypes.contains(primaryHint.type);
                            if (!g.hasItems() && !isCarousel) {
                                continue;
                            }
                            currentSidebarGroup = g;
                        }
                    }

                    // A carousel sidebar group gets a page of its own, with no scoring.
                    if (currentSidebarGroup != null && isCarousel) {
                        newGroup = new Group(this.section, currentSidebarGroup);
                    } else {
                        // Score penalties for repeating template tags on recent pages
                        int[] templateDecay;
                        // Penalties by how recent the earlier page is. The loop below stops when
                        // the distance reaches the array length, so the last entry is never used:
                        // tablets apply 500, 100, 120, 400 to the four latest pages and phones 50,
                        // 15, 5 to the three latest.
                        if (FlipboardApplication.instance.isTablet) {
                            templateDecay = new int[] {500, 100, 120, 400, 10};
                        } else {
                            templateDecay = new int[] {50, 15, 5, 5};
                        }

                        for (SectionPageTemplate pageTemplate : compatibleTemplates) {
                            // A template is a candidate only if there are enough items to fill all
                            // its areas.
                            if (pageTemplate.getMaxItems() <= sectionNewItems.size()) {
                                if (pageTemplate.frequency > 0.0f) {
                                    // A template with frequency f is skipped if it appears in the
                                    // last ceil(1/f) - 1 pages: with f = 0.25 and 10 pages,
                                    // lookback is 4 and pages 9, 8 and 7 are checked. With no
                                    // pages yet, nothing is checked.
                                    int lookback = Math.min((int) Math.ceil(1.0f / pageTemplate.frequency), currentGroups.size() - 1);
                                    int firstCompatibleGroup = currentGroups.size() - lookback;

                                    // skip templates used too recently
                                    boolean recentlyUsed = false;
                                    for (int i = currentGroups.size() - 1; i > firstCompatibleGroup; i--) {
                                        if (currentGroups.get(i).template == pageTemplate) {
                                            recentlyUsed = true;
                                            break;
                                        }
                                    }
                                    if (recentlyUsed) {
                                        continue;
                                    }
                                }

                                // Each candidate is scored by building a real group with the
                                // current sidebar group.
                                Group tempComparisonGroup = new Group(this.section, pageTemplate, sectionNewItems, currentSidebarGroup,
                                    isPortrait, viewWidth, viewHeight);

                                for (int i = currentGroups.size() - 1; i >= 0; i--) {
                                    Group groupToBeDowngraded = currentGroups.get(i);
                                    int relativeIndex = currentGroups.size() - i;

                                    if (relativeIndex == templateDecay.length) {
                                        break;
                                    }

                                    for (String tag : pageTemplate.tags) {
                                        for (String previousTag : groupToBeDowngraded.template.tags) {
                                            if (tag.equals(previousTag)) {
                                                // Each shared tag costs the decay split across the
                                                // candidate's tags: on a tablet, a two-tag template
                                                // sharing one tag with the last page loses 500 / 2 =
                                                // 250.
                                                int decayPoints = templateDecay[relativeIndex - 1] / pageTemplate.tags.size();
                                                tempComparisonGroup.score -= decayPoints;
                                            }
                                        }
                                    }
                                }

                                // The best score is kept; on a tie the earlier template stays.
                                if (newGroup != null && newGroup.score >= tempComparisonGroup.score) {
                                    tempComparisonGroup = newGroup;
                                }
                                newGroup = tempComparisonGroup;
                            }
                        }
                    }
                    // The sidebar group leaves the list passed in, so it is not offered to the
                    // next page of the same pass.
                    sectionSidebar.remove(currentSidebarGroup);
                }
            }

            // The fallback takes one item for a backup-template page; every other path removes the
            // items the chosen group used.
            if (newGroup == null && tryFallback && !sectionNewItems.isEmpty()) {
                newGroup = new Group(this.section, getBackupTemplate(), sectionNewItems.remove(0), false);
            } else {
                if (newGroup != null && newGroup.items != null) {
                    for (FeedItem item : newGroup.items) {
                        if ("list".equals(item.type)) {
                            sectionNewItems.removeAll(item.listItems);
                        } else {
                            sectionNewItems.remove(item);
                        }
                    }
                }

                if (templateLog.isEnabled && newGroup != null) {
                    int vw = AndroidUtil.getScreenWidth();
                    int vh = AndroidUtil.getScreenHeight();
                    List<SectionPageTemplate$Area> areas = newGroup.template.getAreas(isPortrait);
                    templateLog.info("Created Group: %s\n-> %s", newGroup.template.name, newGroup.template.description);
                    for (int i = 0; i < newGroup.items.size(); i++) {
                        FeedItem item = newGroup.items.get(i);
                        int itemScore = Group.scoreItem(vw, vh, areas.get(i), this.section, item, isPortrait);
                        templateLog.info("-> Item: %s, (score %s) [%s %s %s]",
                            item.hashCode(), itemScore, item.type, item.id, item.title);
                    }
                    templateLog.info("-> Final score: %s", newGroup.score);
                }
            }
        }
        return newGroup;
    }

    /* ****************************
     * Page and FeedItem management
     * ****************************/

    final SectionPage createPage(Context context, Group group) {
        // Builds the page view for a group, one item view per item in the order of the template's
        // areas. The group's content type sets the page kind, and on tablets image pages are
        // inverted. Returns null when an item of unknown type has no list items to stand for it.
        SectionPage page = new SectionPage(context, group, this.section, isTopLevel);
        page.setItemDisplayedCounter(itemDisplayCount);
        boolean oneUp = false;
        // Image pages on tablet get an inverted (dark background) page
        if (group.containsType("image")) {
            page.setIsImagePage(true);
            oneUp = FlipboardApplication.instance.isTablet;
        } else if (group.containsType("video")) {
            page.setIsVideoPage(true);
        } else if (group.containsType("section")) {
            page.setIsSectionTilePage(true);
        } else if (group.containsType("audio")) {
            page.setIsAudioPage(true);
        }
        boolean invertedColor = page.setInverted(oneUp);

        boolean isPortrait = FlipboardApplication.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        for (int i = 0; i < group.items.size(); i++) {
            FeedItem item = group.items.get(i);
            String itemType = item.type;
            // Unknown types render as a status item showing the item's first list entry.
            if (!itemTypes.contains(itemType.toLowerCase())) {
                itemType = "status";
                if (item.listItems == null || item.listItems.size() <= 0) {
                    return null;
                }
                item = item.listItems.get(0);
            }
            SectionPageTemplate$Area area = (SectionPageTemplate$Area) group.template.getAreas(isPortrait).get(i);
            // An area can be full-bleed in one orientation only; the flag for the current
            // orientation is used.
            boolean areaIsFullBleed = isPortrait && area.fullBleedPortrait || !isPortrait && area.fullBleedLandscape;
            boolean isFranchise = group.franchiseMeta != null;
            boolean phoneCoverStories = this.section.isCoverStories() && FlipboardApplication.instance.isPhone();
            boolean hasBackgroundImage = this.section.hasBackgroundImage();
            // Cover stories on phone, franchise pages and profile pages with a background image never use full bleed.
            boolean allowFullBleed = areaIsFullBleed && !isFranchise && !phoneCoverStories && !hasBackgroundImage;
            boolean hasExcerpt = item.getExcerpt() != null && item.getExcerpt().length() > 0;
            boolean hasHeadline = item.title != null && item.title.length() > 0;
            ViewGroup child;
            // Interstitial cover groups always use the image-bottom layout and make the page a
            // full-bleed cover.
            if (group.isInterstitial) {
                InterstitialView interstitial = (InterstitialView) View.inflate(context, R.layout.interstitial_view, null);
                child = interstitial;
                interstitial.section = section;
                InterstitialView$Layout layout = InterstitialView$Layout.IMAGE_BOTTOM;
                if (interstitial.layout != layout || !interstitial.layoutApplied) {
                    interstitial.layout = layout;
                    interstitial.setWillNotDraw(layout == InterstitialView$Layout.FULL_BLEED);
                    interstitial.setBackgroundColor(interstitial.backgroundColor);
                    interstitial.layoutApplied = true;
                    interstitial.titleView.setTextColor(interstitial.textColor);
                    interstitial.imageView.setInverted(layout != InterstitialView$Layout.IMAGE_MIDDLE);
                }
                page.addItemView(child);
                page.isCoverPage = true;
                page.setInverted(interstitial.layout == InterstitialView$Layout.FULL_BLEED ||
                    !interstitial.layoutApplied);
                page.fullBleed = true;
            } else if (itemType.equals("pagebox")) {
                // The sidebar group's primary render hint picks the pagebox layout; an unmatched
                // type adds a null view.
                SidebarGroup$RenderHints hints = group.sidebarGroup.getPrimaryHints();
                boolean isPhone = FlipboardApplication.instance.isPhone();
                switch (hints.type) {
                case "pageboxList":
                    if (isPhone) {
                        child = (ViewGroup) View.inflate(context, R.layout.pagebox_list_phone, null);
                    } else {
                        child = (ViewGroup) View.inflate(context, R.layout.pagebox_list, null);
                    }
                    page.fullBleed = isPhone;
                    break;
                case "pageboxGrid":
                    child = (ViewGroup) View.inflate(context, R.layout.pagebox_grid, null);
                    break;
                case "pageboxSuggestedFollows":
                case "recommendedTopics":
                case "recommendedMagmakers":
                    child = (ViewGroup) View.inflate(context, R.layout.scrolling_pagebox_list, null);
                    break;
                case "pageboxCreateAccount":
                case "pageboxAddService":
                case "pageboxFindFriends":
                    child = (ViewGroup) View.inflate(context, R.layout.pagebox_call_to_action, null);
                    break;
                case "pageboxCarousel": {
                    PageboxPaginatedCarousel carousel =
                        (PageboxPaginatedCarousel) View.inflate(context, R.layout.pagebox_carousel, null);
                    child = carousel;
                    page.fullBleed = true;
                    carousel.setItem(this.section, null);
                    break;
                }
                default:
                    child = null;
                    break;
                }
                page.addItemView(child);
            } else if (itemType.equals("status")) {
                child = (StatusItem) View.inflate(context, R.layout.status_item, null);
                page.addItemView(child);
            } else if (!itemType.equals("image")
                && (!itemType.equals("post") || hasExcerpt || hasHeadline || item.getImage() == null)
                && !itemType.equals("video")) {
                // Reached for every type except images and videos, and for posts unless the post
                // has no excerpt, no headline and an image, which makes it an image item. Types
                // other than post and promotedAction get their own views here; posts get the post
                // view below.
                if (!itemType.equals("post") && !itemType.equals("promotedAction")) {
                    if ("web".equals(itemType)) {
                        child = new WebItem(context);
                        page.addItemView(child);
                        page.fullBleed = true;
                        page.hideHeader();
                        child.setTag(item);
                    } else if (item.isAlbum()) {
                        if (item.children != null && !item.children.isEmpty()) {
                            AlbumItem albumItem = (AlbumItem) View.inflate(context, R.layout.album_item, null);
                            child = albumItem;
                            // For accessibility
                            albumItem.findViewById(R.id.item_image_view).setTag(item);
                            page.addItemView(child);
                            // Show title if this album is the only item on the page
                            if (i == 0 && group.items.size() == 1) {
                                page.showTitle = true;
                            }
                        } else {
                            child = null;
                        }
                    } else if (itemType.equals("audio")) {
                        if (FlipboardApplication.instance.isTablet) {
                            AudioItemTablet audioItem = (AudioItemTablet) View.inflate(context, R.layout.audio_item_tablet, null);
                            child = audioItem;
                            // For accessibility
                            audioItem.findViewById(R.id.item_image_view).setTag(item);
                        } else {
                            AudioView audioView = (AudioView) View.inflate(context, R.layout.audio_view, null);
                            child = audioView;
                            audioView.inLayout = true;
                            // Phone audio: a full-bleed phone area gets a top margin under the
                            // header and three status lines, otherwise two; franchise pages use
                            // the large thumbnail and one line.
                            int audioLines = 3;
                            int topMargin = 0;
                            if (allowFullBleed && FlipboardApplication.instance.isPhone()) {
                                topMargin = audioView.getResources().getDimensionPixelSize(R.dimen.section_header_offset);
                            } else {
                                audioLines = 2;
                                audioView.itemView.setStatusMaxLines(2);
                            }
                            audioView.setPadding(0, topMargin, 0, 0);
                            int smallThumbnail = audioView.getResources().getDimensionPixelSize(R.dimen.audio_thumbnail_small);
                            int largeThumbnail = audioView.getResources().getDimensionPixelSize(R.dimen.audio_thumbnail_large);
                            ViewGroup.LayoutParams params = audioView.thumbnailView.getLayoutParams();
                            if (isFranchise) {
                                params.height = largeThumbnail;
                                params.width = largeThumbnail;
                                audioView.itemView.setStatusMaxLines(1);
                            } else {
                                params.height = smallThumbnail;
                                params.width = smallThumbnail;
                                audioView.itemView.setStatusMaxLines(audioLines);
                            }
                            audioView.thumbnailView.setLayoutParams(params);

                            // custom full bleed mechanism on phone
                            if (allowFullBleed) {
                                page.fullBleed = true;
                            }
                        }
                        page.addItemView(child);
                    } else if (itemType.equals("list")) {
                        child = (ListItemTablet) View.inflate(context, R.layout.list_item_tablet, null);
                        page.addItemView(child);
                    } else if (itemType.equals("section")) {
                        if (FlipboardApplication.instance.isPhone()) {
                            SectionLinkItemView sectionLink = (SectionLinkItemView) View.inflate(context, R.layout.section_link_item, null);
                            child = sectionLink;
                            sectionLink.setIsFullBleed(allowFullBleed);
                            page.fullBleed = allowFullBleed;
                        } else {
                            child = (ViewGroup) View.inflate(context, R.layout.section_item_tablet, null);
                            page.fullBleed = false;
                        }
                        page.addItemView(child);
                    } else if (itemType.equals("sectionCover")) {
                        if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB) {
                            child = (SectionCover) View.inflate(context, R.layout.section_cover, null);
                            page.isCoverPage = true;
                            page.addItemView(child);
                        } else {
                            this.coverItem = (CoverSectionItemTablet) View.inflate(context, R.layout.cover_section_item_tablet, null);
                            page.addItemView(this.coverItem);
                            child = this.coverItem;
                        }
                        page.setInverted(true);
                        page.fullBleed = allowFullBleed;
                        page.hideHeader();
                    } else if (itemType.equals("synthetic-client-app-cover")) {
                        CoverPage coverPage = (CoverPage) View.inflate(context, R.layout.cover_page, null);
                        child = coverPage;
                        coverPage.initialize();
                        // Don't allow this page to be shared
                        coverPage.setNeverShare(true);
                        page.addItemView(child);
                        page.fullBleed = true;
                        page.setInverted(true);
                        page.hideHeader();
                    } else if (itemType.equals("synthetic-client-profile-page")) {
                        if (FlipboardApplication.instance.isPhone()) {
                            ProfileCover profileCover = (ProfileCover) View.inflate(context, R.layout.profile_cover, null);
                            page.isCoverPage = true;
                            page.fullBleed = true;
                            page.setInverted(false);
                            page.hideHeader();
                            page.addItemView(profileCover);
                        } else {
                            ProfileBioItem bioItem = (ProfileBioItem) View.inflate(context, R.layout.profile_bio_item, null);
                            page.fullBleed = false;
                            if (isPortrait) {
                                page.fullBleed = true;
                                page.hideHeader();
                            }
                            page.addItemView(bioItem);
                        }
                        child = null;
                    } else if (itemType.equals("synthetic-client-profile-summary-item")) {
                        page.addItemView((ProfileSummaryItem) View.inflate(context, R.layout.profile_summary_item, null));
                        child = null;
                    } else {
                        if (itemType.equals("synthetic-action-refresh")) {
                            page.addItemView((ViewGroup) View.inflate(context, R.layout.section_refresh_page, null));
                            page.isRefreshPage = true;
                        }
                        child = null;
                    }
                } else if (this.section.meta.isEnumerated) {
                    // Enumerated most-emailed layout
                    PostItemTabletEnumerated postItem = (PostItemTabletEnumerated) View.inflate(context, R.layout.post_item_enumerated, null);
                    child = postItem;
                    page.addItemView(child);
                    postItem.setNumber(i + 1 + group.enumerationStart);
                } else {
                    PostItem postItem = (PostItem) View.inflate(context, R.layout.post_item, null);

                    // Counts large images: the item's own plus each large image among its related
                    // items.
                    int imageCount = 0;
                    if (item.hasImage() && !item.getImage().isSmall()) {
                        imageCount = 1;
                    }
                    if (item.relatedItems != null) {
                        for (int j = 0, jn = item.relatedItems.size(); j < jn; j++) {
                            FeedItem related = item.relatedItems.get(j);
                            if (related != null && related.isImage() && related.hasImage() && !related.getImage().isSmall()) {
                                imageCount += 1;
                            }
                        }
                    }
                    // A post with 12 or more large images on a one-area template is shown as a
                    // gallery and never full-bleed.
                    boolean isGalleryPost = imageCount >= 12 && group.template.areas.size() == 1;
                    // Full bleed is possible only for an area at the top edge spanning the full
                    // width, on a template holding one item or three or more.
                    postItem.setCanFullBleed(area.getY(isPortrait) == 0.0f && area.getWidth(isPortrait) == 1.0f
                        && (group.template.getMaxItems() == 1 || group.template.getMaxItems() >= 3));
                    if (!isGalleryPost && allowFullBleed && item.canFullBleed(area.getWidth(isPortrait), area.getHeight(isPortrait))) {
                        postItem.setIsFullBleed(true);
                        page.fullBleed = true;
                    }
                    postItem.setIsGalleryPost(isGalleryPost);
                    page.addItemView(postItem);
                    // For accessibility
                    postItem.setTag(item);
                    // sponsored items have their own action button
                    if (item.isSponsored) {
                        FLButton button = postItem.getSponsoredActionButton();
                        button.setTag(item);
                        button.setOnClickListener(this);
                    }
                    child = postItem;
                }
            } else if (FlipboardApplication.instance.isTablet) {
                ImageItemTablet imageItemTablet = (ImageItemTablet) View.inflate(context, R.layout.image_item_tablet, null);
                child = imageItemTablet;
                // For accessibility
                imageItemTablet.findViewById(R.id.item_image_view).setTag(item);
                imageItemTablet.setInverted(invertedColor);
                imageItemTablet.setIsOneUp(group.items.size() == 1);
                page.addItemView(child);
            } else {
                ImageItemPhone imageItem = (ImageItemPhone) View.inflate(context, R.layout.image_item_phone, null);
                // For accessibility
                imageItem.findViewById(R.id.item_image_view).setTag(item);
                imageItem.setInverted(invertedColor);
                imageItem.setIsOneUp(group.items.size() == 1);
                boolean fullBleed = ImageItemPhone.canFullBleed(item, area.getWidth(isPortrait), area.getHeight(isPortrait)) && allowFullBleed;
                imageItem.setIsFullBleed(fullBleed);
                page.addItemView(imageItem);
                // full bleed mechanism for images on phone
                if (fullBleed) {
                    page.fullBleed = true;
                }
                child = imageItem;
            }
            // Shared setup for every item view: a flagged item gets the error box once an error
            // has been shown, the ad label hides when magazines are disabled, and taps and long
            // presses come back here.
            if (child != null) {
                if (this.pageErrorShown && this.section.isFlagged(item)) {
                    // The user flagged this item, show the error box instead
                    child.removeAllViews();
                    View.inflate(child.getContext(), R.layout.item_error_box, child);
                }
                View adLabel = child.findViewById(R.id.item_ad_label);
                if (adLabel != null && FlipboardManager.isMagazineDisabled()) {
                    adLabel.setVisibility(View.INVISIBLE);
                }
                child.setOnClickListener(this);
                child.setOnLongClickListener(this);
            }
        }
        return page;
    }

    /**
     * Falls back to the screen size while the flip view is missing or not yet laid out (size 0).
     */
    final int getViewWidth() {
        int width = 0;
        if (this.flipViews != null) {
            width = this.flipViews.getWidth();
        }
        return width == 0 ? AndroidUtil.getScreenWidth() : width;
    }

    final int getViewHeight() {
        int height = 0;
        if (this.flipViews != null) {
            height = this.flipViews.getHeight();
        }
        return height == 0 ? AndroidUtil.getScreenHeight() : height;
    }

    /**
     * Opens the subsection picker for request 20023 and highlights the button, taken from the
     * current page when no view is passed; the button's tag chooses the white-icon highlight.
     */
    public void onSubsectionClicked(View view) {
        if (this.section.hasSubsections()) {
            if (view == null) {
                view = getFlipViews().getPageAt(getFlipViews().getCurrentViewIndex()).findViewById(R.id.section_subsection_button);
            }
            Intent intent = new Intent(getActivity(), SubsectionActivity.class);
            intent.putExtra(SubsectionActivity.EXTRA_SERVICE, section.meta.service);
            intent.putExtra(SubsectionActivity.EXTRA_SECTION_ID, this.section.getSectionId());
            startActivityForResult(intent, 20023);

            getActivity().overridePendingTransition(R.anim.detail_open, 0);

            String altDefaults = (String) view.getTag();
            if (altDefaults != null && altDefaults.equalsIgnoreCase("use_white_icons")) {
                view.setBackgroundResource(R.color.subsection_button_highlight_white);
            } else {
                view.setBackgroundResource(R.color.subsection_button_highlight);
            }

            this.lastSubsectionView = view;
            UsageManager.instance.countEvent("sectionTitleButtonTapped");
        }
    }

    /**
     * Handles the results of the subsection picker (20023), the detail view (20034), the
     * contributor invite (7737) and the prominence setting (20035). Afterwards any result adds its
     * flip count and active time, passes the ad pacing count back to the ad manager, and flags a
     * reported item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (requestCode == 20023) {
            // subsection picker
            if (lastSubsectionView != null) {
                lastSubsectionView.setBackgroundDrawable(null);
            }
            if (resultCode == Activity.RESULT_OK && result != null) {
                String sid = result.getStringExtra("sid");
                // A subsection already shown here is ignored; an unknown one is added to the user
                // with placeholder text values before opening.
                if (!this.section.hasIdentifier(sid)) {
                    Section section = flipboardManager.currentUser.getSectionById(sid);
                    if (section == null) {
                        section = new Section(sid, "Title", "Service", "image", false);
                        flipboardManager.currentUser.addSection(section);
                    }
                    Bundle args = new Bundle();
                    args.putString("source", "masthead");
                    String groupId = result.getStringExtra("extra_section_group_id");
                    if (groupId != null) {
                        args.putString("sectionGroupIdentifier", groupId);
                    }
                    args.putString("originSectionIdentifier", this.section.meta.remoteId);
                    startActivity(section.createIntent(getActivity(), args));
                }
            }
        } else if (requestCode == 20034) {
            // detail view
            if (result != null) {
                // Jumps to the page holding the last item read in the detail view; -1 or the
                // current page leaves things as they are.
                final int showFeedItem = indexOfItem(result.getStringExtra("extra_result_item_id"));
                boolean doChange = showFeedItem >= 0 && showFeedItem != currentViewIndex;
                if (doChange) {
                    setCurrentViewIndex(showFeedItem);
                    FlipTransitionViews ftv = getFlipViews();
                    if (flipViews != null) {
                        ftv.setCurrentViewIndex(showFeedItem);
                        setScrubberPosition(showFeedItem);
                    }
                    if (adManager != null) {
                        adManager.setCurrentPage(showFeedItem);
                        notifyAdImpressions(showFeedItem);
                    }
                }

                // Pages are marked read after a jump, or when the detail view reports a flipped
                // magazine.
                if (result.getBooleanExtra("extra_result_is_flipmag", false) || doChange) {
                    FlipboardManager.instance.runInBackground("SectionFragment:onAcitivtyResult:REQUEST_CODE_DETAIL_VIEW", new Runnable() {
                        @Override
                        public void run() {
                            markVisibleItemsRead(showFeedItem, groups);
                        }
                    });
                }
            }
        } else if (requestCode == 7737 && resultCode == Activity.RESULT_OK && result != null) {
            // accept contributor invite
            String json = result.getStringExtra("extra_invite");
            try {
                acceptContributorInvite(new JSONParser(json).parseInvite());
            } catch (IOException e) {
                Log.main.error(e);
            }
        } else if (requestCode == 20035 && !JavaUtil.isEqual(this.section.getProminenceOverride(), this.initialProminence)) {
            // prominence level changed
            Bundle args = new Bundle();
            // The prominence changed, so the section reopens with no animation and this activity
            // finishes.
            args.putString("source", "prominenceOverride");

            FlipboardActivity activity = (FlipboardActivity) getActivity();
            startActivity(section.createIntent(activity, args));
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
        if (result != null) {
            int localFlipCount;
            Bundle bundle = result.getExtras();
            if (bundle != null) {
                localFlipCount = bundle.getInt("usage_intent_extra_flipcount", 0);
                activeTimeMs += bundle.getLong("extra_result_active_time", 0L);
                if (adManager != null) {
                    // Only a non-negative count overrides the ad manager's pacing.
                    int pagesSinceLastAd = bundle.getInt("pages_since_last_ad", -1);
                    if (pagesSinceLastAd >= 0) {
                        adManager.pagesSinceLastAd = pagesSinceLastAd;
                    }
                }
            } else {
                localFlipCount = 0;
            }
            this.flipCount += localFlipCount;
            // A detail view that reported an inappropriate item passes its id, and the activity
            // flags that item if the section still has it.
            if (bundle != null && bundle.getBoolean("intent_extra_flag_inappropriate")) {
                String suspectItemID = bundle.getString("intent_extra_flag_inappropriate_feed_id");
                if (suspectItemID != null && suspectItemID.length() > 0) {
                    FeedItem suspect = section.findItemById(suspectItemID);
                    if (suspect != null) {
                        ((SectionTabletActivity) getActivity()).flagItem(suspect);
                    }
                }
            }
        }
    }

    /**
     * Returns the page index of the group holding the item with the given id, or -1. Album
     * children and list members are searched by their own ids.
     */
    final int indexOfItem(String id) {
        boolean found = false;
        int index = 0;
        // The index grows only while nothing is found, so after a hit it still names the page that
        // held the item.
        for (; index < groups.size() && !found; index += found ? 0 : 1) {
            List<FeedItem> groupedItems = groups.get(index).items;
            for (int j = 0; j < groupedItems.size() && !found; j++) {
                FeedItem groupedItem = groupedItems.get(j);
                String itemId = groupedItem.id;
                if (groupedItem.isAlbum()) {
                    for (int k = 0; k < groupedItem.children.size() && !found; k++)
                        found |= groupedItem.children.get(k).id.equals(id);
                } else if (itemId == null) {
                    if (groupedItem.listItems != null && !groupedItem.listItems.isEmpty()) {
                        for (int k = 0; k < groupedItem.listItems.size() && !found; k++)
                            found |= groupedItem.listItems.get(k).id.equals(id);
                    }
                } else {
                    found |= itemId.equals(id);
                }
            }
        }
        return !found ? -1 : index;
    }

    /**
     * Replaces every shown view of the item with the given id with an error box carrying the
     * message, across all pages, and sets pageErrorShown so later pages show the box for flagged
     * items too.
     */
    public final void showItemError(String id, int errorMessage) {
        SectionTabletView viewGroup = (SectionTabletView) this.flipViews;
        if (viewGroup != null) {
            List<TabletItem> tabletItems = new ArrayList<TabletItem>();
            viewGroup.collectItemsInRange(0, Integer.MAX_VALUE, tabletItems);

            for (TabletItem tabletItem : tabletItems) {
                if (id.equals(tabletItem.getItem().id)) {
                    ViewGroup parent = (ViewGroup) tabletItem;
                    parent.removeAllViews();
                    parent.setTag(null);
                    View errorBox = View.inflate(parent.getContext(), R.layout.item_error_box, null);
                    ((FLTextIntf) errorBox.findViewById(R.id.item_error_text)).setText(viewGroup.getContext().getResources().getString(errorMessage));
                    ((SectionPage) parent.getParent()).replaceItemView(parent, errorBox);
                }
            }
        }
        this.pageErrorShown = true;
    }

    /**
     * Rebuilds page 0 from the section's current cover item and swaps it into both groups and the
     * flip view.
     */
    public final void replaceFirstGroup() {
        this.sectionTopItem = this.section.coverItem;
        Group group = new Group(this.section, getBackupTemplate(), this.sectionTopItem, false);
        SectionPage page = createPage(getActivity(), group);
        if (!this.groups.isEmpty()) {
            this.groups.remove(0);
            // insertGroup counts the new page 0 ahead of the gap again.
            if (this.sectionHasGap && this.gapIndex > 0) {
                this.gapIndex--;
            }
        }
        insertGroup(0, group);
        if (this.section.hasHeaderImage()) {
            page.enableHeaderImage();
        }
        page.setSectionHeader(this.section);
        page.setScrubber(this.scrubber);
        page.prepare();
        page.loadItems();
        this.flipViews.replaceFirstPage(page);
    }

    public final void updateScrubber() {
        if (this.scrubber != null) {
            this.scrubber.update();
        }
    }

    final void setScrubberPageCount(int pageCount) {
        if (this.scrubber != null) {
            this.scrubber.setNumberOfPages(pageCount);
        }
    }

    final void setScrubberPosition(int position) {
        if (this.scrubber != null) {
            this.scrubber.setPosition(position);
        }
    }

    /**
     * Tablets show loading on the scrubber; without a scrubber the loading page is used instead,
     * added once.
     */
    private void showLoadingState() {
        if (this.scrubber != null) {
            this.scrubber.setLoading(true);
        } else if (getFlipViews() != null && !loadingPageVisible) {
            showLoadingPage();
        }
    }

    /* ************************
     * Ad and Franchise Support
     ************************* */

    private void initAdManager(int currentViewIndex) {
        // Allow the ad stuff to initialize once we have a non-empty section
        if (this.section.hasItems()) {
            // Creates the section ad manager and its observer, each at most once, and starts ads
            // only when the manager was just created. Does nothing while the section has no items.
            boolean init = false;
            if (this.adManager == null) {
                synchronized (this.adLock) {
                    if (this.adManager == null) {
                        this.adManager = FLAdManager.create(this.section.getSectionId());
                        init = true;
                    }
                }
            }
            Observer<FLAdManager, FLAdManager$Message, Object> adObserver = null;
            if (this.adManagerObserver == null) {
                synchronized (this.adLock) {
                    if (this.adManagerObserver == null) {
                        adObserver = new Observer<FLAdManager, FLAdManager$Message, Object>() {
                            @Override
                            public void onEvent(FLAdManager observed, FLAdManager$Message message, Object obj) {
                                flipboardManager.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tryCreateAndInsertAdPage(adManager);
                                    }
                                });
                            }
                        };
                        this.adManagerObserver = adObserver;
                    }
                }
            }
            if (adObserver != null) {
                this.adManager.addObserver(adObserver);
            }
            if (init) {
                this.adManager.initAds(currentViewIndex, 0);
            }
        }
    }

    /**
     * Called on the main thread when an ad manager reports. If the manager has an ad ready and no
     * pagination pass holds the flag, the ad becomes an ad page at the index the ad asks for, as
     * long as that index is not past the end. Ads without image info add nothing. A franchise ad
     * carries its franchise metadata onto the page.
     */
    final void tryCreateAndInsertAdPage(FLAdManager adManager) {
        SectionAdPage page = null;
        FlipboardManager.checkUiThread("tryCreateAndInsertAdPage");
        int currentViewIndex = this.flipViews != null ? this.flipViews.getCurrentViewIndex() : 0;

        // The section manager, or a missing one, is set up first; franchise managers are created
        // in setCurrentViewIndex instead.
        if (adManager == null || adManager.franchiseMeta == null) {
            initAdManager(currentViewIndex);
        }
        boolean hasAdReady;
        if (adManager != null && this.flipViews != null) {
            hasAdReady = adManager.hasAdReady();
        } else {
            templateLog.info("tryCreateAndInsertAdPage: unable to init ads %t");
            hasAdReady = false;
        }
        // Shares the pagination flag so an ad never lands in the middle of a pagination pass.
        if (hasAdReady && this.addingPages.compareAndSet(false, true)) {
            try {
                int size = groups.size();
                FLAdManager$AdAsset asset = adManager.getAdAsset(currentViewIndex, size);
                if (asset != null && asset.ad.pageIndex <= size) {
                    int adPageIndex = asset.ad.pageIndex;
                    FeedItem item = new FeedItem();
                    item.type = "image";
                    item.service = section.meta.service;
                    Group$AdGroup adGroup = new Group$AdGroup(this.section, getBackupTemplate(), item, asset);
                    if (adManager.franchiseMeta != null) {
                        adGroup.franchiseMeta = adManager.franchiseMeta;
                    }
                    if (asset.imageInfo != null) {
                        page = new SectionAdPage(getActivity(), adGroup, section, asset.ad, isTopLevel);
                        AdItem adView = (AdItem) View.inflate(getActivity(), R.layout.ad_item, null);
                        Point adSize = FLAdManager.getAdSize();
                        adView.setAdAsset(asset, adSize.x, adSize.y);
                        adView.setVideoInfo(asset.ad.videoInfo);
                        page.addItemView(adView);
                        page.fullBleed = true;
                    }
                    if (flipViews != null && page != null) {
                        insertGroup(adPageIndex, adGroup);
                        page.prepare();
                        page.loadItems();
                        flipViews.addPage(adPageIndex, page);
                        setScrubberPageCount(groups.size());
                    }
                }
            } finally {
                // Released in finally so an exception while building the page cannot block
                // pagination for good.
                addingPages.set(false);
            }
        }
    }

    /**
     * Removes every ad group and ad page, then has the section ad manager start over from the
     * current page and report impressions for it.
     */
    private void clearAdPagesAndReinitAds() {
        FlipboardManager.checkUiThread("clearAdPagesAndReinitAds");
        FlipTransitionViews fv = this.getFlipViews();
        if (fv != null) {
            // Walks backward so each removal leaves the indices still to be checked unchanged;
            // groups and pages are checked separately at the same index.
            for (int i = groups.size() - 1; i >= 0; i--) {
                if (groups.get(i) instanceof Group$AdGroup) {
                    groups.remove(i);
                }
                if (fv.getPageAt(i) instanceof SectionAdPage) {
                    fv.removePage(i);
                }
            }
        }
        if (this.adManager != null && flipViews != null) {
            int currentViewIndex = flipViews.getCurrentViewIndex();
            this.adManager.initAds(currentViewIndex, 0);
            notifyAdImpressions(currentViewIndex);
        }
    }

    /**
     * Loads the template named "Backup" on first use and caches it in the static field.
     */
    static SectionPageTemplate getBackupTemplate() {
        if (backupTemplate == null) {
            backupTemplate = FlipboardApplication.instance.getTemplate("Backup");
        }
        return backupTemplate;
    }

    /**
     * Action bar of the flip view's child at the current index, or null when there is no view or
     * page.
     */
    @Override
    public final FLActionBar getActionBar() {
        FlipTransitionViews view = this.getFlipViews();
        if (view != null) {
            View page = view.getChildAt(this.currentViewIndex);
            if (page != null) {
                return (FLActionBar) page.findViewById(R.id.actionbar);
            }
        }
        return null;
    }

    /**
     * Opens the section a pagebox item points to, passing its group, presentation style and
     * campaign, then tracks the click. List and grid render types map to "list" and "grid"; others
     * pass through as they are.
     */
    public void onPageboxClick(View pageboxView) {
        FeedItem item = (FeedItem) pageboxView.getTag();
        Section section = new Section(item.sectionRemoteId, item.title, null, null, false);
        flipboardManager.currentUser.addSection(section);

        Bundle args = new Bundle();
        args.putString("source", "pagebox");
        args.putString("sectionGroupIdentifier", item.groupId);
        String style;
        if (item.renderType != null && "pageboxList".equals(item.renderType)) {
            style = "list";
        } else if (item.renderType != null && "pageboxGrid".equals(item.renderType)) {
            style = "grid";
        } else {
            style = item.renderType;
        }
        args.putString("presentationStyle", style);

        // add sponsored campaign if applicable
        if (item.sponsoredCampaign != null) {
            args.putString("sponsoredCampaign", item.sponsoredCampaign);
        }

        args.putString("originSectionIdentifier", this.section.meta.remoteId);
        startActivity(section.createIntent(getActivity(), args));
        FLAdManager.trackClick(item.clickTrackingUrls, null);
    }

    /**
     * Shows the contributors dialog when the section has any, and updates the scrubber when it
     * closes.
     */
    public void showContributors() {
        if (this.section.meta.contributors != null && !this.section.meta.contributors.isEmpty()) {
            ContributorsDialog dialog = new ContributorsDialog();
            dialog.section = this.section;
            dialog.listener = new FLDialogAdapter() {
                @Override
                public void onDismiss(DialogFragment dialog) {
                    updateScrubber();
                }
            };
            dialog.show(((FlipboardActivity) getActivity()).getSupportFragmentManager(), "edit_contributors");
        }
    }

    /* ****************************************************
     * Fetches, loading state, errors
     * ****************************************************/

    public final void refreshSection() {
        // Syncs user data and asks the section for new items. If a fetch starts, the progress
        // dialog shows and both refresh flags are set, so the result reaches processNewItems as a
        // requested refresh.
        section.debugLog.startEntry();
        section.debugLog.append("SectionFragment.refreshSection() called\n");
        flipboardManager.syncUserData(flipboardManager.currentUser);
        if (section.fetchNew(true)) {
            showFetchProgress();
            refreshRequested = true;
            refreshStarted = true;
        }
    }

    /**
     * Shows the cancelable fetch progress dialog while the activity is active. Cancelling clears
     * both refresh flags, so a result arriving afterwards is handled as a load-more and no "no new
     * items" toast follows.
     */
    public final void showFetchProgress() {
        FragmentManager fragmentManager = getFragmentManager();
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null && activity.isActive && fragmentManager != null) {
            FLProgressDialogFragment progressDialog = new FLProgressDialogFragment();
            progressDialog.cancelable = true;
            progressDialog.setMessage(R.string.fetching_new_items);
            progressDialog.listener = new FLDialogAdapter() {
                @Override
                public void onCancel(DialogFragment dialog) {
                    refreshStarted = false;
                    refreshRequested = false;
                }
            };
            progressDialog.show(fragmentManager, "feed_fetch_progress");
        }
    }

    /**
     * Dismisses the fetch progress dialog, found by its tag, if it is showing.
     */
    final void dismissFetchProgress() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FLDialogFragment progress = (FLDialogFragment) fragmentManager.findFragmentByTag("feed_fetch_progress");
            if (progress != null) {
                progress.dismiss();
            }
        }
    }

    /**
     * Shows the loading page, building it on first use, and adds it as the last flip page if it is
     * not attached yet.
     */
    private void showLoadingPage() {
        if (flipViews != null && !loadingPageVisible) {
            if (loadingPage == null) {
                loadingPage = new LoadingPage(flipViews.getContext(), this.section, this.isTopLevel);
                loadingPage.setIsOpenedFromThirdParty(openedFromThirdParty);
                loadingPage.prepare();
            }
            final LoadingPage page = loadingPage;
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    page.setVisibility(View.VISIBLE);
                }
            });
            if (loadingPage.getParent() == null) {
                flipViews.addPage(-1, loadingPage);
            }
            loadingPageVisible = true;
        }
    }

    /**
     * Takes the loading page out of the flip view and resets the view's loading state; nothing
     * changes when there is no view.
     */
    final void removeLoadingPage() {
        if (flipViews != null) {
            if (loadingPage != null && loadingPage.getParent() != null) {
                flipViews.removeFlippableView(loadingPage);
            }
            ((SectionTabletView) flipViews).resetLoadingState();
            loadingPageVisible = false;
        }
    }

    /**
     * Reports a page as shown to the right ad manager, with its ad if it is an ad page: franchise
     * pages go to their franchise manager, others to the section manager. Impression URLs of the
     * page's sidebar items, its sidebar group and its own items are then tracked; sponsored items
     * pass their impression value.
     */
    final void notifyAdImpressions(int viewIndexToNotify) {
        if (groups.size() > viewIndexToNotify && flipViews != null) {
            View view = flipViews.getPageAt(viewIndexToNotify);
            Ad adImpression;
            if (view instanceof SectionAdPage) {
                adImpression = ((SectionAdPage) view).getAd();
            } else {
                adImpression = null;
            }

            Group group = groups.get(viewIndexToNotify);
            if (group.franchiseMeta != null) {
                FLAdManager franchiseAdManager = this.franchiseAdManagers.get(group.franchiseMeta.franchiseId);
                if (franchiseAdManager != null) {
                    franchiseAdManager.onPageShown(viewIndexToNotify, adImpression);
                }
            } else if (adManager != null) {
                adManager.onPageShown(viewIndexToNotify, adImpression);
            }

            if (group.sidebarGroup != null) {
                List<FeedItem> sponsoredSidebarItems = group.sidebarGroup.items;
                if (sponsoredSidebarItems != null) {
                    for (FeedItem sidebarItem : sponsoredSidebarItems) {
                        if (sidebarItem.impressionTrackingUrls != null) {
                            FLAdManager.trackImpression(sidebarItem.impressionTrackingUrls, FLAdManager$ImpressionEvent.IMPRESSION, null);
                        }
                    }
                }
                if (group.sidebarGroup.impressionTrackingUrls != null) {
                    FLAdManager.trackImpression(group.sidebarGroup.impressionTrackingUrls, FLAdManager$ImpressionEvent.IMPRESSION, null);
                }
            }
            if (group.items != null) {
                for (FeedItem groupItem : group.items) {
                    // Items with no impression URLs that are not sponsored are skipped.
                    if (groupItem.impressionTrackingUrls == null && !groupItem.isSponsored) {
                        continue;
                    }
                    FLAdManager.trackImpression(groupItem.impressionTrackingUrls, FLAdManager$ImpressionEvent.IMPRESSION,
                        groupItem.isSponsored ? groupItem.impressionValue : null);
                }
            }
        }
    }

    /**
     * A copy of the current page's items, or null when there is no view or the index lies outside
     * groups.
     */
    public final List<FeedItem> getCurrentPageItems() {
        return flipViews != null && flipViews.getCurrentViewIndex() >= 0 && flipViews.getCurrentViewIndex() < groups.size()
            ? new ArrayList<FeedItem>(groups.get(flipViews.getCurrentViewIndex()).items) : null;
    }

    /**
     * True when any item on any page is muted for this section.
     */
    public final boolean containsUserItem() {
        for (Group group : this.groups) {
            for (FeedItem item : group.items) {
                if (FlipboardManager.instance.currentUser.isItemMuted(item, this.section.getSectionId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the synthetic app-cover page on the backup template; the config setting makes it an
     * interstitial.
     */
    private Group createCoverGroup() {
        FeedItem coverItem = new FeedItem();
        coverItem.type = "synthetic-client-app-cover";
        coverItem.id = "synthetic-client-app-cover";

        Group group = new Group(this.section, getBackupTemplate(), coverItem, false);
        if (FlipboardManager.instance.getConfigSetting().EnableCoverStoriesInterstitials) {
            group.isInterstitial = true;
        }
        return group;
    }

    /**
     * Tablets open the search activity with this section as origin; phones open the left drawer
     * when there is one.
     */
    public final void openSearch() {
        if (FlipboardApplication.instance.isTablet) {
            Intent intent = new Intent(getActivity(), SearchTabletActivity.class);
            intent.putExtra("extra_origin_section_id", this.section.meta.remoteId);
            getActivity().startActivity(intent);
        } else if (drawerLayout != null) {
            drawerLayout.openDrawer(android.view.Gravity.LEFT);
        }
    }
}
