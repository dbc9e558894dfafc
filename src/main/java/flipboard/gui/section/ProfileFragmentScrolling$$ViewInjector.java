/*
 * Uses ButterKnife to bind ProfileFragmentScrolling to its views. inject looks up three required
 * views in source: it stores the header view in the target and attaches the find-friends and
 * settings click handlers. reset clears only the header field.
 */
package flipboard.gui.section;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.section.scrolling.header.ProfileHeaderView;

public class ProfileFragmentScrolling$$ViewInjector implements ButterKnife.Injector<ProfileFragmentScrolling> {
    public void inject(ButterKnife.Finder finder, ProfileFragmentScrolling target, Object source) {
        // findRequiredView fails when the id is absent from source; the string names the binding
        // for that failure.
        target.headerView = (ProfileHeaderView) finder.<android.view.View>findRequiredView((Object) source, R.id.profile_header_view, "field 'headerView'");
        finder.<android.view.View>findRequiredView((Object) source, R.id.find_friends, "method 'onClickFindFriends'")
                .setOnClickListener(new ProfileFragmentScrolling$$ViewInjector$1(target));
        finder.<android.view.View>findRequiredView((Object) source, R.id.settings, "method 'onClickSettings'")
                .setOnClickListener(new ProfileFragmentScrolling$$ViewInjector$2(target));
    }

    public void reset(ProfileFragmentScrolling target) {
        // The click listeners stay attached to their views; only the field reference is dropped.
        target.headerView = null;
    }
}
