package flipboard.gui.section.scrolling;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

/**
 * Binds the view with id wrapped_item. Any View type is accepted; the PhoneItemView check is in
 * ScrollItemWrapper.onFinishInflate.
 */
public class ScrollItemWrapper$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final flipboard.gui.section.scrolling.ScrollItemWrapper target, Object source) {
        View view;
        view = finder.a(source, R.id.wrapped_item, "field 'wrappedItem'");
        target.wrappedItem = view;
    }

    public static void reset(flipboard.gui.section.scrolling.ScrollItemWrapper target) {
        target.wrappedItem = null;
    }
}
