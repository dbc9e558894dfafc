/*
 * Binds the status view's profile bar and action bar by resource id into StatusView's fields, and
 * nulls both on reset; a missing id, or a view of another class under it, makes injection fail.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

public class StatusView$$ViewInjector implements ButterKnife.Injector<StatusView> {
    public void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.StatusView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.profile_bar, "field 'profileBar'");
        target.profileBar = (ItemProfileBar) view;
        view = finder.findRequiredView(source, R.id.item_action_bar, "field 'itemActionBar'");
        target.actionBar = (ItemActionBar) view;
    }

    public void reset(flipboard.gui.section.scrolling.StatusView target) {
        target.profileBar = null;
        target.actionBar = null;
    }
}
