/*
 * Fragment for the current user's profile. It picks between two layouts by whether the user has a
 * "flipboard" account: signed in shows a header above a magazine grid, signed out shows
 * create-account and login buttons. onCreateView wraps createView's result in a FrameLayout so
 * rebuildContent can later swap it. Observers added in onCreate and removed in onDestroy keep the
 * header, grid and layout in step with account and magazine changes, posting UI work to the main
 * thread. Metric taps on the header open followers or articles, or scroll the grid.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.FLDynamicGridView$FLDynamicGridAdapter;
import flipboard.gui.section.scrolling.component.MagazineGridComponent;
import flipboard.gui.section.scrolling.component.MetricBarComponent$OnMetricClickListener;
import flipboard.gui.section.scrolling.header.ProfileHeaderView;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.util.ActivityUtil;

public class ProfileFragmentScrolling extends FlipboardFragment implements MetricBarComponent$OnMetricClickListener {

    public static ProfileFragmentScrolling newInstance() {
        return new ProfileFragmentScrolling();
    }


    /**
     * Set by ButterKnife in createView: from the separate header layout when signed in, from the
     * main layout otherwise.
     */
    protected ProfileHeaderView headerView;

    /**
     * Parent that outlives content rebuilds; ProfileFragmentScrolling$1 replaces its single child.
     */
    FrameLayout container;

    /**
     * Created only on the signed-in path; the signed-out path leaves it unchanged.
     */
    MagazineGridComponent magazineGrid;

    private ProfileFragmentScrolling$SectionsAndAccountObserver sectionsAndAccountObserver = new ProfileFragmentScrolling$SectionsAndAccountObserver(this, (byte) 0);
    private ProfileFragmentScrolling$UserObserver userObserver = new ProfileFragmentScrolling$UserObserver(this, (byte) 0);

    /**
     * Set only while the signed-out layout is shown, and nulled on the signed-in path.
     */
    private ProfileFragmentScrolling$AccountLoginViewClickHandler accountLoginHandler;

    // Rebuilds the fragment's content on the main thread
    static void rebuildContent(ProfileFragmentScrolling scrolling) {
        FlipboardManager.instance.runOnMainThread(new ProfileFragmentScrolling$1(scrolling));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both observers stay registered from onCreate to onDestroy, across every view rebuild;
        // onDestroy removes both.
        FlipboardManager.instance.addSectionsObserver(sectionsAndAccountObserver);

        FlipboardManager.instance.currentUser.addObserver(userObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new container is made on each view creation, and createView's result becomes its only
        // child.
        this.container = new FrameLayout(getActivity());
        this.container.addView(createView(inflater, this.container));
        return this.container;
    }

    final View createView(LayoutInflater inflater, ViewGroup container) {
        User user = FlipboardManager.instance.currentUser;
        Account account = user.getAccount("flipboard");
        // A missing "flipboard" account selects the signed-out layout.
        boolean isLoggedIn = account != null;

        View v;
        if (isLoggedIn) {
            v = inflater.inflate(R.layout.profilescrolling, container, false);
            // The header is inflated without a parent because the grid takes it as its header
            // view.
            View headerView = inflater.inflate(R.layout.profile_fragment_header, null);
            // Injecting from the header layout binds headerView and the find-friends and settings
            // clicks, so that layout needs all three ids.
            ButterKnife.inject(this, headerView);

            FLDynamicGridView fld = (FLDynamicGridView) v.findViewById(R.id.magazine_grid);
            magazineGrid = new MagazineGridComponent((FlipboardActivity) getActivity(), fld);
            magazineGrid.gridView.setHeaderView(headerView);
            accountLoginHandler = null;
        } else {
            v = inflater.inflate(R.layout.profile_fragment_not_logged_in, container, false);
            // The signed-out layout needs the fragment's three ids plus the create-account and
            // login ids for the handler injection below.
            ButterKnife.inject(this, v);
            accountLoginHandler = new ProfileFragmentScrolling$AccountLoginViewClickHandler(this);
            ButterKnife.inject(accountLoginHandler, v);
        }

        // Runs for both layouts, so either injection must have set headerView.
        headerView.setOnMetricClickListener(this);

        headerView.setShowActionBar(false);
        // On the signed-out path account is null here.
        headerView.setProfile(account, user.uid);

        if (magazineGrid != null) {
            magazineGrid.setMagazines(user.getMagazines());
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlipboardManager.instance.removeSectionsObserver(sectionsAndAccountObserver);
        FlipboardManager.instance.currentUser.removeObserver(userObserver);
    }

    @Override
    public final void onMetricClick(String key) {
        User user = FlipboardManager.instance.currentUser;
        if (user.isAnonymous()) return; // If not logged in, there is nothing to do

        // Keys other than the three cases do nothing.
        switch (key) {
            case "follower":
                ActivityUtil.openFollowers((FlipboardActivity) getActivity(), user.uid);
                break;
            case "articles":
                ActivityUtil.openArticles((FlipboardActivity) getActivity());
                break;
            case "magazineCount":
                if (magazineGrid != null) {
                    FLDynamicGridView gridView = magazineGrid.gridView;
                    // With a grid header present the scroll goes to position 3, otherwise to
                    // position 0, aligned to the top with no pixel offset.
                    int offset = (FLDynamicGridView$FLDynamicGridAdapter.getHeaderView(gridView.adapter) == null) ? 0 : 3;
                    gridView.smoothScrollToPositionFromTop(offset, 0);
                }
                break;
        }
    }
}
