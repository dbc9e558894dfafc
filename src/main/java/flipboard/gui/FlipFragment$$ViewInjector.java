/*
 * Binds FlipFragment's magazine grid, comment field and action bar to views found by id in the
 * given source, and reset nulls all three. findRequiredView fails when an id is absent, and the
 * quoted field name is there to identify the failing binding.
 */
package flipboard.gui;

import android.widget.EditText;
import android.widget.GridView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;

public class FlipFragment$$ViewInjector implements ButterKnife.Injector<FlipFragment> {
  public void inject(ButterKnife.Finder finder, FlipFragment target, Object source) {
    target.magazineGrid = (GridView) finder.findRequiredView(source, R.id.magazine_grid, "field 'magazineGrid'");
    target.commentEditText = (EditText) finder.findRequiredView(source, R.id.flip_comment, "field 'commentEditText'");
    target.actionBar = (FLActionBar) finder.findRequiredView(source, R.id.flip_action_bar, "field 'actionBar'");
  }

  public void reset(FlipFragment target) {
    target.magazineGrid = null;
    target.commentEditText = null;
    target.actionBar = null;
  }
}
