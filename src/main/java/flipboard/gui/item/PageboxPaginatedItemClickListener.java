/*
 * Handles a tap on a carousel magazine tile. It reports ad click tracking when the item has
 * tracking URLs, records a pagebox_tap usage event describing the carousel and the target, and
 * opens a section built from the tapped item. It reads section, renderHints, type and itemCount
 * from the carousel, so setItem and setPagebox must both have run before any tap.
 */
package flipboard.gui.item;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.service.FLAdManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

class PageboxPaginatedItemClickListener implements View.OnClickListener {
    final FeedItem item;
    final PageboxPaginatedCarousel carousel;

    PageboxPaginatedItemClickListener(PageboxPaginatedCarousel carousel, FeedItem item) {
        this.carousel = carousel;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.clickTrackingUrls != null) {
            FLAdManager.trackClick(item.clickTrackingUrls, null);
        }
        // The target section is built before the event so its id can be logged as target_id.
        Section targetSection = new Section(new FeedSectionLink(item));
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.pagebox_tap,
                UsageEventV2$EventCategory.section);
        event.setProperty(UsageEventV2$CommonEventData.section_id, carousel.section.getSectionId());
        event.setProperty(UsageEventV2$CommonEventData.display_style, carousel.renderHints.type);
        event.setProperty(UsageEventV2$CommonEventData.type, carousel.type);
        event.setProperty(UsageEventV2$CommonEventData.number_items, carousel.itemCount);
        event.setProperty(UsageEventV2$CommonEventData.page_num, carousel.renderHints.pageIndex);
        event.setProperty(UsageEventV2$CommonEventData.target_id, targetSection.getSectionId());
        event.sendAsync();
        // The carousel's context is cast to FlipboardActivity, so the carousel must be shown
        // inside one.
        ActivityUtil.openSection((FlipboardActivity)carousel.getContext(), targetSection, UsageEventV2$SectionNavFrom.pagebox.name());
    }
}
