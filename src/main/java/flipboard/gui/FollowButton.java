/*
 * Follow toggle for one section link, built from an inflated layout with a text view and an icon
 * view. animateSwap shows the icon when the section is followed and the text when it is not.
 * setFollowing follows at once, asks for confirmation before unfollowing, and shows a login dialog
 * instead when an anonymous user meets a link that requires an account. While attached, the view
 * observes the current user, redraws when that link's section changes, and flips the flag back
 * when a sync fails. setSectionLink must come before setFollowing, since setFollowing dereferences
 * the link.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.io.UsageManager;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$FollowFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User$Message;
import flipboard.util.Format;
import flipboard.util.Observer;

/**
 * View that toggles following a section, showing either a text button or an icon button.
 */
public class FollowButton extends FrameLayout implements Observer {
    public TextView followText;
    public FLCameleonImageView followIcon;
    private FeedSectionLink sectionLink;
    private UsageEventV2$FollowFrom from;
    View.OnClickListener clickListener;

    public FollowButton(Context context) {
        super(context);
        initViews(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with attachToRoot true adds the layout's children to this frame, which is why
        // the findViewById calls below find them.
        inflater.inflate(R.layout.follow_button, this, true);

        followText = (TextView) findViewById(R.id.follow_text);
        followIcon = (FLCameleonImageView) findViewById(R.id.follow_icon);

        followText.setOnClickListener(new FollowButton$1(this));
        followIcon.setOnClickListener(new FollowButton$2(this));
    }

    /**
     * Switches both views between the normal and inverted drawables and colours. The text colour
     * is resolved here, while the icon's tint is passed on as a resource id.
     */
    public void setInverted(boolean isInverted) {
        if (isInverted) {
            followText.setBackgroundResource(R.drawable.follow_text_bg_inverted);
            followText.setTextColor(getResources().getColor(R.color.follow_text_inverted));
            followIcon.setBackgroundResource(R.drawable.follow_icon_bg_inverted);
            followIcon.setDefaultColor(R.color.follow_icon_tint_inverted);
        } else {
            followText.setBackgroundResource(R.drawable.follow_text_bg);
            followText.setTextColor(getResources().getColor(R.color.follow_text));
            followIcon.setBackgroundResource(R.drawable.follow_icon_bg);
            followIcon.setDefaultColor(R.color.follow_icon_tint);
        }
    }

    /**
     * Logged as nav_from on every follow event; it stays null if never set.
     */
    public void setFrom(UsageEventV2$FollowFrom from) {
        this.from = from;
    }

    final void setFollowing(boolean following) {
        // An anonymous user following an account-only link gets the login dialog and nothing else:
        // neither the link nor the section changes.
        if (sectionLink.requiresAccount() && FlipboardManager.instance.currentUser.isAnonymous()) {
            FlipboardActivity activity = (FlipboardActivity) getContext();
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitle(R.string.follow_login_title);
            dialog.setMessage(R.string.follow_login_message);
            dialog.setPositiveButton(R.string.ok_button);
            dialog.setNegativeButton(R.string.cancel_button);
            dialog.listener = new FollowButton$3(this, activity);
            dialog.show(activity.fragmentManager, "login");
        } else {
            // Uses the user's own section when there is one, otherwise one built from the link, so
            // sections not yet in the user's list can still be followed.
            Section section = FlipboardManager.instance.currentUser.getSectionById(sectionLink.remoteId);
            if (section == null) {
                section = new Section(sectionLink);
            }
            // The link's flag changes at once for both directions, before any confirmation dialog
            // is answered.
            sectionLink.following = following;
            if (following) {
                FlipboardManager.instance.currentUser.followSection(section, false, null);
                UsageManager.instance.countEvent("sectionAddButtonTapped");
                trackFollowChange(true, section);
            } else {
                FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                dialog.setTitle(R.string.unfollow_confirm_title);
                // The confirmation text is the unfollow message formatted with the link's title.
                dialog.message = Format.format(getResources().getString(R.string.unfollow_confirm_message), sectionLink.title);
                dialog.setPositiveButton(R.string.unfollow_button);
                dialog.setNegativeButton(R.string.cancel_button);
                dialog.listener = new FollowButton$4(this, section);
                dialog.show(((FlipboardActivity) getContext()).fragmentManager, "unfollow_confirmation");
                // Runs as soon as the dialog is shown, before the user answers; the actual
                // unfollow happens only in FollowButton$4.
                FlipboardManager.instance.currentUser.notifySectionChanged(section);
            }
        }
    }

    /**
     * Always logs a section subscribe or unsubscribe event. Social sections also get a social
     * follow or unfollow event carrying the same four properties.
     */
    final void trackFollowChange(boolean followed, Section section) {
        new UsageEventV2(followed ? UsageEventV2$EventAction.subscribe : UsageEventV2$EventAction.unsubscribe, UsageEventV2$EventCategory.section)
                .setProperty(UsageEventV2$CommonEventData.section_id, section.getSectionId())
                .setProperty(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId)
                .setProperty(UsageEventV2$CommonEventData.type, section.meta.type)
                .setProperty(UsageEventV2$CommonEventData.nav_from, from)
                .enqueue();
        if (section.isSocial()) {
            new UsageEventV2(followed ? UsageEventV2$EventAction.follow : UsageEventV2$EventAction.unfollow, UsageEventV2$EventCategory.social)
                    .setProperty(UsageEventV2$CommonEventData.section_id, section.getSectionId())
                    .setProperty(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId)
                    .setProperty(UsageEventV2$CommonEventData.type, section.meta.type)
                    .setProperty(UsageEventV2$CommonEventData.nav_from, from)
                    .enqueue();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops observing on detach so a button off screen is no longer updated.
        FlipboardManager.instance.currentUser.removeObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-reads the follow state on attach, because changes made while detached were not
        // observed. A button without a link skips this.
        if (sectionLink != null) {
            animateSwap(isFollowing(sectionLink));
        }
        FlipboardManager.instance.currentUser.addObserver(this);
    }

    @Override
    public final void onEvent(Object sender, Object messageObject, Object value) {
        // The message is cast to User$Message, so this observer expects only user messages.
        switch ((User$Message) messageObject) {
            case SECTION_ADDED:
            case SECTION_REMOVED:
            case FOLLOWING_CHANGED:
                // Check if sectionLink changed
                Section section = (Section) value;
                // Only events for this button's own section redraw it. The section's state is
                // taken from the event, not looked up again.
                if (section != null && section.matches(sectionLink)) {
                    animateSwap(section.isFollowing());
                }
                break;
            case SYNC_FAILED:
                section = (Section) value;
                // A failed sync for this section toggles the flag back on both the link and the
                // section, then shows an error toast. A button given no link yet (the hidden one
                // of the user's own profile) has nothing to revert.
                if (section != null && section.matches(sectionLink)) {
                    // Chained assignment inverts the link first and copies the result to the
                    // section, e.g. a link marked following true leaves both marked false.
                    section.meta.following = sectionLink.following = !sectionLink.following;
                    FLToast.showAlertToast((FlipboardActivity) getContext(), getResources().getString(R.string.follow_sync_failed));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Redraws right away from the user's current section list, whatever the link's own following
     * flag says.
     */
    public void setSectionLink(FeedSectionLink link) {
        sectionLink = link;
        animateSwap(isFollowing(link));
    }

    private static boolean isFollowing(FeedSectionLink link) {
        // Counts as followed only when the user has a section with this remote id and that section
        // reports following; an unknown section shows the text view.
        Section section = FlipboardManager.instance.currentUser.getSectionById(link.remoteId);
        return section != null && section.isFollowing();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Keeps the listener in clickListener instead of attaching it to the frame. A null
        // argument is ignored, so the earlier listener stays.
        if (onClickListener != null) {
            clickListener = onClickListener;
        }
    }

    /**
     * Animates the transition of swapping the text and icon views.
     */
    private void animateSwap(final boolean follow) {
        // Following hides the text and shows the icon; not following does the reverse.
        final View priorVisibleView = follow ? followText : followIcon;
        final View newVisibleView = follow ? followIcon : followText;

        // Fade out the view being hidden
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        // Both animations have zero duration and no offset, so the swap appears immediate; the
        // listeners receive the views they act on.
        fadeOut.setDuration(0);
        fadeOut.setAnimationListener(new FollowButton$5(this, priorVisibleView));
        // Fade in the view being shown
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(0);
        fadeIn.setStartOffset(0);
        fadeIn.setAnimationListener(new FollowButton$6(this, newVisibleView));

        // Both views and both animations are handed to FollowButton$7, which
        // FlipboardManager.runOnMainThread runs.
        FlipboardManager.instance.runOnMainThread(new FollowButton$7(this, priorVisibleView, fadeOut, newVisibleView, fadeIn));
    }

    public final void centerIcon() {
        // Sets the icon's gravity to CENTER and reassigns the params so that the next layout uses
        // the new gravity.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) followIcon.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        followIcon.setLayoutParams(layoutParams);
    }
}
