/*
 * Shows one profile row for a feed item: an avatar on the left, a title with an optional service
 * icon and relative time across the top, an optional status text below, and a row of like, comment
 * and share buttons. bind fills these views from a Section and FeedItem, choosing between the
 * primary item's author and a section link, and decides whether the social buttons apply.
 * onMeasure and onLayout then size and place every child by hand. While attached, the bar observes
 * the primary item's commentary and refreshes the button counts on the main thread.
 * onFinishInflate must run before bind or any measuring, because it fills the view fields and the
 * three button references.
 */
package flipboard.gui.section.scrolling;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.objs.CommentaryResult$Item;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.AttributionButtonWithText;
import flipboard.objs.CommentaryResult;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.JavaUtil;
import flipboard.util.SocialHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** ViewGroup that shows a avatar, name, description and social buttons next to a scrolling item */
public class ItemProfileBar extends ViewGroup implements HasCommentaryItem$CommentaryChangedObserver {
    /**
     * The view fields are filled by ButterKnife.inject in onFinishInflate and are null before
     * that.
     */
    FLStaticTextView title;
    FLLabelTextView timeSpan;
    FLTextView statusBody;
    FLImageView avatar;
    FLImageView serviceIcon;

    /**
     * Holds the like, comment and share buttons in that order; the three fields below are picked
     * out of it by index.
     */
    List<AttributionButtonWithText> socialButtons;
    AttributionButtonWithText likeButton;
    AttributionButtonWithText commentButton;
    AttributionButtonWithText shareButton;

    /**
     * Pixel gap after the avatar, around the service icon and time, and between the text block and
     * the button row.
     */
    private final int spacing;
    /**
     * Horizontal gap added after each visible social button.
     */
    private final int buttonSpacing;

    Section section;
    FeedItem feedItem;
    final FlipboardActivity activity;
    /**
     * Set by bind to feedItem.getPrimaryItem(). The author, text, like state, permissions and
     * counts all come from it.
     */
    private FeedItem originalItem;
    private ConfigService service;
    FeedSectionLink sectionLink;
    /**
     * True only when the primary item has a service id other than "flipboard" and differs from
     * feedItem. Only then does the bar hide the status text and show the social buttons.
     */
    private boolean isExternalSource;
    private boolean inverted;
    /**
     * Set only when bind makes the bar visible. It is passed along when opening a section from the
     * avatar or from links in the status text.
     */
    Bundle trackingExtras;

    public ItemProfileBar(Context context) {
        this(context, null, 0);
    }

    public ItemProfileBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemProfileBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The context must be a FlipboardActivity, or this cast throws ClassCastException.
        activity = (FlipboardActivity)context;
        final Resources resources = getResources();
        spacing = resources.getDimensionPixelSize(R.dimen.tiny_action_padding);
        buttonSpacing = resources.getDimensionPixelOffset(R.dimen.item_profile_bar_button_spacing);

        // Tapping the bar itself opens the social card for the primary item, the same action as
        // the comment button.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFromLayout();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
        // Relies on the injector building socialButtons in like, comment, share order.
        likeButton = socialButtons.get(0);
        commentButton = socialButtons.get(1);
        shareButton = socialButtons.get(2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only if bind has already set feedItem. Without this, commentary changes would
        // not reach updateCounts.
        if (feedItem != null) {
            feedItem.getPrimaryItem().getCommentaryItem().addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors onAttachedToWindow so that a bar off screen stops receiving count updates.
        if (feedItem != null) {
            feedItem.getPrimaryItem().getCommentaryItem().removeObserver(this);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar always takes the full width of the spec, whatever its mode; the height is
        // computed from the content below.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        // First measure non-text views
        if (avatar.getVisibility() != GONE) {
            measureWithLayoutParams(avatar);
        }
        if (serviceIcon.getVisibility() != GONE) {
            measureWithLayoutParams(serviceIcon);
        }

        int occupiedWidth = 0;
        // Two spacing gaps are always reserved, and a visible time adds a third.
        int spacingCount = 2;

        // Measure time (if not GONE)
        if (timeSpan.getVisibility() != GONE) {
            timeSpan.measure(
                    MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.UNSPECIFIED));
            spacingCount++;
            occupiedWidth += timeSpan.getMeasuredWidth();
        }
        // Title gets set to the space remaining
        occupiedWidth += avatar.getMeasuredWidth()
                + serviceIcon.getMeasuredWidth()
                + spacing * spacingCount;
        // Worked example: width 360, avatar 40, icon 16, time 50, spacing 8 gives 50+40+16+24 =
        // 130 occupied, so the title gets at most 230 pixels.
        title.measure(
                MeasureSpec.makeMeasureSpec(availableWidth - occupiedWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.UNSPECIFIED));

        // Determine height required by text views
        int occupiedHeight = title.getMeasuredHeight();
        if (statusBody.getVisibility() != GONE) {
            // The status text may use the full width minus the avatar and one gap, so it can run
            // beneath the icon and time.
            statusBody.measure(
                    MeasureSpec.makeMeasureSpec(availableWidth - avatar.getMeasuredWidth() - spacing, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.UNSPECIFIED));
            occupiedHeight += statusBody.getMeasuredHeight();
        }

        // Expand height to second line of social buttons
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.social_button_min_size);
        ButterKnife.apply(socialButtons, MEASURE_HEIGHT_SETTER, buttonSize);
        List<Integer> heights = Arrays.asList(
                socialButtons.get(0).getMeasuredHeight(),
                socialButtons.get(1).getMeasuredHeight(),
                socialButtons.get(2).getMeasuredHeight());
        // The button row is as tall as its tallest button.
        int socialHeight = Collections.max(heights);
        occupiedHeight += socialHeight;

        // Height is determined by height of text, but always at least avatar height
        setMeasuredDimension(
                availableWidth,
                Math.max(avatar.getMeasuredHeight(), occupiedHeight));
    }

    /**
     * A child's layout params must be non-negative pixel sizes, since both are used as EXACTLY
     * specs.
     */
    private static void measureWithLayoutParams(View child) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        int widthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed in the bar's own coordinates, so only its width matters here.
        int rightEdge = right - left;
        int occupiedSpace = 0;

        // Always put avatar on the left
        int avatarRight = occupiedSpace + avatar.getMeasuredWidth();
        int avatarBottom = avatar.getMeasuredHeight();
        avatar.layout(0, 0, avatarRight, avatarBottom);
        occupiedSpace = avatarRight + spacing;

        // Put name @ top left of column after avatar
        int titleRight = occupiedSpace + title.getMeasuredWidth();
        int titleBottom = title.getMeasuredHeight();
        title.layout(occupiedSpace, 0, titleRight, titleBottom);

        // Put time span @ top right of column unless GONE
        int timeSpanLeft = rightEdge - timeSpan.getMeasuredWidth();
        if (timeSpan.getVisibility() != GONE) {
            int timeSpanRight = timeSpanLeft + timeSpan.getMeasuredWidth();
            int timeSpanBottom = timeSpan.getMeasuredHeight();
            timeSpan.layout(timeSpanLeft, 0, timeSpanRight, timeSpanBottom);
        }

        // Put service icon @ top right of column before timeSpan
        int iconRight = (timeSpan.getVisibility() == GONE ? rightEdge : timeSpanLeft) - spacing;
        int iconLeft = iconRight - serviceIcon.getMeasuredWidth();
        // Centers the icon on the title line: a title 24 high and an icon 16 high give a top of 4.
        int iconTop = (title.getMeasuredHeight() - serviceIcon.getMeasuredHeight()) / 2;
        int iconBottom = iconTop + serviceIcon.getMeasuredHeight();
        serviceIcon.layout(iconLeft, iconTop, iconRight, iconBottom);

        // Status body text unless GONE
        int occupiedHeight = titleBottom;
        if (statusBody.getVisibility() != GONE) {
            int statusBodyBottom = occupiedHeight + statusBody.getMeasuredHeight();
            statusBody.layout(occupiedSpace, occupiedHeight, occupiedSpace + statusBody.getMeasuredWidth(), statusBodyBottom);
            occupiedHeight = statusBodyBottom;
        }
        occupiedHeight += spacing;

        // Determine tallest element in social row
        int socialHeight = 0;
        for (AttributionButtonWithText button : socialButtons) {
            socialHeight = Math.max(socialHeight, button.getMeasuredHeight());
        }

        // Layout each button in row with spacing
        int buttonX = occupiedSpace;
        for (AttributionButtonWithText button : socialButtons) {
            if (button.getVisibility() != GONE) {
                // Centers each button vertically in the row: a row 40 high and a button 32 high
                // give an offset of 20 - 16 = 4 below the row top.
                int buttonTop = occupiedHeight + socialHeight / 2 - button.getMeasuredHeight() / 2;
                int buttonRight = buttonX + button.getMeasuredWidth();
                int buttonBottom = buttonTop + button.getMeasuredHeight();
                button.layout(buttonX, buttonTop, buttonRight, buttonBottom);
                // GONE buttons take no slot, so the visible ones close up.
                buttonX = buttonRight + buttonSpacing;
            }
        }
    }


    /**
     * Colors and button state are re-applied only when the value actually changes.
     */
    public void setInverted(boolean inverted) {
        if (inverted != this.inverted) {
            this.inverted = inverted;
            updateTextColors();
            refreshButtons();
        }
    }

    /**
     * Expects a non-null item, and when the bar is shown, a non-null primary item and
     * section.meta; otherwise these calls throw NullPointerException.
     */
    public final void bind(final Section section, final FeedItem item) {
        this.section = section;
        this.feedItem = item;

        originalItem = feedItem.getPrimaryItem();
        // For a primary item from the "flipboard" service, the section link comes from that item;
        // otherwise it comes from the wrapping item.
        boolean flipboard = originalItem != null && originalItem.service != null && originalItem.service.equals("flipboard");
        sectionLink = flipboard ? originalItem.getSectionLink() : feedItem.getSectionLink();

        setTag(item);
        // The bar is hidden only when the item is its own primary item and reports that it shows
        // no profile bar.
        if (item == originalItem && !item.showsProfileBar()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            trackingExtras = new Bundle();
            trackingExtras.putString("source", "sectionLink");
            trackingExtras.putString("originSectionIdentifier", section.meta.remoteId);
            trackingExtras.putString("linkType", "magazine");

            String sectionKey = originalItem.getServiceId();

            // A null service id, a "flipboard" id, or an item that is its own primary all count as
            // Flipboard's own. Such items use the "flipboard" ConfigService.
            boolean isOwnFlipboardItem = sectionKey == null || sectionKey.equals("flipboard") || feedItem == originalItem;
            isExternalSource = !isOwnFlipboardItem;
            if (isOwnFlipboardItem) {
                sectionKey = "flipboard";
            }
            service = FlipboardManager.instance.getConfigService(sectionKey);

            updateTextColors();

            // Profile Bar
            if (feedItem != originalItem || sectionLink == null) {
                title.setText(originalItem.getAuthorDisplayName());
                // A recycled bar may have hidden these for a section link or a service with no icon.
                avatar.setVisibility(VISIBLE);
                if (originalItem.authorImage != null && originalItem.authorImage.getUrl() != null) {
                    avatar.setImage(originalItem.authorImage.getUrl());
                } else {
                    avatar.setBitmap(R.drawable.sidebar_default_account_picture);
                }

                if (service != null && service.icon != null) {
                    serviceIcon.setVisibility(VISIBLE);
                    serviceIcon.setImage(service.icon);
                } else {
                    serviceIcon.setVisibility(GONE);
                }
            } else {
                title.setText(sectionLink.title);
                if (sectionLink.image != null) {
                    avatar.setVisibility(VISIBLE);
                    avatar.setImage(sectionLink.image);
                } else {
                    avatar.setVisibility(GONE);
                }

                serviceIcon.setVisibility(GONE);
            }

            String text = originalItem.getText();
            // The status text is hidden for external sources and for null or empty text.
            if (isExternalSource || text == null || text.length() <= 0) {
                statusBody.setVisibility(View.GONE);
            } else {
                SpannableString ss = FLTextUtil.buildLinkedText(activity.getApplicationContext(), text, originalItem.sectionLinks, trackingExtras);
                // When no linked text is built, the plain text is shown without link handling.
                if (ss == null) {
                    statusBody.setText(text);
                } else {
                    statusBody.setText(ss);
                    FLTextUtil.enableLinkClicks(statusBody);
                    FLTextUtil.applyLinkStyle(statusBody);
                }
                statusBody.setVisibility(View.VISIBLE);
            }

            // Time
            if (feedItem.hideTimestamp) {
                timeSpan.setVisibility(View.GONE);
            } else {
                // Multiplying by 1000L makes the product a long, so a large dateCreated does not
                // overflow int arithmetic.
                CharSequence relativeTime = JavaUtil.formatRelativeTime(getContext(), feedItem.dateCreated * 1000L);
                timeSpan.setText(relativeTime.toString());
                timeSpan.setVisibility(View.VISIBLE);
            }

            // Social buttons
            if (isExternalSource) {
                // All three buttons are shown first, since an earlier bind may have hidden some.
                // Each one is hidden again if the item does not allow that action.
                ButterKnife.apply(socialButtons, SHOW_ACTION);

                if (originalItem != null) {
                    if (originalItem.canLike) {
                        // The like button is tagged with the primary item, which onSocialLikeClick
                        // reads back. The comment and share buttons are tagged with the wrapping
                        // item.
                        likeButton.setTag(originalItem);
                    } else {
                        likeButton.setVisibility(View.GONE);
                    }

                    if (originalItem.canComment) {
                        commentButton.setTag(feedItem);
                    } else {
                        commentButton.setVisibility(View.GONE);
                    }

                    if (originalItem.canShare(service)) {
                        shareButton.setTag(feedItem);
                    } else {
                        shareButton.setVisibility(View.GONE);
                    }

                    // Both branches end in refreshButtons, because updateCounts calls it as well.
                    if (originalItem.canComment || originalItem.canLike) {
                        updateCounts(originalItem.commentary);
                    } else {
                        refreshButtons();
                    }
                }
            } else {
                // The bar's own Flipboard items show no social buttons.
                ButterKnife.apply(socialButtons, HIDE_ACTION);
            }
        }
    }

    private void updateTextColors() {
        // In inverted mode, all three texts share one color.
        title.setTextColor(getResources().getColor(inverted ? R.color.action_button_bg_active : R.color.unread_indicator_color));
        statusBody.setTextColor(getResources().getColor(inverted ? R.color.action_button_bg_active : R.color.gray_99));
        timeSpan.setTextColor(getResources().getColor(inverted ? R.color.action_button_bg_active : R.color.gray_99));
    }

    /**
     * Toggles like on the item tagged by bind, then redraws the like button from
     * originalItem.liked.
     */
    void onSocialLikeClick(AttributionButtonWithText button) {
        FeedItem toggleItem = (FeedItem)button.getTag();
        SocialHelper.toggleLike(toggleItem, activity, section);
        refreshButtons();
    }

    /**
     * The comment button opens the social card, the same as tapping the bar.
     */
    void onSocialCommentClick() {
        shareFromLayout();
    }

    /**
     * Passes the wrapping feedItem, not the primary item, to SocialHelper.likeOrLogin.
     */
    void onSocialShareClick() {
        SocialHelper.likeOrLogin(activity, section, feedItem);
    }

    /**
     * Does nothing until bind has found a ConfigService. Comment and share are always drawn
     * inactive, and like reflects originalItem.liked.
     */
    final void refreshButtons() {
        if (service != null) {
            likeButton.applyState(service, AttributionButtonWithText.Type.like, originalItem.liked, inverted);
            commentButton.applyState(service, AttributionButtonWithText.Type.comment, false, inverted);
            shareButton.applyState(service, AttributionButtonWithText.Type.share, false, inverted);
        }
    }

    @Override
    public final void onCommentaryChanged(final HasCommentaryItem item) {
        // The update is posted because Android views may only be changed on the main thread.
        FlipboardManager.instance.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateCounts(item.commentary);
            }
        });
    }

    /**
     * Null commentary resets every count to 0; in both cases the button state is then refreshed.
     */
    private void updateCounts(CommentaryResult$Item commentary) {
        if (commentary != null) {
            commentButton.setNumber(commentary.commentCount);
            likeButton.setNumber(commentary.likeCount);
            shareButton.setNumber(commentary.shareCount);
        } else {
            for (AttributionButtonWithText button : socialButtons) {
                button.setNumber(0);
            }
        }
        refreshButtons();
    }

    public final void shareFromLayout() {
        // The source of this navigation is recorded as layout_button.
        SocialHelper.openSocialCard(originalItem, section, activity,
                UsageEventV2$SocialCardNavFrom.layout_button);
    }

    /**
     * Builds a new Section from sectionLink and opens it with the tracking extras set by bind.
     */
    void onAvatarClick() {
        Section targetSection = new Section(sectionLink);
        SocialHelper.openSectionFromLink(targetSection, activity, trackingExtras);
    }

    /**
     * Measures a visible view to exactly the given height, with an unconstrained width so it takes
     * the width it asks for.
     */
    static final ButterKnife.Setter<View, Integer> MEASURE_HEIGHT_SETTER = new ButterKnife.Setter<View, Integer>() {
        @Override public void set(View view, Integer value, int index) {
            if (view.getVisibility() != GONE) {
                view.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(value, MeasureSpec.EXACTLY));
            }
        }
    };

    /**
     * HIDE_ACTION and SHOW_ACTION set the visibility of every view in a list passed to
     * ButterKnife.apply.
     */
    final static ButterKnife.Action<View> HIDE_ACTION = new ButterKnife.Action<View>() {
        @Override public void apply(View view, int index) {
            view.setVisibility(GONE);
        }
    };

    final static ButterKnife.Action<View> SHOW_ACTION = new ButterKnife.Action<View>() {
        @Override public void apply(View view, int index) {
            view.setVisibility(VISIBLE);
        }
    };
}
