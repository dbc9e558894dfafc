/*
 * Handles a click on one carousel entry: it wraps the clicked feed item as a section link, tags
 * the navigation as coming from the pagebox, and opens that section through SocialHelper with the
 * carousel view's context.
 */
package flipboard.gui.section.scrolling;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.objs.UsageEventV2$CommonEventData;

import android.os.Bundle;
import android.view.View;

import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.service.Section;
import flipboard.util.SocialHelper;

class MagazineCarouselItem$HorizontalListAdapter$1 implements View.OnClickListener {
    /**
     * Captured on each getView call, so a recycled cell opens the item it currently shows.
     */
    final FeedItem item;

    final MagazineCarouselItem$HorizontalListAdapter adapter;

    MagazineCarouselItem$HorizontalListAdapter$1(MagazineCarouselItem$HorizontalListAdapter adapter, final FeedItem item) {
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Section section = new Section(new FeedSectionLink(item));
        Bundle extras = new Bundle();
        // Both the key and the value are enum constant names, stored in the bundle as plain
        // strings.
        extras.putString(UsageEventV2$CommonEventData.nav_from.name(), UsageEventV2$SectionNavFrom.pagebox.name());
        SocialHelper.openSectionFromLink(section, this.adapter.carouselItem.getContext(), extras);
    }
}
