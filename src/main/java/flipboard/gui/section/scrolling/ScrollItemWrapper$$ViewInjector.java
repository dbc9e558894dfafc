/*
 * Binds the view with id wrapped_item into ScrollItemWrapper.wrappedItem without a cast, and nulls
 * it on reset; ScrollItemWrapper checks the type itself after injection.
 */
package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

public class ScrollItemWrapper$$ViewInjector implements ButterKnife.Injector<ScrollItemWrapper> {
    public void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.ScrollItemWrapper target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wrapped_item, "field 'wrappedItem'");
        target.wrappedItem = view;
    }

    public void reset(flipboard.gui.section.scrolling.ScrollItemWrapper target) {
        target.wrappedItem = null;
    }
}
