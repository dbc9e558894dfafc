/*
 * Turns the launching intent's extras into arguments for a FlipFragment and adds the fragment
 * once. When a FlipFinishedEvent is delivered to onFlipFinished, the activity finishes.
 */
package flipboard.activities;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import flipboard.app.R;
import flipboard.gui.FlipFragment;
import flipboard.gui.FlipFragment$FlipFinishedEvent;
import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.util.Log;

/**
 * Flips an item into one of the user's magazines: hosts the magazine picker (FlipFragment) for the
 * item the extras describe ("extra_section_id" and "flipboard.extra.reference", or only its link),
 * and closes when the flip is done.
 */
public class ShareActivity extends FlipboardActivity {
    public static final Log log = Log.getLog("share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // After a recreation the fragment manager restores the fragment, so adding it again would
        // stack a second picker.
        if (savedInstanceState != null) {
            return;
        }
        // A missing extras bundle is replaced by an empty one, so every lookup below simply
        // returns null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Bundle args = new Bundle();
        String sectionId = extras.getString("extra_section_id");
        String reference = extras.getString("flipboard.extra.reference");
        Section section = sectionId != null ? manager.currentUser.getSectionById(sectionId) : null;
        // The item goes by section and item id only when both resolve in the current user's
        // sections. Otherwise the fragment gets the link extra as flip_url, which may itself be
        // null.
        FeedItem item = section != null && reference != null ? section.findItemById(reference) : null;
        if (item != null) {
            args.putString("section_id", sectionId);
            args.putString("item_id", item.id);
        } else {
            args.putString("flip_url", extras.getString("flipboard.extra.reference.link"));
        }
        String navFrom = extras.getString("flipboard.extra.navigating.from");
        // Callers that name no origin are reported as coming from the detail view.
        args.putString("nav_from", navFrom != null ? navFrom : "detail");
        FlipFragment fragment = new FlipFragment();
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "flip").commit();
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Subscribe
    public void onFlipFinished(FlipFragment$FlipFinishedEvent event) {
        log.info("flip finished");
        finish();
    }
}
