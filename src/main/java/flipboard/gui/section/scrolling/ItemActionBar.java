/*
 * Row of social actions under a feed item: flip, like and comment buttons, a related topic tag and
 * an activity line counting comments, likes and flips. The injector fills the views in
 * onFinishInflate, so bind must come after inflation. bind stores the section and item that the
 * click listeners read and picks the config for the item's service. It shows like and comment only
 * for the flipboard service. While attached, a bar whose primary item is from flipboard observes
 * that item's commentary and rewrites the activity line on each change.
 */
package flipboard.gui.section.scrolling;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLCameleonImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextView;
import flipboard.io.UsageManager;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.SocialHelper;
import flipboard.util.TopicHelper;

import java.util.ArrayList;
import java.util.List;

public class ItemActionBar extends FLRelativeLayout implements HasCommentaryItem$CommentaryChangedObserver {
    /**
     * item and section are set by bind and read by the click listeners and openComments.
     */
    FeedItem item;
    Section section;
    public FLCameleonImageView flipButton;
    public FLCameleonImageView likeButton;
    public FLCameleonImageView commentButton;
    public FLTextView relatedTopic;
    FLTextView activityText;
    /**
     * Holds the topic from the last bind that found one; the topic listener builds the section it
     * opens from this.
     */
    FeedSectionLink topic;
    /**
     * Null before the first bind, and updateButtons skips all button styling while it is null.
     */
    private ConfigService config;
    private boolean inverted;
    /**
     * True when the primary item's service is flipboard; it decides whether the bar shows and
     * observes commentary.
     */
    private boolean fromFlipboard;

    public ItemActionBar(Context context) {
        super(context);
    }

    public ItemActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection needs the inflated children, so it runs here, after super, and fills the view
        // fields and their listeners.
        ButterKnife.inject(this);
    }

    public void setInverted(boolean newValue) {
        // Restyling happens only on a change, so repeating the current value does nothing.
        if (newValue != inverted) {
            inverted = newValue;
            updateButtons();
            updateTopicColors();
            activityText.setTextColor(getResources().getColor(inverted ? R.color.white : R.color.text_medium_gray));
        }
    }

    public final void bind(Section section, FeedItem item) {
        // An item with no service id is treated as flipboard, so it gets the flipboard config and
        // visible like and comment buttons.
        String service = item.getServiceId();
        if (service == null) {
            service = "flipboard";
        }

        this.config = FlipboardManager.instance.getConfigService(service);
        flipButton.setTag(item);

        if (service.equals("flipboard")) {
            likeButton.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.VISIBLE);
        } else {
            likeButton.setVisibility(View.GONE);
            commentButton.setVisibility(View.GONE);
        }

        this.item = item;
        this.section = section;
        // updateButtons reads config and item.liked, so it must follow both assignments above.
        updateButtons();
        updateTopicColors();

        // With no section links, the topic tag is hidden, so a recycled bar shows no tag of the item
        // it showed before.
        if (this.item.sectionLinks != null && !this.item.sectionLinks.isEmpty()) {
            topic = TopicHelper.getRelatedTopic(this.item);
            if (topic != null) {
                relatedTopic.setText(topic.title);
                relatedTopic.setVisibility(View.VISIBLE);
            } else {
                relatedTopic.setVisibility(View.GONE);
            }
        } else {
            relatedTopic.setVisibility(View.GONE);
        }

        // This checks the primary item's service, which can differ from the service id used for
        // the config above.
        String sectionService = item.getPrimaryItem().service;
        fromFlipboard = sectionService != null && sectionService.equals("flipboard");
        if (fromFlipboard) {
            // Fills the activity line right away, before any attach; items from other services get
            // no activity line update here.
            updateCommentary(item.getPrimaryItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fromFlipboard) {
            // Observing starts on attach and pairs with the removal on detach; the refresh catches
            // counts that changed while the bar was detached.
            item.getPrimaryItem().addObserver(this);
            updateCommentary(item.getPrimaryItem());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fromFlipboard) {
            // Unregisters so the primary item no longer notifies a detached bar.
            item.getPrimaryItem().removeObserver(this);
        }
    }

    @Override
    public final void onCommentaryChanged(HasCommentaryItem itemWithCommentaries) {
        updateCommentary(itemWithCommentaries);
    }

    /**
     * Builds up to three count phrases (comments, likes, flips), each only when its count is above
     * zero. It joins them with a bullet and puts them into the activity_text format. For example,
     * commentCount 2, likeCount 0, shareCount 1 give the plural comments string with 2 and the
     * one-flip string with 1; likes is left out. Null commentary or all-zero counts hide the line.
     */
    private void updateCommentary(HasCommentaryItem itemWithComment) {
        String activityTextString = null;
        if (itemWithComment.commentary != null) {
            List<String> messages = new ArrayList<String>(3);
            Resources resources = getResources();
            String comments = formatCountText(itemWithComment.commentary.commentCount, R.string.one_comment, R.string.comments);
            if (comments != null) {
                messages.add(comments);
            }
            String likes = formatCountText(itemWithComment.commentary.likeCount, R.string.one_like, R.string.likes);
            if (likes != null) {
                messages.add(likes);
            }
            String flips = formatCountText(itemWithComment.commentary.shareCount, R.string.one_flip, R.string.flips);
            if (flips != null) {
                messages.add(flips);
            }

            if (!messages.isEmpty()) {
                activityTextString = Format.format(resources.getString(R.string.activity_text), android.text.TextUtils.join(" \u2022 ", messages));
            }
        }

        if (activityTextString != null) {
            //Visible
            activityText.setVisibility(View.VISIBLE);
            // With the line shown, the bar drops its bottom padding; with it hidden, the bar pads
            // its bottom by activity_text_margin instead.
            this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), 0);
        } else {
            //Hidden
            activityText.setVisibility(View.GONE);
            this.setPadding(
                    this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), getResources().getDimensionPixelOffset(R.dimen.activity_text_margin));
        }
        // A null string here clears any text left from an earlier item.
        activityText.setText(activityTextString);
    }

    /**
     * Returns null for a count of zero or less so the caller leaves the phrase out; 1 picks the
     * singular resource, anything else the plural, and the chosen resource is used as a format for
     * the count.
     */
    private String formatCountText(int count, int nounSingular, int nounPlural) {
        if (count > 0) {
            Resources resources = getResources();
            String noun = (count == 1) ? resources.getString(nounSingular) : resources.getString(nounPlural);
            return Format.format(noun, count);
        } else {
            return null;
        }
    }

    private void updateTopicColors() {
        // Inverted shows the tag in white with a white outline; otherwise it uses red text and a
        // red outline.
        relatedTopic.setTextColor(getResources().getColor(inverted ? R.color.white : R.color.flipboard_red));
        relatedTopic.setBackgroundResource(inverted ? R.drawable.flip_button_outline_white : R.drawable.flip_button_outline_red);
    }

    final void updateButtons() {
        if (config != null) {
            likeButton.setImageResource(R.drawable.ic_feed_item_social_like_v2);
            // Only the like button's state depends on the item; comment and flip always get the
            // unset state.
            AndroidUtil.setButtonState(likeButton, inverted, item.liked);

            commentButton.setImageResource(R.drawable.ic_feed_item_social_comment_v2);
            AndroidUtil.setButtonState(commentButton, inverted, false);

            flipButton.setImageResource(R.drawable.ic_feed_item_social_share);
            AndroidUtil.setButtonState(flipButton, inverted, false);
        }
    }

    public final void openComments() {
        UsageManager.instance.countEvent("commentButtonTapped");
        // The bar's context must be a FlipboardActivity for this cast.
        FlipboardActivity activity = (FlipboardActivity) getContext();
        SocialHelper.openSocialCard(item, section, activity, UsageEventV2$SocialCardNavFrom.layout_button);
    }
}
