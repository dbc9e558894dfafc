/*
 * Binds the four view fields of a GenericSuggestedFollowItem to views looked up by id in a source,
 * and clears those fields again on reset.
 */
package flipboard.gui.section.item;

import butterknife.ButterKnife;

import flipboard.app.R;

public class GenericSuggestedFollowItem$$ViewInjector implements ButterKnife.Injector<GenericSuggestedFollowItem> {
  /**
   * Each lookup uses findRequiredView, whose description string names the field in the failure
   * reported when no view has that id; the result is cast to the field's declared type.
   */
  public void inject(ButterKnife.Finder finder, final flipboard.gui.section.item.GenericSuggestedFollowItem target, Object source) {
    target.suggestedUserList = (flipboard.gui.swipe.SwipeableLinearLayout) finder.findRequiredView(source, R.id.suggested_follow_users_list, "field 'suggestedUserList'");
    target.headerTitle = (flipboard.gui.FLTextView) finder.findRequiredView(source, R.id.suggested_follow_title, "field 'headerTitle'");
    target.backgroundImage = (flipboard.gui.FLImageView) finder.findRequiredView(source, R.id.background_image, "field 'backgroundImage'");
    target.rowContainer = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.suggestion_row_container, "field 'rowContainer'");
  }

  /**
   * Drops every view reference so the target stops holding its views; the fields stay null until
   * inject runs again.
   */
  public void reset(flipboard.gui.section.item.GenericSuggestedFollowItem target) {
    target.suggestedUserList = null;
    target.headerTitle = null;
    target.backgroundImage = null;
    target.rowContainer = null;
  }
}
