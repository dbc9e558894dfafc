/*
 * Runs each item action from end to end. startSignedIn logs in, opens the main screen through the
 * launcher and waits for the user's magazines. Each test then finds a view in the feed, taps it,
 * follows the started activity or answers the dialog, and polls StandInServer's store until the
 * change shows there. The static helpers are also used by ItemActionRulesTest. The dialog helpers
 * act on the latest alert dialog and settle before and after, so each step runs after the last
 * one's posted work. Texts ending in System.nanoTime keep one run's comments, flips and shares
 * apart in the shared store.
 */
package flipboard.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import flipboard.activities.LaunchActivity;
import flipboard.activities.MainActivity;
import flipboard.app.R;
import flipboard.gui.FollowButton;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.AttributionButtonWithText;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.item.PostItem;
import flipboard.gui.section.scrolling.ItemActionBar;
import flipboard.gui.section.scrolling.ItemInlineImageView;
import flipboard.gui.section.scrolling.ItemProfileBar;
import flipboard.gui.section.scrolling.SectionLinkItemView;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.Image;
import flipboard.service.Section;
import flipboard.testing.AppTest;
import flipboard.util.Format;
import flipboard.util.SocialHelper;
import standin.StandInServer;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The actions on an item of the home feed, for ava signed in: each goes from the item's bar
 * through the app's own screens to the stand-in server.
 */
public class ItemActionsTest extends AppTest {

    /** Signs ava in and opens the home tabs from the launcher, the feed as a list or as pages. */
    static MainActivity startSignedIn(boolean scrolling) {
        final Object[] result = new Object[1];
        // The one-element array lets the lambda keep the callback's message; the wait ends once
        // any message arrives.
        manager().login("ava", "secret1", true, (s, m, a) -> result[0] = m);
        waitFor("sign-in", () -> result[0] != null);
        // Both preferences are written before the launch because the launcher and the main screen
        // read them as they start; the long-press tests pass false and get the feed as pages.
        manager().settingsPreferences.edit().putBoolean("do_first_launch", false).putBoolean("enable_scrolling", scrolling).commit();
        MainActivity main = (MainActivity) follow(launch(LaunchActivity.class));
        waitFor("ava's magazines", () -> !manager().currentUser.getMagazines().isEmpty());
        // The fixed 3 s settle gives the feed time to fill once the magazines are in.
        settle(3000);
        return main;
    }

    /** The first shown view of the type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // A view must also be shown to match, so hidden copies, such as those on pages off screen,
        // are skipped.
        return type.cast(first(root, view -> type.isInstance(view) && view.isShown()));
    }

    /** The item last flipped into a magazine, as the server keeps it. */
    static JsonObject latestFlip(String magazine) {
        Store store = StandInServer.store();
        synchronized (store) {
            // itemIds.get(0) is read as the newest flip, so the callers' waits pass only once the
            // first item holds the text just flipped; a magazine id that is not in the store
            // throws here.
            return store.items.get(store.sections.get(magazine).itemIds.get(0));
        }
    }

    static ItemActionBar firstItemBar(Activity activity) {
        // The first item bar that the feed shows, which the tests take as the first item's bar.
        return shown(activity, ItemActionBar.class);
    }

    /** The first view of the type that the screen shows, once it does. */
    static <T extends View> T shown(Activity activity, Class<T> type) {
        Object[] found = new Object[1];
        // Assigning inside the condition keeps the view from the poll that passed, so it is
        // returned without a second search.
        waitFor("a " + type.getSimpleName(), () -> (found[0] = find(activity.getWindow().getDecorView(), type)) != null);
        return type.cast(found[0]);
    }

    @Test
    public void likeThenUnlike() {
        ItemActionBar bar = firstItemBar(startSignedIn(true));
        FeedItem item = (FeedItem) bar.flipButton.getTag();
        String uid = manager().currentUser.uid;
        bar.likeButton.performClick();
        // getOrDefault covers an item with no likes yet; the wait ends when the user's uid is in
        // the item's like set, and by then the item's liked flag must agree.
        waitFor("the like", () -> StandInServer.store().likes.getOrDefault(item.id, Collections.emptySet()).contains(uid));
        assertTrue(item.liked);
        bar.likeButton.performClick();
        // The like above created the item's like set, so get is used directly here.
        waitFor("the unlike", () -> !StandInServer.store().likes.get(item.id).contains(uid));
        assertFalse(item.liked);
    }

    @Test
    public void commentThenReadItBack() {
        ItemActionBar bar = firstItemBar(startSignedIn(true));
        FeedItem item = (FeedItem) bar.flipButton.getTag();
        bar.commentButton.performClick();
        // The comment button starts the social card from the bar's own activity, and follow()
        // opens it as that activity's next started screen.
        Activity card = follow((Activity) bar.getContext());
        String text = "Worth reading " + System.nanoTime();
        shown(card, EditText.class).setText(text);
        card.findViewById(R.id.social_card_send).performClick();
        // String.valueOf turns a missing comment list into "null", so the wait keeps polling
        // rather than throwing before the comment lands.
        waitFor("the comment", () -> String.valueOf(StandInServer.store().comments.get(item.id)).contains(text));
        card.finish();
        // the thread, read again from the server
        bar.commentButton.performClick();
        // A second tap opens a new card that loads the thread again, so finding the text there
        // shows that the server returns it.
        Activity thread = follow((Activity) bar.getContext());
        waitFor("the comment read back", () -> texts(thread.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void flipIntoMagazine() {
        MainActivity main = startSignedIn(true);
        ItemActionBar bar = firstItemBar(main);
        bar.flipButton.performClick();
        waitFor("the magazine picker", () -> main.getSupportFragmentManager().findFragmentByTag("flip") != null);
        // The picker fragment is found by its "flip" tag; flipInto works inside that fragment's
        // view.
        flipInto(main.getSupportFragmentManager().findFragmentByTag("flip").getView(), (FeedItem) bar.flipButton.getTag());
        waitFor("the picker gone", () -> main.getSupportFragmentManager().findFragmentByTag("flip") == null);
    }

    /** The long-press menu's flip opens the share screen, which closes once the item is flipped. */
    @Test
    public void flipFromTheLongPressMenu() {
        MainActivity main = startSignedIn(false);
        FeedItem item = longPressFirstItem(main);
        // With the feed as pages, the long-press menu's share row opens the share screen, which
        // holds the same magazine grid.
        pick(main.getString(R.string.share_item_menu));
        Activity share = follow(main);
        flipInto(share.getWindow().getDecorView(), item);
        waitFor("the share screen closed", share::isFinishing);
    }

    /** Picks ava's magazine in the magazine picker with a comment; the server gets the flip. */
    static void flipInto(View picker, FeedItem item) {
        String text = "For the gear box " + System.nanoTime();
        // Both the grid and the magazine title are waited for, since the grid fills only once the
        // magazines are loaded.
        waitFor("the magazines", () -> find(picker, GridView.class) != null && texts(find(picker, GridView.class)).contains("Pocket Gear"));
        find(picker, EditText.class).setText(text);
        GridView grid = find(picker, GridView.class);
        // The title's index among the grid's texts serves as the child index, position and id,
        // which matches only while each cell adds one text: a title that is third among the texts
        // is child 2.
        int position = texts(grid).indexOf("Pocket Gear");
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The new comment text in the newest item of m-gear shows that the flip arrived, and
        // originalId ties that item to the one flipped.
        waitFor("the flip", () -> latestFlip("flipboard/magazine/m-gear").toString().contains(text));
        JsonObject flip = latestFlip("flipboard/magazine/m-gear");
        assertEquals(item.id, flip.get("originalId").getAsString());
    }

    @Test
    public void shareFromTheLongPressMenu() {
        MainActivity main = startSignedIn(false);
        FeedItem item = longPressFirstItem(main);
        pick(main.getString(R.string.share_social));
        Activity compose = follow(main);
        String text = "Have a look " + System.nanoTime();
        find(compose.getWindow().getDecorView(), EditText.class).setText(text);
        find(compose.getWindow().getDecorView(), Button.class).performClick();
        // The share shows as a post on the user's account, and the store's shares record the uid
        // against the item.
        waitFor("the share", () -> String.valueOf(StandInServer.store().accounts.get(manager().currentUser.uid).posts).contains(text));
        assertTrue(StandInServer.store().shares.get(item.id).contains(manager().currentUser.uid));
        waitFor("the compose screen closed", compose::isFinishing);
    }

    @Test
    public void flagFromTheLongPressMenu() {
        MainActivity main = startSignedIn(false);
        FeedItem item = longPressFirstItem(main);
        pick(main.getString(R.string.share_report_inappropriate));
        press(main.getString(R.string.inappropriate_confirm_button));
        // The store's flags are matched as text, on an "oid" field that holds the item's id.
        waitFor("the flag", () -> String.valueOf(StandInServer.store().flags).contains("\"oid\":\"" + item.id + "\""));
    }

    /** Read later with no read-later account: signs in to the shelf service, then the item is saved there. */
    @Test
    public void readLaterFromTheLongPressMenu() {
        MainActivity main = startSignedIn(false);
        FeedItem item = longPressFirstItem(main);
        String uid = manager().currentUser.uid;
        pick(main.getString(R.string.read_later));
        // Choosing email leads to the read-later screen, whose form button then opens the shelf
        // sign-in form.
        press(main.getString(R.string.use_email));
        Activity readLater = follow(main);
        readLater.findViewById(R.id.form_button).performClick();
        Activity login = follow(readLater);
        ((TextView) login.findViewById(R.id.form_field1)).setText("ava-shelf");
        login.findViewById(R.id.form_button).performClick();
        waitFor("the shelf account", () -> login.isFinishing());
        // Robolectric does not hand results back between these activities by itself, so each
        // finished screen's result code goes to the screen that started it, innermost first.
        shadowOf(readLater).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        shadowOf(main).receiveResult(readLater.getIntent(), shadowOf(readLater).getResultCode(), null);
        // The save shows as the item's link in the account's saved list, and the toast follows.
        waitFor("the save", () -> StandInServer.store().accounts.get(uid).saved.contains(item.link));
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("Saved to Shelf"));
    }

    @Test
    public void muteTheSourceFromTheSocialCard() {
        MainActivity main = startSignedIn(true);
        ItemActionBar bar = firstItemBar(main);
        FeedItem item = (FeedItem) bar.flipButton.getTag();
        bar.commentButton.performClick();
        Activity card = follow((Activity) bar.getContext());
        // The settle lets the card build its action bar before its more button is tapped.
        settle(500);
        tap(card.getWindow().getDecorView(), card.getString(R.string.actionbar_more));
        pick(card.getString(R.string.mute_source));
        press(card.getString(R.string.mute_button));
        // The mute shows in the server's user state as the author's userId.
        waitFor("the mute", () -> serverState().contains("\"userId\":\"" + item.authorUserId + "\""));
        // A null section asks whether the item is muted everywhere, not only in one section.
        assertTrue(manager().currentUser.isItemMuted(item, null));
        // the list, refreshed, leaves the source's items out
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        ((SwipeRefreshLayout.OnRefreshListener) main.tabPagerAdapter.getFragment(0)).onRefresh();
        // The wait passes only on a list with at least one FeedItem and none by the muted author,
        // so an empty list that is still reloading does not pass: rows of a header plus items A
        // and B, with B by that author, return false.
        waitFor("the list without the source", () -> {
            int items = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i);
                if (row instanceof FeedItem && item.authorUserId.equals(((FeedItem) row).authorUserId)) {
                    return false;
                }
                items += row instanceof FeedItem ? 1 : 0;
            }
            return items > 0;
        });
        // unmuted again, for the tests that read the feed
        manager().currentUser.unmuteAuthors(new ArrayList<>(manager().currentUser.getUserState().state.mutes.authors), null);
        // Every muted author is unmuted, then the wait runs until this author's id leaves the
        // server state.
        waitFor("the unmute", () -> !serverState().contains("\"userId\":\"" + item.authorUserId + "\""));
    }

    @Test
    public void followThenUnfollowASection() {
        SectionLinkItemView view = firstSectionItem(startSignedIn(true));
        FollowButton button = view.followButton;
        // The section's remoteId appearing in the server's user state marks it as followed.
        String state = "\"remoteId\":\"" + view.getItem().sectionLink.remoteId + "\"";
        button.followText.performClick();
        waitFor("the follow", () -> serverState().contains(state));
        settle(300);
        // Once followed, the button shows its icon, and tapping the icon asks to confirm the
        // unfollow.
        assertTrue(button.followIcon.isShown());
        button.followIcon.performClick();
        press(button.getContext().getString(R.string.unfollow_button));
        waitFor("the unfollow", () -> !serverState().contains(state));
        settle(300);
        assertTrue(button.followText.isShown());
    }

    /** The user's state as the server keeps it. */
    static String serverState() {
        // The user's "user" state is turned to text; a missing state gives "null", which contains
        // no id.
        return String.valueOf(StandInServer.store().accounts.get(manager().currentUser.uid).states.get("user"));
    }

    /** Scrolls the feed list, loading more, to its first item that links to a section. */
    static SectionLinkItemView firstSectionItem(Activity activity) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        // Up to five rounds: scan the adapter for a section item, and if none is found, select the
        // last row so that more load, then wait 1.5 s. After five rounds it returns null, and
        // callers fail on that null.
        for (int tries = 0; tries < 5; tries++) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof FeedItem && ((FeedItem) item).isSectionItem()) {
                    // Selecting the row brings it on screen, since find takes only shown views.
                    list.setSelection(i);
                    SectionLinkItemView[] view = new SectionLinkItemView[1];
                    waitFor("the section item", () -> (view[0] = find(list, SectionLinkItemView.class)) != null);
                    return view[0];
                }
            }
            list.setSelection(list.getAdapter().getCount() - 1);
            settle(1500);
        }
        return null;
    }

    /** Long-presses the first post of the feed's pages of items, and returns the item. */
    static FeedItem longPressFirstItem(MainActivity main) {
        SectionFragment feed = (SectionFragment) main.tabPagerAdapter.getFragment(0);
        TabletItem[] view = new TabletItem[1];
        int[] page = new int[1];
        waitFor("a page with a post", () -> {
            // The search starts at page 1, so page 0 is never searched, and it stops at the first
            // page that holds a PostItem; page[0] keeps that page's index.
            for (int i = 1; i < feed.flipViews.getNumberOfPages() && view[0] == null; i++) {
                view[0] = (TabletItem) first(feed.flipViews.getPageAt(i), found -> found instanceof PostItem);
                page[0] = i;
            }
            return view[0] != null;
        });
        // Flipping to that page shows the post before it is long-pressed.
        feed.flipViews.flipTo(page[0]);
        settle(500);
        ((View) view[0]).performLongClick();
        settle(300);
        return view[0].getItem();
    }

    /** Taps the shown view under root that says the text. */
    static void tap(View root, String text) {
        for (View view : root.getTouchables()) {
            // contentEquals compares the characters, so styled text still matches a plain label.
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                // Only the first matching view is tapped.
                break;
            }
        }
        settle(300);
    }

    /** Picks the row of the list dialog shown last. */
    static void pick(String label) {
        settle(300);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // indexOf gives -1 when the label is not among the rows, and that index goes to
        // clickOnItem as it is.
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(label));
        settle(300);
    }

    /** Presses the button of the dialog shown last that says the label. */
    static void press(String label) {
        settle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive and negative buttons are checked; each one whose text matches is
        // pressed.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (label.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
            }
        }
        settle(300);
    }

    /** The link menu's two mute entries: the source in this section, and the source everywhere. */
    @Test
    public void theLinkMenuMutesInTheSectionOrEverywhere() {
        MainActivity main = startSignedIn(true);
        FeedItem item = (FeedItem) firstItemBar(main).flipButton.getTag();
        Section science = new Section("flipboard/topic/science", "Science", "flipboard", null, false);
        FeedSectionLink link = new FeedSectionLink(science, "topic");
        // Setting sectionId ties the link to the science section, so the menu's first mute entry
        // names "Science".
        link.sectionId = science.getSectionId();
        SocialHelper.showLinkMenu(main, science, link, item, null);
        pick(Format.format(main.getString(R.string.block_source_and_section), "Science"));
        // Cancelling the guide that follows leaves the mute chosen in the menu in place, as the
        // asserts below show.
        press(main.getString(R.string.block_guide_cancel));
        assertTrue(manager().currentUser.isItemMuted(item, science.getSectionId()));
        // The first entry mutes the source in this section only, so the item is not muted
        // everywhere.
        assertFalse(manager().currentUser.isItemMuted(item, null));
        SocialHelper.showLinkMenu(main, science, link, item, null);
        pick(main.getString(R.string.block_source_and_feed_guide));
        press(main.getString(R.string.block_guide_cancel));
        assertTrue(manager().currentUser.isItemMuted(item, null));
    }

    /** Removing an item from an own magazine takes it out there and on the server; the cover stays. */
    @Test
    public void removeAnItemFromAnOwnMagazine() {
        MainActivity main = startSignedIn(true);
        // The section that addSection returns is fetched anew, so the store's copy of the magazine
        // is loaded.
        Section gear = manager().currentUser.addSection(new Section("flipboard/magazine/m-gear", "Pocket Gear", "flipboard", null, false));
        gear.fetchNew(true);
        FeedItem[] item = new FeedItem[1];
        // The menu is opened only once item i1 is in the section and the user can edit it, which
        // is when the remove row is offered.
        waitFor("the magazine's item", () -> (item[0] = gear.findItemById("i1")) != null && gear.canEdit(manager().currentUser));
        FeedItem cover = gear.coverItem;
        SocialHelper.showLongPressMenu(main, gear, item[0], null);
        pick(main.getString(R.string.remove_from_magazine));
        waitFor("the removal", () -> !StandInServer.store().sections.get("flipboard/magazine/m-gear").itemIds.contains("i1"));
        // The cover stays the same object, and if there is one, its source is not the removed
        // item.
        assertTrue(gear.coverItem == cover && (cover == null || cover.coverSourceItem != item[0]));
    }

    /** A bar that the list binds anew: the topic tag goes with its item, and a wrapped item shows its original's counts. */
    @Test
    public void aReboundActionBarShowsTheNewItem() {
        MainActivity main = startSignedIn(true);
        // The bar is inflated without a parent and bound twice, as a list does when it reuses a
        // row.
        ItemActionBar bar = (ItemActionBar) View.inflate(main, R.layout.item_action_bar, null);
        Section section = new Section("flipboard/topic/technology", "Technology", "flipboard", null, false);
        FeedSectionLink science = new FeedSectionLink();
        science.feedType = "topic";
        science.title = "Science";
        FeedItem tagged = new FeedItem();
        tagged.sectionLinks = Collections.singletonList(science);
        bar.bind(section, tagged);
        assertTrue(texts(bar).contains("Science"));
        FeedItem original = new FeedItem();
        original.service = "flipboard";
        original.setLiked(true);
        FeedItem wrapper = new FeedItem();
        wrapper.innerItem = original;
        // The second bind uses a wrapper whose inner item is liked; the bar is added to the screen
        // and settled so its texts are laid out before they are read.
        bar.bind(section, wrapper);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(bar);
        settle(100);
        assertFalse(texts(bar).contains("Science"));
        assertTrue(texts(bar).contains(main.getString(R.string.one_like)));
    }

    /** The profile bar that showed a section link with no picture, bound to a wrapped liked original. */
    @Test
    public void aReboundProfileBarShowsTheOriginalsAuthorAndLike() {
        MainActivity main = startSignedIn(true);
        ItemProfileBar bar = (ItemProfileBar) View.inflate(main, R.layout.item_profile_bar, null);
        Section section = new Section("flipboard/topic/technology", "Technology", "flipboard", null, false);
        FeedItem status = new FeedItem();
        status.type = "status";
        status.sectionLink = new FeedSectionLink();
        status.sectionLink.title = "Science";
        // The first bind shows a section link with no picture, which the second bind has to undo.
        bar.bind(section, status);
        FeedItem original = new FeedItem();
        original.service = "twitter";
        original.canLike = true;
        original.liked = true;
        FeedItem wrapper = new FeedItem();
        wrapper.innerItem = original;
        bar.bind(section, wrapper);
        // After the rebind, the account icon shows again for the original's author.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.scrolling_comment_account_icon).getVisibility());
        AttributionButtonWithText like = (AttributionButtonWithText) bar.findViewById(R.id.social_like);
        // Because the original is liked, the like icon's color is brand red.
        assertEquals(main.getResources().getColor(R.color.brand_red), like.icon.defaultColor);
    }

    /** A post whose picture's size is unknown, beside a short excerpt, offered more height than it needs, 40 px in from the list's edge. */
    @Test
    public void aPostWithItsPictureBesideTheExcerptKeepsToItsContent() {
        MainActivity main = startSignedIn(true);
        FeedItem seed = (FeedItem) firstItemBar(main).flipButton.getTag();
        FeedItem post = new FeedItem();
        post.type = "post";
        post.title = seed.title;
        post.excerpt = "Short.";
        post.image = new Image();
        post.image.largeURL = seed.getImage().getUrl();
        ItemInlineImageView view = (ItemInlineImageView) View.inflate(main, R.layout.scrolling_post_small_image, null).findViewById(R.id.wrapped_item);
        view.bindItem(new Section("flipboard/topic/technology", "Technology", "flipboard", null, false), post);
        // Exactly 600 px wide with an unspecified height gives the post's own height, which a
        // second measure at exactly 2000 px must not change.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        assertEquals(height, view.getMeasuredHeight());
        // Laid out 40 px in, the view puts the image's right edge, in its own coordinates, at 600
        // minus its right padding, without the 40 px offset.
        view.layout(40, 0, 640, height);
        View image = view.findViewById(R.id.main_image_view);
        assertEquals(600 - view.getPaddingRight(), image.getRight());
        // The action bar starts at or below the image's bottom, so the two do not overlap.
        assertTrue(view.findViewById(R.id.item_action_bar).getTop() >= image.getBottom());
    }
}
