/*
 * Builds the pages in onCreate from the ids the intent lists, adds the item FeedActivity found,
 * and closes at once when the list is still empty. A ViewPager over that list moves feedItem
 * whenever a page is selected; each selection counts a flip and marks the new item read through
 * the manager. showItem, refreshItem and removeItem keep the pager in step with the list as items
 * change. finish packs the last item id, the flips, the active time and the ad page count into the
 * result, then sends the exit event with trackExit.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragment$DetailAcititySnapshotMessage;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * An item read in full: its image, title, byline and text, with the way to the original. Given
 * "extra_item_ids", the user pages through those items of the section; otherwise only the item of
 * "extra_current_item" shows. Each item shown is marked read. The result tells the section which
 * item was seen last and how many were flipped, so it can follow.
 */
public class DetailActivity extends FeedActivity implements ViewPager.OnPageChangeListener {
    /**
     * The section page the detail opened from, drawn by the section screen for the opening
     * transition; cleared when the section is done with it.
     */
    public static Bitmap snapshot;

    /**
     * The pages in order: a position in this list is the page number used by setCurrentItem and
     * received by onPageSelected.
     */
    final List<FeedItem> items = new ArrayList<FeedItem>();
    ViewPager pager;
    /**
     * Counts selections only after the listener is attached, so the first jump to the current item
     * is not a flip.
     */
    int flipCount;
    /**
     * The "source" value of the content discovery bundle, or null when the intent has none; both
     * the enter and the exit events send it.
     */
    String detailSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] ids = getIntent().getStringArrayExtra("extra_item_ids");
        // Without a section or without ids the list stays empty here; ids the section does not
        // find are skipped, so the list can be shorter than the ids.
        if (section != null && ids != null) {
            for (String id : ids) {
                FeedItem item = section.findItemById(id);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        // The current item goes first when the list does not contain it, so it always has a page;
        // e.g. ids [b, c] with current item a give [a, b, c].
        if (feedItem != null && !items.contains(feedItem)) {
            items.add(0, feedItem);
        }
        // No id matched and there is no current item; finish then sends no result, since feedItem
        // is still null.
        if (items.isEmpty()) {
            finish();
            return;
        }
        // Given ids but no current item, the first item found is the one shown.
        if (feedItem == null) {
            feedItem = items.get(0);
        }
        // The section screen draws its page behind the detail, for the way in and back out.
        if (getIntent().getBooleanExtra("extra_opened_from_section_fragment", false)) {
            // The window uses the snapshot only if it is already set when post returns; otherwise
            // the window keeps its usual background.
            SectionFragment.bus.post(new SectionFragment$DetailAcititySnapshotMessage(section.getSectionId(), feedItem.id));
            if (snapshot != null) {
                getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), snapshot));
            }
        }
        setContentView(R.layout.activity_detail);
        ((FLTextView) findViewById(R.id.actionbar_title)).setText(section.getTitle());
        pager = (ViewPager) findViewById(R.id.detail_pager);
        pager.setAdapter(new DetailActivity$DetailPagerAdapter(this));
        // Jumps to the current item without animation; indexOf finds it because the steps above
        // put feedItem in the list.
        pager.setCurrentItem(items.indexOf(feedItem), false);
        pager.setOnPageChangeListener(this);
        // Marked read here because onPageSelected does not fire for the first page shown.
        manager.markItemRead(section, feedItem);

        Bundle source = getIntent().getBundleExtra("extra_content_discovery_from_source");
        detailSource = source != null ? source.getString("source") : null;
        trackEnter(feedItem, section, detailSource);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every selection counts, including a return to a page already seen, so paging a, b, a
        // gives 2.
        flipCount++;
        feedItem = items.get(position);
        manager.markItemRead(section, feedItem);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void showItem(FeedItem item, Section section) {
        // Pages only for the same section object and an item on one of the pages; the base then
        // sets section and feedItem and calls refreshItem.
        if (this.section == section && items.contains(item) && pager != null) {
            pager.setCurrentItem(items.indexOf(item));
        }
        super.showItem(item, section);
    }

    @Override
    public void refreshItem(FeedItem item) {
        if (pager != null) {
            // Redraws every page; the item argument does not pick one.
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void removeItem(FeedItem item) {
        // Dropped from the pages before the base runs; if it was the item shown, the base finishes
        // the screen and the result still carries its id.
        items.remove(item);
        super.removeItem(item);
        // A screen the base is already closing is left as it is; otherwise an emptied list closes
        // the screen and a non-empty one redraws.
        if (!isFinishing() && pager != null) {
            if (items.isEmpty()) {
                finish();
            } else {
                pager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void finish() {
        if (feedItem != null) {
            // Stored time plus the stretch still running while the screen is resumed; e.g. 4000 ms
            // stored and resumed 1500 ms ago give 5500.
            long time = activeTime + (activeSince > 0 ? System.currentTimeMillis() - activeSince : 0);
            Intent result = new Intent();
            result.putExtra("extra_result_item_id", feedItem.id);
            result.putExtra("usage_intent_extra_flipcount", flipCount);
            result.putExtra("extra_result_active_time", time);
            // -1 means the caller sent no ad count, and then none is returned; otherwise the count
            // moves on by the flips, e.g. 3 plus 2 flips returns 5.
            int pagesSinceLastAd = getIntent().getIntExtra("pages_since_last_ad", -1);
            if (pagesSinceLastAd >= 0) {
                result.putExtra("pages_since_last_ad", pagesSinceLastAd + flipCount);
            }
            setResult(RESULT_OK, result);
            // items.size() reports the pages available, not the pages seen.
            trackExit(feedItem, section, items.size(), flipCount, time, detailSource);
        }
        super.finish();
    }

    /**
     * Usage: an item was opened in detail, from the given source (e.g. "section").
     */
    public static void trackEnter(FeedItem item, Section section, String source) {
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.item);
        addItemProperties(event, item, section);
        event.setProperty(UsageEventV2$CommonEventData.source, source);
        event.sendAsync();
    }

    /**
     * Usage: the detail of an item was left after pageCount items, flipCount flips and timeSpent
     * milliseconds.
     */
    public static void trackExit(FeedItem item, Section section, int pageCount, int flipCount, long timeSpent, String source) {
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.item);
        addItemProperties(event, item, section);
        event.setProperty(UsageEventV2$CommonEventData.number_items, Integer.valueOf(pageCount));
        event.setProperty(UsageEventV2$CommonEventData.flip_count, Integer.valueOf(flipCount));
        event.setProperty(UsageEventV2$CommonEventData.time_spent, Long.valueOf(timeSpent));
        event.setProperty(UsageEventV2$CommonEventData.source, source);
        event.sendAsync();
    }

    static void addItemProperties(UsageEventV2 event, FeedItem item, Section section) {
        // Item and section are each skipped when null, so an event can go out with neither.
        if (item != null) {
            event.setProperty(UsageEventV2$CommonEventData.item_id, item.id);
            event.setProperty(UsageEventV2$CommonEventData.item_type, item.type);
            event.setProperty(UsageEventV2$CommonEventData.partner_id, item.getPartnerId());
        }
        if (section != null) {
            event.setProperty(UsageEventV2$CommonEventData.section_id, section.getSectionId());
        }
    }
}
