/*
 * Builds flip pages in three ways: one item on a template, one pagebox on the backup template, or
 * a scored layout of waiting items chosen a few at a time. The scoring constructor calls
 * tallestArea to seat any pagebox, then scoreItem for each area and candidate, and adds up the
 * winners into score. Pages are written to a Parcel as ids and types. fromParcel, reached through
 * CREATOR, rebuilds them by looking the ids up in the current user's sections, and isValid reports
 * whether that worked.
 */
package flipboard.gui.section;

import android.os.Parcel;
import android.os.Parcelable;

import flipboard.app.FlipboardApplication;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.objs.SidebarGroup;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * One flip page of a section: a page template and the items in its areas, item i in area i. The
 * template constructor picks, for each area in turn, the best fitting of the next few waiting
 * items, and score says how well the whole page fits; SectionFragment keeps the best scoring
 * template. Saved across restarts as ids, and found again in the section when restored.
 */
public class Group implements Parcelable {
    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<Group> CREATOR = new Group$1();

    /** How many waiting items past the first free one an area may take. */
    static final int LOOKAHEAD = 3;
    /** Taking an item ahead of one that waits longer costs this much per place skipped. */
    static final int SKIP_PENALTY = 40;

    public final SectionPageTemplate template;
    /**
     * Only a complete page keeps item i in area i; an incomplete one drops its empty areas, which
     * shifts later items forward.
     */
    public final List<FeedItem> items;
    public SidebarGroup sidebarGroup;
    public GroupFranchiseMeta franchiseMeta;
    public boolean hasSectionHeader;
    public boolean isInterstitial;
    /**
     * Set only by the scoring constructor; the other constructors leave it at 0.
     */
    public int score;
    /** Number of the first item on an enumerated page, else -1. */
    public int enumerationStart = -1;

    /** A page of one item on the template, such as a cover, an album or an ad. */
    public Group(Section section, SectionPageTemplate template, FeedItem item, boolean hasSectionHeader) {
        this.template = template;
        this.items = new ArrayList<FeedItem>(1);
        this.items.add(item);
        this.hasSectionHeader = hasSectionHeader;
    }

    /**
     * Called only by fromParcel, which may pass a list holding nulls for items it did not find.
     */
    private Group(SectionPageTemplate template, List<FeedItem> items) {
        this.template = template;
        this.items = items;
    }

    /** A page given over to one pagebox, such as a carousel. */
    public Group(Section section, SidebarGroup sidebarGroup) {
        // The pagebox is stood in for by a synthetic item of type "pagebox", so the page holds one
        // item like any other single-item page.
        this(section, SectionFragment.getBackupTemplate(), pageboxItem(sidebarGroup), false);
        this.sidebarGroup = sidebarGroup;
    }

    /**
     * Lays the first waiting items out on the template. With a sidebar group, its pagebox takes the
     * tallest area. The waiting list is not changed; the caller removes what the page took.
     */
    public Group(Section section, SectionPageTemplate template, List<FeedItem> waitingItems, SidebarGroup sidebarGroup, boolean isPortrait, int viewWidth, int viewHeight) {
        this.template = template;
        List<SectionPageTemplate$Area> areas = template.getAreas(isPortrait);
        FeedItem[] placed = new FeedItem[areas.size()];
        int pageboxArea = -1;
        // A one-area template has no room for items beside a pagebox, so the pagebox is not placed
        // and the page is marked incomplete.
        if (sidebarGroup != null && areas.size() > 1) {
            pageboxArea = tallestArea(areas, isPortrait);
            placed[pageboxArea] = pageboxItem(sidebarGroup);
            this.sidebarGroup = sidebarGroup;
        }
        // Works on a copy, so picks can be removed without touching the caller's list.
        List<FeedItem> candidates = new ArrayList<FeedItem>(waitingItems);
        int total = 0;
        // A pagebox needs a page with room for items beside it.
        boolean complete = sidebarGroup == null || pageboxArea >= 0;
        for (int a = 0; a < areas.size(); a++) {
            if (a == pageboxArea) {
                continue;
            }
            int best = -1;
            int bestScore = Integer.MIN_VALUE;
            // Weighs candidates 0 through LOOKAHEAD, four at most, or fewer when the list is
            // shorter.
            int limit = Math.min(candidates.size(), LOOKAHEAD + 1);
            for (int c = 0; c < limit; c++) {
                // Example: if the first candidate scores 150 and the third 260, the third nets 260
                // - 2*40 = 180 and wins; at 220 it would net 140 and the first would stay.
                int itemScore = scoreItem(viewWidth, viewHeight, areas.get(a), section, candidates.get(c), isPortrait) - c * SKIP_PENALTY;
                // The strict comparison keeps the earlier candidate on a tie, so waiting order
                // wins when the fit is equal.
                if (itemScore > bestScore) {
                    bestScore = itemScore;
                    best = c;
                }
            }
            // best stays -1 only when no candidates are left; the loop stops there and the
            // remaining areas stay empty.
            if (best < 0) {
                complete = false;
                break;
            }
            // Removing the pick shifts the rest forward, so the next area's lookahead starts again
            // from the oldest item still waiting.
            placed[a] = candidates.remove(best);
            // The skip penalty counts in the total, so layouts that reorder items score lower than
            // ones that keep the waiting order.
            total += bestScore;
        }
        this.items = new ArrayList<FeedItem>(areas.size());
        for (FeedItem item : placed) {
            if (item != null) {
                this.items.add(item);
            }
        }
        // A page that can't fill its template never wins.
        this.score = complete ? total : Integer.MIN_VALUE / 2;
    }

    private static FeedItem pageboxItem(SidebarGroup sidebarGroup) {
        FeedItem item = new FeedItem();
        item.type = "pagebox";
        item.id = "pagebox_" + sidebarGroup.id;
        return item;
    }

    private static int tallestArea(List<SectionPageTemplate$Area> areas, boolean isPortrait) {
        int tallest = 0;
        float best = 0;
        for (int i = 0; i < areas.size(); i++) {
            SectionPageTemplate$Area area = areas.get(i);
            // Divides height by width of the area's page fractions, with width floored at 0.01 to
            // avoid dividing by zero. Example: a 0.5x0.5 area has ratio 1 and a 0.5x1.0 area ratio
            // 2, so the second is chosen. Ties keep the earlier area, and index 0 is returned if
            // no ratio is above 0.
            float ratio = area.getHeight(isPortrait) / Math.max(0.01f, area.getWidth(isPortrait));
            if (ratio > best) {
                best = ratio;
                tallest = i;
            }
        }
        return tallest;
    }

    /**
     * How well an item fits an area of a page of viewWidth x viewHeight pixels. Pictures want room
     * in about their own shape, and small pictures don't want to be blown up; text wants room for
     * its length; a status wants a small area.
     */
    public static int scoreItem(int viewWidth, int viewHeight, SectionPageTemplate$Area area, Section section, FeedItem item, boolean isPortrait) {
        // Area sizes are fractions of the page, so they are scaled to pixels here; areaShare is
        // the fraction of the page the area covers.
        float areaWidth = area.getWidth(isPortrait) * viewWidth;
        float areaHeight = area.getHeight(isPortrait) * viewHeight;
        float areaShare = area.getWidth(isPortrait) * area.getHeight(isPortrait);
        int score = 100;
        Image image = item.hasImage() ? item.getImage() : null;
        boolean pictureItem = item.isImage() || item.isVideo() || item.isAlbum();
        // Example on an 800x1200 view: a 0.5 by 1.0 area is 400x1200 pixels with share 0.5. A
        // 600x1800 picture has the same shape, so shapeFit is 1 and the score is 100 + 100 + 50 =
        // 250. It takes no small-picture penalty if not flagged small, since 600 is over half of
        // 400, and a picture item then adds 60.
        if (image != null && image.width > 0 && image.height > 0) {
            float imageRatio = (float) image.width / image.height;
            float areaRatio = areaWidth / Math.max(1f, areaHeight);
            // 1.0 for the same shape, down to 0 for shapes twice as wide or tall as the other.
            float shapeFit = Math.max(0f, 1f - Math.abs((float) Math.log(imageRatio / areaRatio)) / 0.7f);
            score += (int) (shapeFit * 200 * areaShare) + (int) (areaShare * 100);
            if (image.isSmall() || image.width < areaWidth / 2) {
                // A small picture would be blown up in a large area.
                score -= (int) (areaShare * 250);
            }
        } else if (pictureItem) {
            // A picture, video or album without a sized image is pushed down in every area.
            score -= 300;
        } else {
            String text = item.getExcerpt() != null ? item.getExcerpt() : item.getText();
            int length = text == null ? 0 : text.length();
            // About 600 characters fill a full page; an empty big area looks bare.
            float textShare = Math.min(1f, length / 600f);
            // Example: 300 characters give textShare 0.5. That adds 100 in a half-page area, 100 -
            // 75 = 25 in a full-page area, and 100 - 60 = 40 in a tenth-page area.
            score += (int) (100 - Math.abs(textShare - areaShare) * 150);
        }
        // Example: a status in a quarter-page area gains 60, while in a full-page area it loses
        // 150.
        if ("status".equals(item.type)) {
            score += areaShare < 0.35f ? 60 : -(int) (areaShare * 150);
        }
        // Picture items gain more the larger the area, which pulls them toward big areas.
        if (pictureItem) {
            score += (int) (areaShare * 120);
        }
        return score;
    }

    public boolean containsType(String type) {
        for (FeedItem item : items) {
            if (type.equals(item.type)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCoverGroup() {
        return containsType("sectionCover") || containsType("synthetic-client-app-cover");
    }

    /** A restored page is valid when its template and all of its items were found again. */
    public boolean isValid() {
        if (template == null || items.isEmpty() || items.contains(null)) {
            return false;
        }
        // Runs only after the null check above, because containsType reads every item's type and
        // would fail on a null item.
        return !containsType("pagebox") || sidebarGroup != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written as ids: the section, the template name, each item's id and type, the sidebar. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        List<String> ids = new ArrayList<String>(items.size());
        List<String> types = new ArrayList<String>(items.size());
        for (FeedItem item : items) {
            ids.add(item.id);
            types.add(item.type);
        }
        // The write order must match the read order in fromParcel exactly, field for field.
        out.writeString(template == null ? null : template.name);
        out.writeStringList(ids);
        out.writeStringList(types);
        out.writeString(sidebarGroup == null ? null : sidebarGroup.id);
        // Only the franchise item's id and page position are saved; title and franchise id are
        // read back from the found item, and remoteId and sectionTitle are not saved.
        out.writeString(franchiseMeta == null || franchiseMeta.item == null ? null : franchiseMeta.item.id);
        out.writeInt(franchiseMeta == null ? 0 : franchiseMeta.pageIndex);
        out.writeInt(franchiseMeta == null ? 0 : franchiseMeta.pageCount);
        out.writeInt(hasSectionHeader ? 1 : 0);
        out.writeInt(isInterstitial ? 1 : 0);
        out.writeInt(enumerationStart);
    }

    /** The section of a restored page is the one the item ids are found in. */
    static Group fromParcel(Parcel in) {
        String templateName = in.readString();
        List<String> ids = new ArrayList<String>();
        List<String> types = new ArrayList<String>();
        in.readStringList(ids);
        in.readStringList(types);
        String sidebarId = in.readString();
        String franchiseItemId = in.readString();
        int franchisePage = in.readInt();
        int franchisePages = in.readInt();
        boolean sectionHeader = in.readInt() != 0;
        boolean interstitial = in.readInt() != 0;
        int enumeration = in.readInt();

        SectionPageTemplate template = templateName == null ? null : FlipboardApplication.instance.getTemplate(templateName);
        List<Section> sections = FlipboardManager.instance.currentUser.sections;
        Section section = null;
        List<FeedItem> found = new ArrayList<FeedItem>(ids.size());
        // ids and types were written as parallel lists, so index i of each describes the same
        // item.
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            String type = types.get(i);
            FeedItem item = null;
            // Synthetic and pagebox items belong to no section, so they are rebuilt bare from
            // their saved id and type.
            if (type != null && (type.startsWith("synthetic") || type.equals("pagebox"))) {
                item = new FeedItem();
                item.type = type;
                item.id = id;
            } else if (id != null) {
                // The section found for an earlier item is searched first. On a miss, every user
                // section is searched in order, and the one holding the item becomes the section
                // for later lookups. An item found nowhere is added as null, which makes isValid
                // false.
                item = section == null ? null : section.findItemById(id);
                for (int s = 0; s < sections.size() && item == null; s++) {
                    item = sections.get(s).findItemById(id);
                    if (item != null) {
                        section = sections.get(s);
                    }
                }
            }
            found.add(item);
        }
        Group group = new Group(template, found);
        group.hasSectionHeader = sectionHeader;
        group.isInterstitial = interstitial;
        group.enumerationStart = enumeration;
        // A page whose items are all synthetic finds no section, so its sidebar and franchise are
        // not restored, and a pagebox page then fails isValid.
        if (sidebarId != null && section != null && section.meta.sidebarGroups != null) {
            for (SidebarGroup sidebar : section.meta.sidebarGroups) {
                if (sidebarId.equals(sidebar.id)) {
                    group.sidebarGroup = sidebar;
                }
            }
        }
        if (franchiseItemId != null && section != null) {
            FeedItem franchiseItem = section.findItemById(franchiseItemId);
            if (franchiseItem != null) {
                group.franchiseMeta = new GroupFranchiseMeta(franchiseItem);
                group.franchiseMeta.title = franchiseItem.title;
                group.franchiseMeta.franchiseId = franchiseItem.franchiseId;
                group.franchiseMeta.pageIndex = franchisePage;
                group.franchiseMeta.pageCount = franchisePages;
            }
        }
        return group;
    }
}
