/*
 * Header that shows the current user's account: avatar, screen name, a details line and a hero
 * image taken from the home section's items. updateProfile fills it on inflation and again when
 * the manager reports the account updated, logged in or created, through an observer held only
 * while the view is attached. The action button opens the user's own profile, or asks an anonymous
 * user to log in. For anonymous users, or when the account is missing, the views are left as they
 * were.
 */
package flipboard.gui.personal;
import flipboard.objs.UsageEventV2$SocialLoginOrigin;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.objs.UsageEventV2$CommonEventData;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.ProfileActivity;
import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.SectionFragment;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.LoginAndConfirmDialogUtil;
import flipboard.util.Observer;

public class UserProfile extends RelativeLayout {
    FLImageView avatarView;
    FLLabelTextView nameView;
    FLTextView detailsView;
    FLImageView heroImage;
    FLButton actionButton;
    /**
     * Created on each attach, then removed and set to null on detach.
     */
    private Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> sectionsObserver;

    public UserProfile(Context context) {
        super(context);
    }

    public UserProfile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (FLImageView) findViewById(R.id.avatar_imageview);
        detailsView = (FLTextView) findViewById(R.id.user_details);
        nameView = (FLLabelTextView) findViewById(R.id.display_name_textview);
        heroImage = (FLImageView) findViewById(R.id.hero_image);
        actionButton = (FLButton) findViewById(R.id.call_to_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile screen with the account's screen name as user id, or null when
                // the account is missing, tagged as navigated from the toc.
                if (!FlipboardManager.instance.currentUser.isAnonymous()) {
                    final Context context = getContext();
                    Account account = FlipboardManager.instance.currentUser.getAccount("flipboard");
                    Intent i = ProfileActivity.createIntent(context, null, GenericFragmentActivity.TYPE_USER_PROFILE_FRAGMENT);
                    i.putExtra(ProfileActivity.EXTRA_USERID, account != null ? account.service.screenName : null);
                    i.putExtra(SectionFragment.EXTRA_SOURCE, UsageEventV2$SectionNavFrom.toc.name());
                    i.putExtra(SectionFragment.EXTRA_NAV_FROM_FIELD, UsageEventV2$CommonEventData.nav_from.name());
                    context.startActivity(i);
                } else {
                    // Casts the context to FlipboardActivity, so the view must be inflated in such
                    // an activity.
                    LoginAndConfirmDialogUtil.requestLoginWithConfirmationDialog(UsageEventV2$SocialLoginOrigin.SOCIAL_PANE, (FlipboardActivity) getContext());
                }
            }
        });
        // Runs after the lookups above, because updateProfile writes into those views.
        updateProfile();
    }

    /**
     * Fills the header from the current user's account. It returns without changes when the user
     * is anonymous or the account is missing, and never clears earlier values.
     */
    final void updateProfile() {
        if (!FlipboardManager.instance.currentUser.isAnonymous()) {
            Account account = FlipboardManager.instance.currentUser.getAccount("flipboard");
            if (account != null) {
                String name = account.service.screenName;
                // The full name is the account's service name put into a formatted string
                // resource.
                String fullName = Format.format(getResources().getString(R.string.flip_you_string), account.service.name);
                String bio = account.service.description;
                // Details read as the formatted full name, then a space and the bio when there is
                // one.
                StringBuffer profileDetail = new StringBuffer(fullName);
                if (bio != null) {
                    profileDetail.append(" ").append(bio);
                }

                // The avatar is set only when an image URL exists; otherwise it keeps what it
                // showed.
                if (account.service.getImageUrl() != null) {
                    String avatarSrcUrl = account.service.getImageUrl();
                    avatarView.setImage(avatarSrcUrl);
                }
                detailsView.setText(profileDetail.toString());
                nameView.setText(name);

                // The hero image is picked only while the settings_topic_feed preference is false,
                // which is its default.
                if (!FlipboardManager.instance.settingsPreferences.getBoolean("settings_topic_feed", false)) {
                    // pick an item from the cover section as the profile background image
                    final int threshold = AndroidUtil.getScreenWidth() * AndroidUtil.getScreenHeight() * 4 / 10;
                    FeedItem item = AndroidUtil.pickItem(FlipboardManager.instance.currentUser.homeSection.items, threshold);
                    // With no item, or an item without an image, the previous hero image stays.
                    if (item != null && item.getImage() != null) {
                        heroImage.setImage(item);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        sectionsObserver = new Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object>() {
            @Override
            public void onEvent(FlipboardManager flipboardManager, FlipboardManager$SectionsAndAccountMessage sectionsAndAccountMessage, Object o) {
                // The header shows the flipboard account, so any change to that account redraws it.
                if (sectionsAndAccountMessage == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED
                        || sectionsAndAccountMessage == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_LOGGED_IN
                        || sectionsAndAccountMessage == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_CREATED) {
                    updateProfile();
                }
            }
        };
        // Registered before super.onAttachedToWindow; the matching removal happens on detach.
        FlipboardManager.instance.addSectionsObserver(sectionsObserver);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the same instance that onAttachedToWindow registered.
        FlipboardManager.instance.removeSectionsObserver(sectionsObserver);
        sectionsObserver = null;
        super.onDetachedFromWindow();
    }
}
