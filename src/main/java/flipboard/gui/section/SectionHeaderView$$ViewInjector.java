/*
 * ButterKnife injector that binds the required actionbar view into SectionHeaderView.flActionBar
 * on inject and sets the field back to null on reset.
 */
package flipboard.gui.section;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;

public class SectionHeaderView$$ViewInjector implements ButterKnife.Injector<SectionHeaderView> {
    public void inject(ButterKnife.Finder finder, SectionHeaderView target, Object source) {
        target.flActionBar = (FLActionBar) finder.findRequiredView(source, R.id.actionbar, "field 'flActionBar'");
    }

    public void reset(SectionHeaderView target) {
        target.flActionBar = null;
    }
}
