/*
 * Handles a click on a section link card: it opens the section from the bound item's section link,
 * tagged as navigated from the layout. The card's context is cast to FlipboardActivity, so the
 * card must be hosted by one.
 */
package flipboard.gui.section.scrolling;
import flipboard.objs.UsageEventV2$SectionNavFrom;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

class SectionLinkItemView$1 implements View.OnClickListener {
    final FeedItem item;

    final SectionLinkItemView view;

    SectionLinkItemView$1(SectionLinkItemView itemView, final FeedItem item) {
        super();
        this.view = itemView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Section section = new Section(this.item.getSectionLink());
        ActivityUtil.openSection((FlipboardActivity) this.view.getContext(), section, UsageEventV2$SectionNavFrom.layout.name());
    }
}
