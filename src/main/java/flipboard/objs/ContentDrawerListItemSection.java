/*
 * Base section row whose title here is sectionTitle; subclasses replace getTitle, and
 * getSectionTitle falls back to that title.
 */
package flipboard.objs;

import java.util.List;

/**
 * A row that opens a section: remoteId is the section to open, serviceId the service it belongs
 * to and sectionTitle the name the section gets when it is opened (when it differs from the row's
 * title). Subclasses hold the title. childItems caches the rows of an expandable entry.
 */
public class ContentDrawerListItemSection extends ContentDrawerListItem {

    public String remoteId;
    public String serviceId;
    public String sectionTitle;
    public transient List<ContentDrawerListItem> childItems;

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public String getTitle() {
        return sectionTitle;
    }

    public String getSectionTitle() {
        // In this class both choices are sectionTitle; in ConfigService a null sectionTitle falls
        // back to the display name, e.g. "Twitter".
        return sectionTitle != null ? sectionTitle : getTitle();
    }

    @Override
    public boolean hasContent() {
        // A row counts as having content only with a section to open, whatever its title.
        return remoteId != null;
    }
}
