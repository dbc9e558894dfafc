/*
 * Measures and lays out one flip page itself: the header bar, masthead, background image, cover
 * banner and overlay go at fixed places, and each item view is sized to its template area inside a
 * margin box below the header bar and masthead. Child order sets the drawing order: the background
 * sits at index 0, items and the masthead are inserted just under the header bar, and the banner
 * is added last. loadItems binds the group's items to the views by index, searching wrapper views
 * for one that can take the item, and counts each in a shared counter. prepare wires the header's
 * buttons, whose clicks walk up the parents to the enclosing SectionTabletView's fragment.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.item.PageboxView;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.scrolling.PhoneItemView;
import flipboard.gui.section.scrolling.header.HeaderView;
import flipboard.objs.FeedItem;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One flip page: the section's header bar on top, an optional masthead (the section's title, and
 * its image when the section has one) on the first page, and the item views, each in its area of
 * the group's template, item i in area i. A full-bleed page lets its items run under the header.
 */
public class SectionPage extends ViewGroup implements View.OnClickListener {
    /**
     * The page's items and template; null for pages such as LoadingPage, and then nothing is bound
     * and every item view fills the whole content box.
     */
    public final Group group;
    public final Section section;
    final boolean isTopLevel;
    /**
     * Item views in area order: view i takes group item i and template area i, so this order has
     * to match the group's.
     */
    public final List<View> itemViews = new ArrayList<View>();
    public HeaderView header;
    /** A view laid over the whole page, such as an item opened in place; null when none. */
    public View overlayView;
    /**
     * Drops the margin and the room for the header bar, so items start at the top under the bar
     * and areas get no gaps between them.
     */
    public boolean fullBleed;
    public boolean isCoverPage;
    public boolean isRefreshPage;
    public boolean isAdPage;
    /** Show the item's title on a page holding only an album. */
    public boolean showTitle;
    boolean inverted;
    boolean isImagePage;
    boolean isVideoPage;
    boolean isSectionTilePage;
    boolean isAudioPage;
    boolean openedFromThirdParty;
    boolean headerImageEnabled;
    /**
     * Shown or hidden by onPageReady, depending on whether an overlay covers the page.
     */
    SectionScrubber scrubber;
    /**
     * Counter set from outside and bumped once for each view loadItems hands an item; it may stay
     * null.
     */
    private AtomicInteger itemDisplayedCounter;
    /**
     * Either the title text view or an image holding it; setSectionHeader replaces it, so there is
     * at most one.
     */
    private View masthead;
    private FLImageView backgroundImage;
    private View overlayBanner;
    /**
     * page_margin in pixels: the outer padding of the content box and, halved, the gap on each
     * side of an inner area edge.
     */
    private final int margin;

    public SectionPage(Context context, Group group, Section section, boolean isTopLevel) {
        super(context);
        this.group = group;
        this.section = section;
        this.isTopLevel = isTopLevel;
        this.margin = getResources().getDimensionPixelSize(R.dimen.page_margin);
        this.header = (HeaderView) View.inflate(context, R.layout.section_header, null);
        addView(header.getView());
        // backgroundImage is still null here, so this always starts the page white;
        // applyBackgroundImage turns it dark later.
        setInverted(false);
    }

    public void setItemDisplayedCounter(AtomicInteger counter) {
        this.itemDisplayedCounter = counter;
    }

    /**
     * Dark pages carry light text. A page over the section's background image is always dark.
     * Returns whether the page ended up dark.
     */
    public boolean setInverted(boolean inverted) {
        // Example: after applyBackgroundImage, setInverted(false) still returns true when the
        // section has a background image.
        this.inverted = inverted || (section != null && section.hasBackgroundImage() && backgroundImage != null);
        setBackgroundColor(this.inverted ? Color.BLACK : Color.WHITE);
        return this.inverted;
    }

    public void setIsImagePage(boolean isImagePage) {
        this.isImagePage = isImagePage;
    }

    public void setIsVideoPage(boolean isVideoPage) {
        this.isVideoPage = isVideoPage;
    }

    public void setIsSectionTilePage(boolean isSectionTilePage) {
        this.isSectionTilePage = isSectionTilePage;
    }

    public void setIsAudioPage(boolean isAudioPage) {
        this.isAudioPage = isAudioPage;
    }

    public void setIsOpenedFromThirdParty(boolean openedFromThirdParty) {
        this.openedFromThirdParty = openedFromThirdParty;
    }

    public void setScrubber(SectionScrubber scrubber) {
        this.scrubber = scrubber;
    }

    public void addItemView(View view) {
        // Null views are skipped, so itemViews never holds null; measure and layout call into
        // every entry.
        if (view == null) {
            return;
        }
        itemViews.add(view);
        // Items go below the header bar, which stays on top of full-bleed items.
        addView(view, indexOfChild(header.getView()));
    }

    /** Puts newView where oldView was, in the same area. */
    public void replaceItemView(View oldView, View newView) {
        // An oldView not on this page leaves everything unchanged; otherwise the new view takes
        // both its itemViews slot, and so its template area, and its child position, and so its
        // drawing order.
        int index = itemViews.indexOf(oldView);
        if (index < 0) {
            return;
        }
        itemViews.set(index, newView);
        int childIndex = indexOfChild(oldView);
        removeView(oldView);
        addView(newView, childIndex);
    }

    public void hideHeader() {
        header.getView().setVisibility(GONE);
    }

    public void enableHeaderImage() {
        headerImageEnabled = true;
    }

    /** The masthead of the first page: the section's title, over its image when enabled. */
    public void setSectionHeader(Section section) {
        // Calling this again replaces the old masthead instead of stacking a second one.
        if (masthead != null) {
            removeView(masthead);
        }
        TextView title = new TextView(getContext());
        title.setText(section.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        title.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        title.setPadding(margin, margin, margin, margin);
        // inverted is read now, so for the colour to match the page this should run after
        // setInverted or applyBackgroundImage.
        title.setTextColor(inverted || headerImageEnabled ? Color.WHITE : Color.BLACK);
        // With no image URL the plain title is used, even when the header image is enabled.
        if (headerImageEnabled && section.meta.getImageUrl() != null) {
            FLImageView image = new FLImageView(getContext());
            image.setImage(section.meta.getImageUrl());
            image.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            masthead = image;
        } else {
            masthead = title;
        }
        // Inserted under the header bar like the item views; contentTop adds its height, which
        // onMeasure fixes at a quarter of the page.
        addView(masthead, indexOfChild(header.getView()));
    }

    /** A strip with the section's title across the bottom of its cover page. */
    public void showCoverBanner() {
        TextView banner = new TextView(getContext());
        banner.setText(section.getTitle());
        banner.setTextColor(Color.WHITE);
        // Translucent black behind the white title.
        banner.setBackgroundColor(0x99000000);
        banner.setPadding(margin, margin / 2, margin, margin / 2);
        overlayBanner = banner;
        // Added last, so it is drawn over the other children; onLayout pins it to the bottom edge
        // at its measured height.
        addView(banner);
    }

    /** Puts the section's background image behind the page. */
    public void applyBackgroundImage() {
        // Only the first call adds an image, and only when the section has an image URL; index 0
        // puts it under every other child.
        if (backgroundImage == null && section.meta.getImageUrl() != null) {
            backgroundImage = new FLImageView(getContext());
            backgroundImage.setImage(section.meta.getImageUrl());
            addView(backgroundImage, 0);
            // The page turns dark whatever setInverted was given before.
            setInverted(true);
        }
    }

    /**
     * Gives the header bar its section and wires the page's own buttons: the subsection button of
     * a section with subsections, and the refresh button of a refresh page. Ad and loading pages
     * keep the header hidden.
     */
    public void prepare() {
        if (section != null) {
            header.setItem(section);
            // Shown only for sections with subsections; this page handles its clicks.
            View subsections = header.getView().findViewById(R.id.section_subsection_button);
            subsections.setVisibility(section.hasSubsections() ? VISIBLE : GONE);
            subsections.setOnClickListener(this);
        }
        // Searched in the whole page, so it is found only on pages whose item views contain it.
        View refresh = findViewById(R.id.section_refresh_button);
        if (refresh != null) {
            refresh.setOnClickListener(this);
        }
        // Runs after the header got its section, so an ad page's header is set up but stays
        // hidden.
        if (isAdPage) {
            hideHeader();
        }
    }

    /** The page's buttons act on the section fragment showing it. */
    @Override
    public void onClick(View view) {
        SectionFragment fragment = null;
        // Walks up to the first SectionTabletView; a page not inside one finds no fragment, and
        // the click does nothing.
        for (android.view.ViewParent parent = getParent(); parent != null && fragment == null; parent = parent.getParent()) {
            if (parent instanceof SectionTabletView) {
                fragment = ((SectionTabletView) parent).fragment;
            }
        }
        if (fragment == null) {
            return;
        }
        // Any other view refreshes the section, which covers the refresh button.
        if (view.getId() == R.id.section_subsection_button) {
            fragment.onSubsectionClicked(view);
        } else {
            fragment.refreshSection();
        }
    }

    /** Hands each item view its item, in area order. Pageboxes get the group's sidebar too. */
    public void loadItems() {
        if (group == null) {
            return;
        }
        // Stops at the shorter of views and items: with 3 views and 2 items the third view is left
        // unbound.
        for (int i = 0; i < itemViews.size() && i < group.items.size(); i++) {
            FeedItem item = group.items.get(i);
            View view = itemViews.get(i);
            bind(view, item);
            // A tag set earlier is kept, and pagebox views get no item tag.
            if (view.getTag() == null && !"pagebox".equals(item.type)) {
                view.setTag(item);
            }
            // Counted for every view handed an item, even when bind found nothing in it that could
            // take the item.
            if (itemDisplayedCounter != null) {
                itemDisplayedCounter.incrementAndGet();
            }
        }
        onPageReady();
    }

    /**
     * Returns whether some view took the item. Known item views are bound directly, and other view
     * groups are searched depth-first, child by child, stopping at the first that binds, so at
     * most one nested view gets the item. The checks run in this order, so a known item view that
     * is also a ViewGroup is bound and not searched.
     */
    private boolean bind(View view, FeedItem item) {
        if (view instanceof PageboxView) {
            ((PageboxView) view).setItem(section, item);
            if (group.sidebarGroup != null) {
                ((PageboxView) view).setPagebox(group.sidebarGroup);
            }
            return true;
        } else if (view instanceof PhoneItemView) {
            ((PhoneItemView) view).bindItem(section, item);
            return true;
        } else if (view instanceof TabletItem) {
            ((TabletItem) view).setItem(section, item);
            return true;
        } else if (view instanceof ViewGroup) {
            // Wrappers such as ScrollItemWrapper hold the item view inside.
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (bind(viewGroup.getChildAt(i), item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sets the pageboxes on this page again, after the section's sidebar data changed. */
    public void updateSidebar() {
        if (group == null || group.sidebarGroup == null) {
            return;
        }
        for (int i = 0; i < itemViews.size() && i < group.items.size(); i++) {
            // Only pagebox slots are bound again; the other item views are left as they are.
            if ("pagebox".equals(group.items.get(i).type)) {
                bind(itemViews.get(i), group.items.get(i));
            }
        }
    }

    /** Called once the items are bound. */
    public void onPageReady() {
        // The scrubber is hidden while an overlay covers the page.
        if (scrubber != null) {
            scrubber.setVisibility(overlayView == null ? VISIBLE : GONE);
        }
    }

    /** The navigation drawer opened over this page: an opened overlay is closed. */
    public void onDrawerOpened() {
        // The overlay is removed and forgotten, so measure, layout and the scrubber treat the page
        // as uncovered.
        if (overlayView != null) {
            removeView(overlayView);
            overlayView = null;
        }
    }

    private boolean isPortrait() {
        // Anything that is not landscape, an undefined orientation included, counts as portrait.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The area rectangle of item i inside the content box, as left, top, right, bottom. */
    private int[] areaBounds(int i, int left, int top, int right, int bottom) {
        // Area values are fractions of the content box. Example: a box from 0 to 1000 wide, an
        // area at x 0.5 with width 0.5 and a margin of 20 give l = 500 and r = 1000; l is not the
        // box's left edge so it moves to 510, while r equals the right edge and stays, so the area
        // spans 510 to 1000.
        int width = right - left;
        int height = bottom - top;
        if (group != null && group.template != null) {
            List<SectionPageTemplate$Area> areas = group.template.getAreas(isPortrait());
            // A single item view, or an index past the template's areas, fills the whole box.
            if (itemViews.size() > 1 && i < areas.size()) {
                SectionPageTemplate$Area area = areas.get(i);
                boolean portrait = isPortrait();
                int l = left + Math.round(area.getX(portrait) * width);
                int t = top + Math.round(area.getY(portrait) * height);
                int r = l + Math.round(area.getWidth(portrait) * width);
                int b = t + Math.round(area.getHeight(portrait) * height);
                // Neighbouring areas keep a margin between them.
                int half = fullBleed ? 0 : margin / 2;
                // Edges on the box border get no extra gap, since the box padding already gives
                // one; inner edges move in by half a margin, so two neighbours end a full margin
                // apart.
                return new int[] {l == left ? l : l + half, t == top ? t : t + half, r == right ? r : r - half, b == bottom ? b : b - half};
            }
        }
        return new int[] {left, top, right, bottom};
    }

    private int contentTop() {
        View headerView = header.getView();
        // The header bar's height counts only when it is shown and the page is not full bleed,
        // while the masthead always pushes the items down.
        int top = fullBleed || headerView.getVisibility() == GONE ? 0 : headerView.getMeasuredHeight();
        if (masthead != null) {
            top += masthead.getMeasuredHeight();
        }
        return top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The page takes the size its parent offers, whatever the spec modes are.
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // AT_MOST lets the header bar choose its own height, which contentTop then uses.
        header.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        if (masthead != null) {
            // The masthead is fixed at a quarter of the page height: a 1600 pixel page gives a 400
            // pixel masthead.
            masthead.measure(exactWidth, MeasureSpec.makeMeasureSpec(height / 4, MeasureSpec.EXACTLY));
        }
        if (backgroundImage != null) {
            backgroundImage.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (overlayBanner != null) {
            overlayBanner.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        if (overlayView != null) {
            overlayView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The same box as in onLayout, so each item is measured at exactly the size it is later
        // laid out at.
        int pad = fullBleed ? 0 : margin;
        int top = contentTop();
        for (int i = 0; i < itemViews.size(); i++) {
            int[] bounds = areaBounds(i, pad, top + pad, width - pad, height - pad);
            // Math.max keeps the sizes from going negative when the header bar, masthead and
            // margins together are taller than the page.
            itemViews.get(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, bounds[2] - bounds[0]), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, bounds[3] - bounds[1]), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (backgroundImage != null) {
            backgroundImage.layout(0, 0, width, height);
        }
        View headerView = header.getView();
        // Same rule as contentTop without the masthead, which puts the masthead just under the
        // header bar.
        int top = fullBleed || headerView.getVisibility() == GONE ? 0 : headerView.getMeasuredHeight();
        if (masthead != null) {
            masthead.layout(0, top, width, top + masthead.getMeasuredHeight());
        }
        int pad = fullBleed ? 0 : margin;
        int contentTop = contentTop();
        for (int i = 0; i < itemViews.size(); i++) {
            int[] bounds = areaBounds(i, pad, contentTop + pad, width - pad, height - pad);
            itemViews.get(i).layout(bounds[0], bounds[1], bounds[2], bounds[3]);
        }
        // The header bar always sits at the top at its measured height, even on full-bleed pages
        // where the items begin under it.
        headerView.layout(0, 0, width, headerView.getMeasuredHeight());
        if (overlayBanner != null) {
            overlayBanner.layout(0, height - overlayBanner.getMeasuredHeight(), width, height);
        }
        if (overlayView != null) {
            // The overlay fills the whole page.
            overlayView.layout(0, 0, width, height);
        }
    }
}
