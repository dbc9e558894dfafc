/*
 * Connects AttributionSmall's title text, service icon and flip button to the views with matching
 * ids in the inflated layout. It also wires the flip button so a click opens the flip-share flow
 * for the target's section and feed item. reset clears the three view references again.
 */
package flipboard.gui.section;
import flipboard.app.R;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.objs.UsageEventV2;
import flipboard.util.SocialHelper;

public class AttributionSmall$$ViewInjector implements ButterKnife.Injector<AttributionSmall> {
    public void inject(ButterKnife.Finder finder, final AttributionSmall target, Object source) {
      View view;
      // findRequiredView fails with the given description when the id is absent, so any layout
      // used with AttributionSmall must contain all three ids.
      view = finder.findRequiredView(source, R.id.attribution_small_title, "field 'titleTextView'");
      target.titleTextView = (FLTextView)view;
      view = finder.findRequiredView(source, R.id.attribution_small_service_icon, "field 'serviceIconImageView'");
      target.serviceIconImageView = (FLImageView)view;
      view = finder.findRequiredView(source, R.id.attribution_small_flip_button, "field 'flipButton' and method 'flipIntoMagazine'");
      target.flipButton = (FLCameleonImageView)view;
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // section and feedItem are read when the click happens, so the share uses whatever
            // bind() stored last; the cast requires the view to sit inside a FlipboardActivity.
            SocialHelper.showFlipShare((FlipboardActivity) target.getContext(), target.section, target.feedItem, UsageEventV2$FlipItemNavFrom.layout);
          }
        }
      );
    }

    public void reset(AttributionSmall target) {
      target.titleTextView = null;
      target.serviceIconImageView = null;
      target.flipButton = null;
    }
}
