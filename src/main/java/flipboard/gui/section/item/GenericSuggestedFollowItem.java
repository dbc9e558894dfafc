/*
 * Shows a pagebox of suggested users or topics, one row per suggestion with a follow button, built
 * from the first sidebar group of a feed item. setPagebox, or bindItem when the enable_scrolling
 * preference is on, feeds populateSuggestions, which rebuilds the links list and creates rows for
 * only the first listRowCount links. When a row is swiped away or its follow button is clicked,
 * the shared dismiss callback rebinds that same view through getRowView to the link at
 * nextRowIndex. Once no links are left, the row is hidden and counted in dismissedCount, which
 * onDraw uses to skip dividers for hidden rows. While attached, the view observes the current user
 * and updates or prepends links when following changes.
 */
package flipboard.gui.section.item;
import flipboard.service.User$Message;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.objs.UsageEventV2$FollowFrom;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.SidebarGroup$RenderHints;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.item.PageboxView;
import flipboard.gui.section.scrolling.PhoneItemView;
import flipboard.gui.swipe.SwipeDismissTouchListener;
import flipboard.gui.swipe.SwipeDismissTouchListener$DismissCallback;
import flipboard.gui.swipe.SwipeableLinearLayout;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.SidebarGroup;
import flipboard.objs.UsageEventV2;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used to show a list of suggested users or topics to follow.
 */
public class GenericSuggestedFollowItem extends FrameLayout implements PageboxView, PhoneItemView, Flap$JSONResultObserver, Observer {
    /**
     * View fields filled by the view injector in onFinishInflate; they are null until then.
     */
    protected SwipeableLinearLayout suggestedUserList;
    protected FLTextView headerTitle;
    protected FLImageView backgroundImage;
    protected LinearLayout rowContainer;

    /**
     * One link per suggestion item, in item order; only the first listRowCount have rows at first,
     * and the rest wait until nextRowIndex reaches them.
     */
    protected ArrayList<FeedSectionLink> links = new ArrayList<FeedSectionLink>();
    /**
     * The default of 5 holds only until populateSuggestions recomputes the count from screen width
     * or setListRowCount changes it.
     */
    private int listRowCount = 5;
    /**
     * Index into links of the next link a dismissed row is rebound to; it rises by one for each
     * dismissal while links remain.
     */
    int nextRowIndex = listRowCount;
    /**
     * Rows made invisible because no link was left to fill them; onDraw subtracts it so hidden
     * rows get no divider.
     */
    int dismissedCount;

    /**
     * Supplies header text, background image and the suggestion items; setPagebox builds it and
     * bindItem replaces it.
     */
    private FeedItem pageboxItem;
    /**
     * Read by populateSuggestions for its header check and by row taps for the usage event, so it
     * must be set before either runs.
     */
    Section section;
    String pageboxKey;
    SidebarGroup$RenderHints renderHints;

    /**
     * Shared by every row's swipe listener and by follow-button clicks; each pass of the row loop
     * assigns a new instance with the same behaviour.
     */
    SwipeDismissTouchListener$DismissCallback dismissCallback;

    /**
     * Set up in onFinishInflate with the divider color, one density-independent pixel wide.
     */
    private Paint dividerPaint;

    @Override
    public final void onEvent(Object sender, Object message, Object arg) {
        // Only FOLLOWING_CHANGED is handled. message must be a User$Message or the cast throws.
        if (((User$Message) message).equals(User$Message.FOLLOWING_CHANGED)) {
            // arg carries the section whose follow state changed; a null arg is ignored.
            Section newlyFollowedSection = (Section) arg;
            if (newlyFollowedSection != null) {
                boolean updatedExistingLink = false;
                // Each link whose remote id matches takes the section's current following flag, so
                // duplicate links are all updated.
                for (int i = 0; i < links.size(); i++) {
                    FeedSectionLink link = links.get(i);
                    if (link.remoteId.equals(newlyFollowedSection.meta.remoteId)) {
                        link.following = newlyFollowedSection.isFollowing();
                        updatedExistingLink = true;
                    }
                }
                // Unfollowing a section that has no link adds nothing.
                if (!updatedExistingLink && newlyFollowedSection.isFollowing()) {
                    // add a link for the newly followed section at the top of the list
                    FeedSectionLink newFollowedUserLink = new FeedSectionLink(newlyFollowedSection, "user");
                    links.add(0, newFollowedUserLink);
                    // This only requests a redraw; rows that already exist keep the links they are
                    // bound to.
                    suggestedUserList.invalidate();
                }
            }
        }
    }

    /**
     * Per-row views cached in the row's tag so reused rows skip the lookups; link is the link
     * currently bound, which a row tap reads.
     */
    static class Holder {
        public FeedSectionLink            link;
        public FLTextView                 title;
        public FLTextView                 subtitle;
        public ViewGroup                  container;
        public FollowButton               followButton;
        public FLImageView                image;
    }

    public GenericSuggestedFollowItem(Context context) {
        super(context);
    }

    public GenericSuggestedFollowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the view fields before the code below and every later method touches them.
        ButterKnife.inject(this);

        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.pagebox_divider));
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw paint the dividers.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starts at the top edge of the list, which is assumed to sit at the bottom of this view;
        // for example a height of 600 and a list height of 400 give 200.
        int top = getHeight() - suggestedUserList.getMeasuredHeight();
        int dividerInset = getResources().getDimensionPixelSize(R.dimen.pagebox_divider_left_padding);

        // Draws listRowCount - dismissedCount - 1 lines, one under each visible row except the
        // last; for example 4 rows with 1 hidden draw 2. Hidden rows are moved to the end of the
        // list, so the visible ones keep the leading child indices.
        for (int i = 0; i < (listRowCount - dismissedCount - 1); i ++) {
            int stop = getWidth();
            top += suggestedUserList.getChildAt(i).getMeasuredHeight();
            // The divider is inset by dividerInset on both sides and raised by the bottom padding.
            canvas.drawLine(dividerInset, top - getPaddingBottom(), stop - dividerInset, top - getPaddingBottom(), dividerPaint);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {

    }

    /**
     * This can only shrink the list: rows past the new count are removed from the end, while a
     * larger count adds no rows until the next rebuild.
     */
    public void setListRowCount(int listRowCount) {
        this.listRowCount = listRowCount;

        // handle explicitly setting the number of rows after the user list has been initialized
        if (suggestedUserList != null) {
            int rowCount = suggestedUserList.getChildCount();
            if (rowCount > listRowCount) {
                suggestedUserList.removeViews(listRowCount, rowCount - listRowCount);
                suggestedUserList.invalidate();
            }
        }
    }

    @Override
    public void setPagebox(SidebarGroup pagebox) {
        // The pagebox url becomes pageboxKey, which row taps log as the event type.
        pageboxKey = pagebox.url;
        pageboxItem = new FeedItem();
        renderHints = pagebox.getPrimaryHints();
        pageboxItem.image = renderHints.background;
        pageboxItem.itemType = renderHints.type;
        pageboxItem.title = pagebox.name;
        pageboxItem.sectionName = pagebox.name;
        // The pagebox id becomes the header text, shown upper-cased by populateSuggestions.
        pageboxItem.headerText = pagebox.id;
        // Wrapping the pagebox as the only sidebar group lets populateSuggestions read its items
        // the same way as for a bound item.
        pageboxItem.sidebarGroups = Collections.singletonList(pagebox);
        // Reads section.hasFirstPageHeader, so bindItem must have set section first.
        populateSuggestions();
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        bindItem(section, item);
    }

    @Override
    public FeedItem getItem() {
        return null;
    }

    @Override
    public final void bindItem(Section section, FeedItem item) {
        pageboxItem = item;
        this.section = section;
        // With the preference off, which is the default, only the item and section are stored and
        // no rows are built here.
        if (FlipboardManager.instance.settingsPreferences.getBoolean("enable_scrolling", false)) {
            populateSuggestions();
        }
    }

    /**
     * Rebuilds everything from the current pageboxItem: background, header, links, row count and
     * rows.
     */
    private void populateSuggestions() {
        int rowViewWidth, containerWidth;

        int bgColor;
        final Resources resources = getResources();
        if (pageboxItem != null && pageboxItem.image != null) {
            backgroundImage.setImage(pageboxItem.image);
            // header background color used when a background image is shown
            bgColor = resources.getColor(R.color.pagebox_header_color);
        } else {
            bgColor = resources.getColor(R.color.white);
        }
        setBackgroundColor(bgColor);
        // Without a first-page header, top padding separates the rows from the content above.
        if (!section.hasFirstPageHeader()) {
            int bottomTopPadding = resources.getDimensionPixelSize(R.dimen.pagebox_header_grid_margin);
            rowContainer.setPadding(0, bottomTopPadding, 0, 0);
        }
        // Clearing links and rows together keeps each link index in step with the row built for
        // it.
        links.clear();
        suggestedUserList.removeAllViews();

        // The whole item is hidden when there is no sidebar group or when the group has no items.
        if (pageboxItem != null && pageboxItem.sidebarGroups != null && !pageboxItem.sidebarGroups.isEmpty()) {
            List<FeedItem> items = AndroidUtil.getFeedItems(pageboxItem.sidebarGroups.get(0).items);
            if (!items.isEmpty()) {
                if (pageboxItem.headerText != null) {
                    headerTitle.setText(pageboxItem.headerText.toUpperCase());
                } else {
                    headerTitle.setVisibility(View.GONE);
                }

                // Tablet padding is counted once for each side.
                int padding = (getResources().getDimensionPixelSize(R.dimen.content_drawer_tablet_padding) * 2);
                int screenWidth = AndroidUtil.getScreenWidth((Activity) getContext());
                containerWidth = screenWidth - padding;

                // The type of the first item decides the row width for the whole list.
                if ("topic".equals(items.get(0).type)) {
                    rowViewWidth = getResources().getDimensionPixelSize(R.dimen.tablet_pagebox_topic_row_width);
                } else {
                    rowViewWidth = getResources().getDimensionPixelSize(R.dimen.content_drawer_tablet_item_row_width);
                }

                // For example, a 1200 px screen minus 2 × 40 px padding leaves 1120 px, and 300 px
                // rows give 3 rows by integer division; with only 2 items the count drops to 2,
                // and a row wider than the container gives 0 rows.
                listRowCount = containerWidth / rowViewWidth;
                if (listRowCount > items.size()) {
                    listRowCount = items.size();
                }
                // Replacements start with the first link that did not get a row.
                nextRowIndex = listRowCount;
                // The fresh rows have none dismissed yet, so onDraw draws all their dividers.
                dismissedCount = 0;

                // create FeedSectionLink objects for each item
                for (int i = 0; i < items.size(); i ++) {
                    FeedItem item = items.get(i);
                    FeedSectionLink link = new FeedSectionLink(item);
                    links.add(link);

                    // create up to set row count num user views. lazy load rest when dismissed
                    if (i < listRowCount) {
                        View rowHolder = getRowView(i, null);

                        // Handles swipe dismissals and follow-button clicks the same way.
                        dismissCallback = new SwipeDismissTouchListener$DismissCallback() {
                            @Override
                            public void onDismiss(final View dismissedView) {
                                // slide the row out, then reuse it for the next link or hide it
                                Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        // While links remain, the dismissed view is rebound in
                                        // place to the next one; otherwise it is hidden and
                                        // counted.
                                        if (!links.isEmpty() && nextRowIndex < links.size()) {
                                            getRowView(nextRowIndex ++, dismissedView);
                                        } else {
                                            // Removing and re-adding moves the view to the last
                                            // position, and INVISIBLE keeps its space, so the
                                            // visible rows keep the leading indices onDraw relies
                                            // on.
                                            suggestedUserList.removeView(dismissedView);
                                            dismissedView.setVisibility(View.INVISIBLE);
                                            suggestedUserList.addView(dismissedView);
                                            dismissedCount++;
                                            GenericSuggestedFollowItem.this.invalidate();
                                        }
                                    }
                                };

                                // The rebinding or hiding runs when this slide animation starts,
                                // not when it ends.
                                Animator sledAnimator = AnimatorInflater.loadAnimator(dismissedView.getContext(), R.animator.card_item_sled_over);
                                sledAnimator.setTarget(dismissedView);
                                sledAnimator.addListener(listener);
                                sledAnimator.start();
                            }
                        };

                        if (dismissCallback != null) {
                            // Swiping the row calls dismissCallback with the row view.
                            rowHolder.setOnTouchListener(new SwipeDismissTouchListener(rowHolder, dismissCallback));
                        }

                        suggestedUserList.addView(rowHolder);
                    }
                }
            } else {
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Binds links.get(index) to a row, inflating a new view when rowHolder is null or reusing the
     * Holder stored in the given view's tag; index must be within links.
     */
    public final View getRowView(final int index, View rowHolder) {
        Holder holder;
        if (rowHolder == null) {
            rowHolder = View.inflate(getContext(), R.layout.generic_row_container, null);
            FLImageView image = (FLImageView) rowHolder.findViewById(R.id.display_image);
            image.setPlaceholder(getContext().getResources().getDrawable(R.drawable.profile_placeholder));
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            imageParams.gravity = Gravity.CENTER_VERTICAL;
            holder = new Holder();
            holder.title = ((FLTextView) rowHolder.findViewById(R.id.section_title));
            holder.subtitle = ((FLTextView) rowHolder.findViewById(R.id.section_subtitle));
            holder.image = ((FLImageView) rowHolder.findViewById(R.id.display_image));
            holder.container = (ViewGroup) rowHolder.findViewById(R.id.link_details_container);
            holder.followButton = (FollowButton) rowHolder.findViewById(R.id.follow_button);
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) holder.followButton.getLayoutParams();
            frameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            rowHolder.setTag(holder);

        } else { // reuse cell
            holder = (Holder)rowHolder.getTag();
            // Clears the image left from the link this row showed before.
            holder.image.reset(); // clear the previous image
        }

        FeedSectionLink link = links.get(index);
        holder.link = link;
        // User rows show the title, an optional subtitle of up to three lines and an image; topic
        // rows show only the upper-cased title.
        if (link.isUser()) {
            holder.title.setText(link.title);
            if (!JavaUtil.isBlank(link.description)) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(link.description);
                holder.subtitle.setMaxLines(3);
                holder.subtitle.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }

            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImage(link.image);

        } else if (link.isTopic()) { // handling topics
            holder.title.setText(link.title.toUpperCase());
            holder.image.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);

            // Over a background image, the topic title and the header title turn white and the
            // follow button is inverted.
            if (pageboxItem != null && pageboxItem.image != null) {
                int overrideTitleColor = getResources().getColor(R.color.white);
                headerTitle.setTextColor(overrideTitleColor);
                holder.title.setTextSize(13.0f);
                holder.title.setTextColor(overrideTitleColor);
                holder.title.setBackgroundResource(R.drawable.following_button_background_inverted);
                holder.followButton.setInverted(true);
            } else {
                holder.title.setBackgroundResource(R.drawable.following_button_background);
            }
        }

        // The follow button receives the link and tags its events as coming from the pagebox.
        holder.followButton.setSectionLink(link);
        holder.followButton.setFrom(UsageEventV2$FollowFrom.pagebox);
        // Final copy so the click listener below can capture the row.
        final View rowView = rowHolder;
        // A follow click fades the row out after a 300 ms delay, then calls dismissCallback, so
        // the row is replaced or hidden as if it had been swiped.
        holder.followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationStart(animation);
                        if (dismissCallback != null) {
                            dismissCallback.onDismiss(rowView);
                        }
                    }
                };

                // fade out and remove the item
                Animator fadeOutAnimator = AnimatorInflater.loadAnimator(v.getContext(), R.animator.card_item_fade_out);
                fadeOutAnimator.setTarget(rowView);
                fadeOutAnimator.setStartDelay(300);
                fadeOutAnimator.addListener(listener);
                fadeOutAnimator.start();
            }
        });

        rowHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder from the tag because a reused row's link changes over time.
                Holder holder = (Holder)v.getTag();
                Section sectionToOpen = new Section(holder.link);
                UsageEventV2 eventTap = new UsageEventV2(UsageEventV2$EventAction.pagebox_tap, UsageEventV2$EventCategory.section);
                eventTap.setProperty(UsageEventV2$CommonEventData.section_id, section.getSectionId());
                eventTap.setProperty(UsageEventV2$CommonEventData.display_style, renderHints.type);
                eventTap.setProperty(UsageEventV2$CommonEventData.type, pageboxKey);
                // number_items counts every link, including those that never got a row.
                eventTap.setProperty(UsageEventV2$CommonEventData.number_items, links.size());
                eventTap.setProperty(UsageEventV2$CommonEventData.page_num, renderHints.styleId);
                eventTap.setProperty(UsageEventV2$CommonEventData.target_id, sectionToOpen.getSectionId());
                eventTap.sendAsync();

                // Assumes the view's context is a FlipboardActivity; any other context makes this
                // cast throw.
                FlipboardActivity context = (FlipboardActivity)v.getContext();
                if (context != null) {
                    Bundle extra = new Bundle();
                    extra.putString("source", UsageEventV2$SectionNavFrom.pagebox.toString());
                    SocialHelper.openSectionFromLink(sectionToOpen, context, extra);
                }
            }
        });
        return rowHolder;
    }


    @Override
    public final void onSuccess(FLObject json) {

    }

    @Override
    public final void onFailure(String errorMessage) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means onEvent only runs while the view is
        // in a window.
        FlipboardManager.instance.currentUser.addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlipboardManager.instance.currentUser.removeObserver(this);
    }
}
