/*
 * Fills ProfileActivity's action bar and fragment container fields with views found by id, failing
 * through findRequiredView when either is missing, and reset sets both back to null;
 * ProfileActivity runs it through ButterKnife.inject after setContentView.
 */
package flipboard.activities;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;

public class ProfileActivity$$ViewInjector implements ButterKnife.Injector<ProfileActivity> {
    public void inject(ButterKnife.Finder finder, final ProfileActivity target, Object source) {
        target.actionBar = (FLActionBar) finder.findRequiredView(source, R.id.actionbar, "field 'actionBar'");
        target.fragmentContainer = finder.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
    }

    public void reset(ProfileActivity target) {
        target.actionBar = null;
        target.fragmentContainer = null;
    }
}
