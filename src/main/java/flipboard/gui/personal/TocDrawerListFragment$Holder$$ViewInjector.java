/*
 * Binds a row holder's text and image fields to the row layout's title and icon views through the
 * ButterKnife finder, failing if either view is absent. The casts throw ClassCastException if the
 * layout uses other view types. reset clears both fields.
 */
package flipboard.gui.personal;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;

public class TocDrawerListFragment$Holder$$ViewInjector implements ButterKnife.Injector<TocDrawerListFragment$Holder> {
  public void inject(ButterKnife.Finder finder, final TocDrawerListFragment$Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.SectionTitleTextView, "field 'text'");
    target.text = (FLTextView) view;
    view = finder.findRequiredView(source, R.id.SectionIconImageView, "field 'image'");
    target.image = (FLImageView) view;
  }

  public void reset(TocDrawerListFragment$Holder target) {
    target.text = null;
    target.image = null;
  }
}
