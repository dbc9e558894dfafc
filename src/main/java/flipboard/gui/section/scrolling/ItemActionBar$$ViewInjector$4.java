/*
 * Click listener for the related topic tag. It builds a section from the bar's topic and follows
 * it for the current user when the user lacks it. It then opens that section, passing the topic
 * tag as source and the bound section's id as origin.
 */
package flipboard.gui.section.scrolling;
import flipboard.objs.UsageEventV2$SectionNavFrom;

import android.os.Bundle;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.io.UsageManager;
import flipboard.objs.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

final class ItemActionBar$$ViewInjector$4 implements View.OnClickListener {
    final ItemActionBar itemActionBar;

    ItemActionBar$$ViewInjector$4(ItemActionBar itemActionBar) {
        this.itemActionBar = itemActionBar;
    }

    @Override
    public final void onClick(View view) {
        UsageManager.instance.countEvent("topicButtonTapped");
        // topic is set by bind, and the tag is hidden whenever bind finds no topic, so a visible
        // tag has one.
        Section section = new Section(itemActionBar.topic);
        Bundle sectionLaunchExtras = new Bundle();
        sectionLaunchExtras.putString("source", UsageEventV2$SectionNavFrom.topic_tag.name());
        // The origin is the remote id of the section the bar was bound to, not of the topic.
        sectionLaunchExtras.putString("originSectionIdentifier", itemActionBar.section.meta.remoteId);

        // Follow the section if this is not yet followed
        if (FlipboardManager.instance.currentUser.getSectionById(section.meta.remoteId) == null) {
            // The lookup by remote id stops repeated taps from adding the same section twice.
            FlipboardManager.instance.currentUser.addSection(section);
        }
        FlipboardActivity activity = (FlipboardActivity) itemActionBar.getContext();
        activity.startActivity(section.createIntent(activity, sectionLaunchExtras));
    }
}
