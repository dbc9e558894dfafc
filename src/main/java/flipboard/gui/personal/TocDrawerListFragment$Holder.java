/*
 * Plain public fields with no logic, so the injector can assign them directly; both stay null
 * until it does.
 */
package flipboard.gui.personal;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;

/**
 * Views of one section row, kept in the row's tag and filled by
 * TocDrawerListFragment$Holder$$ViewInjector.
 */
public class TocDrawerListFragment$Holder {
    public FLTextView text;
    public FLImageView image;
}
