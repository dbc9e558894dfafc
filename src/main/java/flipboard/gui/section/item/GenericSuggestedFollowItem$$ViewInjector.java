package flipboard.gui.section.item;

import butterknife.ButterKnife;

import flipboard.app.R;

public class GenericSuggestedFollowItem$$ViewInjector {
  /**
   * Binds the four layout views by id into the item's fields. onFinishInflate and
   * populateSuggestions rely on them.
   */
  public static void inject(ButterKnife.Finder finder, final flipboard.gui.section.item.GenericSuggestedFollowItem target, Object source) {
    target.suggestedUserList = (flipboard.gui.swipe.SwipeableLinearLayout) finder.a(source, R.id.suggested_follow_users_list, "field 'suggestedUserList'");
    target.headerTitle = (flipboard.gui.FLTextView) finder.a(source, R.id.suggested_follow_title, "field 'headerTitle'");
    target.backgroundImage = (flipboard.gui.FLImageView) finder.a(source, R.id.background_image, "field 'backgroundImage'");
    target.rowContainer = (android.widget.LinearLayout) finder.a(source, R.id.suggestion_row_container, "field 'rowContainer'");
  }

  /**
   * Sets the same four fields to null. After this, populateSuggestions and onDraw cannot use them.
   */
  public static void reset(flipboard.gui.section.item.GenericSuggestedFollowItem target) {
    target.suggestedUserList = null;
    target.headerTitle = null;
    target.backgroundImage = null;
    target.rowContainer = null;
  }
}
