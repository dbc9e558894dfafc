package flipboard.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import flipboard.objs.FeedItem;
import flipboard.objs.Magazine;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;

/**
 * Screen for picking a magazine to flip one item into. The item comes either from a section plus
 * an item id or from a bare flip_url.
 */
public class FlipFragment extends FlipboardFragment {
    FeedItem feedItem;
    GridView magazineGrid;
    EditText commentEditText;
    FLActionBar actionBar;
    Section section;
    /**
     * Clears the injected views so the fragment holds no references into a destroyed hierarchy.
     * They are injected again in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private FlipFragment$MagazineAdapter magazineAdapter;
    private String flipUrl;
    UsageEventV2$FlipItemNavFrom navFrom;

    /**
     * Only ids and the nav_from name go into the bundle, and onCreate resolves them again.
     * nav_from is read back with valueOf, so its toString must return the constant name.
     */
    public static FlipFragment newInstance(Section section, FeedItem item, UsageEventV2$FlipItemNavFrom navFrom) {
        Bundle args = new Bundle();
        args.putString("section_id", section.getSectionId());
        args.putString("item_id", item.id);
        args.putString("nav_from", navFrom.toString());
        FlipFragment fragment = new FlipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argumentBundle = getArguments();
        // Arguments must hold flip_url, or both section_id and item_id. Otherwise section,
        // feedItem, flipUrl and navFrom all stay null.
        boolean supported = argumentBundle != null;
        if (supported) {
          boolean hasItemArgument = argumentBundle.containsKey("flip_url")
                  || (argumentBundle.containsKey("section_id")
                  && argumentBundle.containsKey("item_id"));
          supported = supported && hasItemArgument;
        }
        if (supported) {
            String sectionId = argumentBundle.getString("section_id");
            String itemId = argumentBundle.getString("item_id");
            // When section and item ids are both present they win over flip_url, and the URL is
            // taken from the item's sourceUrl; a section or item the user no longer has leaves
            // them null.
            if (sectionId != null && itemId != null) {
                section = FlipboardManager.instance.currentUser.getSectionById(sectionId);
                feedItem = section != null ? section.findItemById(itemId) : null;
                flipUrl = feedItem != null ? feedItem.sourceUrl : null;
            } else {
                flipUrl = getArguments().getString("flip_url");
            }
            navFrom = UsageEventV2$FlipItemNavFrom.valueOf(argumentBundle.getString("nav_from"));
        }
        // The screen below is told that the picker covers it, and the picker hears on the same bus
        // when a magazine has been picked.
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        activity.eventBus.register(this);
        activity.eventBus.post(new FlipFragment$FlipUiEvent(true));
    }

    /** A flip has been sent: the picker closes. */
    @Subscribe
    public void onFlipFinished(FlipFragment$FlipFinishedEvent event) {
        if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }

    /** Closed by a pick or by back: the screen below gets its tabs back. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        activity.eventBus.unregister(this);
        activity.eventBus.post(new FlipFragment$FlipUiEvent(false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View rootView = View.inflate(context, R.layout.flip_fragment, null);
        // Must run before magazineGrid and actionBar are used below.
        ButterKnife.inject(this, rootView);

        // Set up the magazine grid
        magazineAdapter = new FlipFragment$MagazineAdapter(this, context, flipUrl);

        // Get list of magazines
        magazineAdapter.magazines = new ArrayList<Magazine>(FlipboardManager.instance.currentUser.getMagazines());
        magazineAdapter.notifyDataSetChanged();

        magazineGrid.setAdapter(magazineAdapter);
        // The adapter also handles taps; a tap flips the item into that magazine.
        magazineGrid.setOnItemClickListener(magazineAdapter);
        actionBar.setHomeButtonStyle(FLActionBar$HomeButtonStyle.DOWN);
        return rootView;
    }

}
