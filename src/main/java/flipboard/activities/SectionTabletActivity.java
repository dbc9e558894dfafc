/*
 * Shows one of the user's sections in its own screen. onCreate looks the section up by "sid" and
 * finishes if it is missing. showSectionFragment builds a scrolling or flipping fragment and
 * replaces the "section" container with it; restartSection and flagItem call it again to rebuild.
 * onActivityResult forwards the activity's own results to that fragment, and pagebox taps from
 * layouts are routed to it as well.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.Fragment;

import flipboard.app.R;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragmentScrolling;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

/**
 * One section of the user ("sid" extra) on its own screen: flip pages (SectionFragment), or one
 * scrolling list when "enable_scrolling" is set. The other extras reach the fragment as its
 * arguments (where the user came from, the start time...).
 */
public class SectionTabletActivity extends FlipboardActivity {
    /**
     * The section on screen. flagItem and getCurrentSection read it, and restartSection can swap
     * it.
     */
    Section section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getIntent().getStringExtra("sid");
        section = sid != null ? manager.currentUser.getSectionById(sid) : null;
        if (section == null) {
            // Logs a missing "sid" as well as an unknown one, since both leave the section null.
            log.warning("no section %s to show", sid);
            finish();
            return;
        }
        setContentView(R.layout.activity_fragment_container);
        // After recreation the fragment manager brings back the "section" fragment, so it is only
        // built on a fresh start.
        if (savedInstanceState == null) {
            showSectionFragment();
        }
    }

    final void showSectionFragment() {
        Fragment fragment;
        // The scrolling fragment is built from the section alone, so the intent's other extras do
        // not reach it.
        if (prefs.getBoolean("enable_scrolling", false)) {
            fragment = SectionFragmentScrolling.newInstance(section, false);
        } else {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            // "sid" is set from the section itself, which after restartSection may differ from the
            // intent's value.
            args.putString("sid", section.getSectionId());
            fragment = new SectionFragment();
            fragment.setArguments(args);
        }
        // replace, rather than add, makes each restart swap the fragment instead of stacking
        // another one.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, "section").commit();
    }

    /**
     * The detail screens that the section's pages start answer here (the fragment's own requests
     * reach it by themselves): the section follows the reader back to the last item seen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = fragmentManager.findFragmentByTag("section");
        // Requests started by a fragment carry its index in the upper 16 bits and are already
        // dispatched by super. The check stops those from reaching the fragment a second time.
        if (fragment != null && requestCode >> 16 == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the section anew, e.g. after it was reset; reason is for the log.
     */
    public void restartSection(String sectionId, String reason) {
        log.info("restarting section %s: %s", sectionId, reason);
        // If the id no longer resolves, the current section is kept and shown again.
        Section restarted = manager.currentUser.getSectionById(sectionId);
        if (restarted != null) {
            section = restarted;
        }
        showSectionFragment();
    }

    /**
     * An item reported as inappropriate from its detail: the server hears of it and the item
     * leaves the section.
     */
    public void flagItem(FeedItem item) {
        // The flag is sent without waiting for an answer. The callback only logs a failure, and
        // the item is removed either way.
        manager.getFlap().flagItem(manager.currentUser, section, item, null, "inappropriate", new SectionTabletActivity$1(item));
        section.items.remove(item);
        // The fragment is rebuilt so the pages no longer include the removed item.
        restartSection(section.getSectionId(), "flagged item");
    }

    /** A tile of a pagebox (android:onClick in its layout): opens the section it stands for. */
    public void onPageboxClick(View view) {
        Fragment fragment = fragmentManager.findFragmentByTag("section");
        // Taps that are part of a drag or flip in progress are ignored. Only the flipping
        // SectionFragment handles pageboxes, so nothing happens in scrolling mode.
        if (!manager.isTouchMoving() && view != null && fragment instanceof SectionFragment) {
            ((SectionFragment) fragment).onPageboxClick(view);
        }
    }

    /** The footer of a list pagebox; as on the home screen, it has nothing more to show. */
    public void onPageboxMoreClicked(View view) {
    }

    @Override
    public Section getCurrentSection() {
        return section;
    }

    /**
     * Tells FlipboardActivity that this screen has no action bar; the section fragment covers the
     * whole screen.
     */
    @Override
    public boolean hasActionBar() {
        return false;
    }
}
