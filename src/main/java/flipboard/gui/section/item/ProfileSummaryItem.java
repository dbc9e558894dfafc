/*
 * Builds one line per non-empty sidebar group of the section's metadata and shows them under a
 * fixed title; like the bio item, it does not call super.setItem.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.R;
import flipboard.gui.item.ItemViewBase;
import flipboard.objs.FeedItem;
import flipboard.objs.SidebarGroup;
import flipboard.service.Section;

/**
 * Beside the bio on a tablet profile page: what the person has, one line per group of their
 * profile (magazines, contributions...) with its count.
 */
public class ProfileSummaryItem extends ItemViewBase {
    public ProfileSummaryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        StringBuilder summary = new StringBuilder();
        if (section.meta.sidebarGroups != null) {
            for (SidebarGroup group : section.meta.sidebarGroups) {
                if (group.hasItems()) {
                    if (summary.length() > 0) {
                        summary.append('\n');
                    }
                    // Lines read title, colon, count, with the group id when there is no title,
                    // e.g. Magazines: 3; newlines go only between lines, so none trails.
                    summary.append(group.title != null ? group.title : group.id).append(": ").append(group.items.size());
                }
            }
        }
        show(titleView, getResources().getString(R.string.profile_summary_title));
        // With no groups, or only empty ones, the text is empty.
        show(textView, summary);
    }
}
