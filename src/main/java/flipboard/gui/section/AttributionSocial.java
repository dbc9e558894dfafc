/*
 * Attribution row for a social item: a bold author name followed by the service name, a service
 * badge, and a row of like, comment and share buttons built per item. bind() drops the previous
 * buttons, resolves the primary item's social item and its service config, and sets the text and
 * badge. It then inflates one button for each action the social item allows and calls refreshState
 * to style them. onMeasure stacks the text line above the button row, and onLayout places the
 * badge, the text and then the buttons through layoutRow. refreshState caches the liked, comment
 * and inverted states so that repeated calls restyle only what changed.
 */
package flipboard.gui.section;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.SocialHelper;

import java.util.ArrayList;

public class AttributionSocial extends AttributionBase {
    /**
     * The primary item's social item; refreshState and the click handlers dereference it.
     */
    FeedItem socialItem;

    public AttributionSocial(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast requires the view to be inflated with a FlipboardActivity context; button
        // inflation and every click handler use this activity.
        this.activity = (FlipboardActivity) context;
        // Holds only the buttons that bind() adds, so reset() and layout can handle them apart
        // from the fixed text and badge views.
        buttonViews = new ArrayList<View>();

        // Tapping the row opens the social card for socialItem, which stays null until bind() runs.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialHelper.openSocialCard(socialItem, section, activity, UsageEventV2$SocialCardNavFrom.layout_button);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both are looked up before injection; onMeasure and onLayout use them without null
        // checks.
        textView = (FLTextView) this.findViewById(R.id.attribution_title);
        badgeView = (FLImageView) findViewById(R.id.attribution_icon);
        ButterKnife.inject(this);
    }

    @Override
    public final void bind(final Section section, final FeedItem item) {
        // A recycled view drops the buttons of the item it showed before.
        reset();
        feedItem = item;
        this.section = section;
        this.setTag(feedItem);

        currentItem = feedItem.getPrimaryItem();
        this.socialItem = currentItem.getSocialItem();
        // The service config comes from the social item's own service id, and it supplies both the
        // display name and the badge icon.
        ConfigService configService = FlipboardManager.instance.getConfigService(socialItem.getServiceId());

        textView.setVisibility(View.VISIBLE);
        String author = socialItem.getAuthorName();
        String text = Format.format(getResources().getString(R.string.attribution_social), author, configService.getDisplayName());
        SpannableString spannable = new SpannableString(text);
        // The bold span covers characters 0 to author.length(), so only the leading author name is
        // bolded, provided the formatted string starts with it; for author "Ann", characters 0–3
        // are bold.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, author.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannable);

        if (!socialItem.service.equals("googlereader") && configService != null && configService.icon != null) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setImage(configService.icon);
        } else {
            badgeView.setVisibility(View.GONE);
        }
        // Each allowed action gets a freshly inflated button, added as a child and to buttonViews;
        // the resulting order (like, comment, share) is the order handed to layoutRow.
        if (socialItem.canLike) {
            likeButton = (AttributionButtonWithText) View.inflate(activity, R.layout.attribution_button, null);
            likeButton.setId(R.id.attribution_like_button);
            addView(likeButton);
            buttonViews.add(likeButton);
            // The like handler reads its item back from this tag, so the tag must be the social
            // item and not the outer item.
            likeButton.setTag(socialItem);
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialHelper.toggleLike((FeedItem) view.getTag(), activity, section);
                    // refreshState compares socialItem.liked with the cached value and restyles
                    // the like button only if the flag differs.
                    refreshState();
                }
            });
        }
        if (socialItem.canReply) {
            commentButton = (AttributionButtonWithText) View.inflate(activity, R.layout.attribution_button, null);
            commentButton.setId(R.id.attribution_comment_button);
            buttonViews.add(commentButton);
            // Unlike the like button, this tag is the outer item; the comment handler ignores it
            // and uses socialItem directly.
            commentButton.setTag(item);
            addView(commentButton);
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialHelper.openSocialCard(socialItem, section, activity, UsageEventV2$SocialCardNavFrom.layout_button);
                }
            });
        }
        if (socialItem.canShare(configService)) {
            shareButton = (AttributionButtonWithText) View.inflate(activity, R.layout.attribution_button, null);
            shareButton.setId(R.id.attribution_share_button);
            addView(shareButton);
            buttonViews.add(shareButton);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialHelper.likeOrLogin(activity, section, item);
                }
            });
        }
        // Commentary is shown only when liking or replying is possible.
        if (socialItem.canReply || socialItem.canLike) {
            updateCommentary(socialItem.commentary);
        }

        // Clearing initialized makes refreshState style every new button and the text color,
        // whatever the cached state says.
        initialized = false;
        refreshState();
    }

    @Override
    public void setDrawTopDivider(boolean draw) {

    }


    @Override
    public void setInverted(boolean useInverted) {
        // Restyles only on a real change, and only after bind(), because refreshState dereferences
        // socialItem.
        if (useInverted != inverted) {
            inverted = useInverted;
            if (socialItem != null) {
                refreshState();
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure child views before laying out ouselves.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int textWidth = widthSize;
        int heightUsed = 0;

        // Room is left for the badge plus two dividers: width 400, badge 20 and divider 4 give 400
        // − (20 + 8) = 372.
        textWidth -= badgeView.getMeasuredWidth() + dividerHeight * 2;

        if (textView.getVisibility() != View.GONE) {
            // Measure the author text
            textView.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));
            heightUsed += textView.getMeasuredHeight() + dividerHeight;
        }

        if (badgeView.getVisibility() != View.GONE) {
            // The badge is measured as a square whose side equals the text line's height.
            int iconSize = textView.getMeasuredHeight();
            badgeView.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        }

        int likeButtonHeight = 0;
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.attribution_button_size);
        // Each visible button gets its natural width at the fixed button height; the height of the
        // last visible button becomes the row height.
        for (View v : buttonViews) {
            if (v.getVisibility() != View.GONE) {
                v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY));
                likeButtonHeight = v.getMeasuredHeight();
            }
        }
        // A divider separates the text and the buttons only when the text took space: text 30 +
        // divider 4 = 34, then a 40 px button adds 40 + 4, giving 78.
        heightUsed += likeButtonHeight + (heightUsed > 0 ? dividerHeight : 0);

        // The measured height ignores the parent's height spec and is exactly the stacked content.
        setMeasuredDimension(widthSize, heightUsed);
    }

    // Re-applies button and text styling only when the like, comment or inverted state changed.
    @Override
    protected final void refreshState() {
        // The item counts as having comments only when commentary exists with a count above zero.
        boolean curHasComments = socialItem.commentary != null && socialItem.commentary.commentCount > 0;

        String serviceId = socialItem.getServiceId();
        // An item without a service id is styled with the "flipboard" config.
        if (serviceId == null) {
            serviceId = "flipboard";
        }
        ConfigService service = FlipboardManager.instance.getConfigService(serviceId);

        // The like button is restyled on the first pass, or when the liked flag, comment presence
        // or inversion has changed since the last call.
        if (!initialized || socialItem.liked != liked || hasComments != curHasComments || lastInverted != inverted) {
            liked = socialItem.liked;
            if (likeButton != null) {
                likeButton.applyState(service, AttributionButtonWithText.Type.like, liked, inverted);
            }
            hasComments = curHasComments;
        }

        // Comment and share styling and the text color depend only on inversion, so they are
        // applied on the first pass or when inversion changes.
        if (!initialized || lastInverted != inverted) {
            if (commentButton != null) {
                commentButton.applyState(service, AttributionButtonWithText.Type.comment, false, inverted);
            }
            if (shareButton != null) {
                shareButton.applyState(service, AttributionButtonWithText.Type.share, false, inverted);
            }
            textView.setTextColor(getResources().getColor(inverted ? R.color.gray_cccccc : R.color.gray_51));
        }
        // These assignments come last so the comparisons above see the state from the previous
        // call.
        initialized = true;
        lastInverted = inverted;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Everything starts one divider from the top and itemSpacing from the left; a GONE badge
        // takes zero width, so the text then starts at itemSpacing + dividerHeight.
        int elementTop = dividerHeight;
        int elementLeft = itemSpacing;

        int badgeRight = elementLeft;
        if (badgeView.getVisibility() != View.GONE) {
            badgeRight += badgeView.getMeasuredWidth();
        }
        badgeView.layout(elementLeft, elementTop, badgeRight, elementTop + badgeView.getMeasuredHeight());
        elementLeft = badgeRight;
        elementLeft += dividerHeight;

        textView.layout(elementLeft, elementTop, elementLeft + textView.getMeasuredWidth(), elementTop + textView.getMeasuredHeight());
        // The button row starts below the text plus itemSpacing, at the same left edge as the
        // text.
        elementTop += textView.getMeasuredHeight();
        elementTop += itemSpacing;

        layoutRow(elementLeft, elementTop, buttonViews);
    }

    @Override
    public final boolean isInteractive() {
        return inverted;
    }
    @Override
    public final void reset() {
        // Only the buttons bind() created are removed; the text and badge views stay in place.
        for (View button : buttonViews) {
            removeView(button);
        }
        buttonViews.clear();
        // Nulling the references makes refreshState skip any button that the next item does not
        // allow.
        likeButton = commentButton = shareButton = null;
    }

}
