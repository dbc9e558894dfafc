/*
 * Binds the five view fields of TocSubEmptyStateView by id and clears them again;
 * ButterKnife.inject in that view's onFinishInflate runs inject.
 */
package flipboard.gui.personal;

import butterknife.ButterKnife;

import flipboard.app.R;

public class TocSubEmptyStateView$$ViewInjector implements ButterKnife.Injector<flipboard.gui.personal.TocSubEmptyStateView> {
    public void inject(ButterKnife.Finder finder, final flipboard.gui.personal.TocSubEmptyStateView target, Object source) {
        // Each lookup is required, so a layout missing an id fails with the quoted field
        // description.
        target.titleView = (flipboard.gui.FLTextView) finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
        target.bodyView = (flipboard.gui.FLTextView) finder.findRequiredView(source, R.id.body, "field 'bodyTextView'");
        target.backgroundImageView = (flipboard.gui.FLImageView) finder.findRequiredView(source, R.id.background_imageview, "field 'backgroundImageView'");
        target.buttonView = (flipboard.gui.FLButton) finder.findRequiredView(source, R.id.button, "field 'buttonView'");
        target.peopleIconView = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.icon_framelayout, "field 'peopleIcon'");
    }

    /**
     * Sets all five fields to null.
     */
    public void reset(flipboard.gui.personal.TocSubEmptyStateView target) {
        target.titleView = null;
        target.bodyView = null;
        target.backgroundImageView = null;
        target.buttonView = null;
        target.peopleIconView = null;
    }
}
