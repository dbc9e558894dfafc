/*
 * Builds a single-item page with no section header, carrying the ad asset shown on it.
 */
package flipboard.gui.section;

import flipboard.objs.FeedItem;
import flipboard.objs.SectionPageTemplate;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.Section;

/**
 * The page of one full-page ad. Ad pages are never saved: a restored section asks for fresh ads.
 */
public class Group$AdGroup extends Group {
    /**
     * Kept next to the page's one item so the page can show the ad it was built for.
     */
    public final FLAdManager$AdAsset adAsset;

    public Group$AdGroup(Section section, SectionPageTemplate template, FeedItem item, FLAdManager$AdAsset adAsset) {
        super(section, template, item, false);
        this.adAsset = adAsset;
    }
}
