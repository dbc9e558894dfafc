/*
 * Shows a social card for one feed item and lets the user reply to it. Before view creation the
 * caller must set section and, through setFeedItem, the items. If any of them is null,
 * onCreateView logs a warning and returns no view. onCreateView records usage events, picks the
 * config service, loads commentary, fills the optional main item, attribution and reply area, and
 * builds the action bar. Sending goes from send to a main-thread task that adds the comment
 * locally and posts it, with an observer handling success, failure and relogin.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.gui.CommentaryList;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.SocialCardMainItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.gui.section.AttributionServiceInfo;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.io.UsageEvent;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.SocialCardHelper;

public class SocialCardFragment extends FLDialogFragment implements View.OnClickListener {
    /**
     * Chosen in onCreateView from the kind of item. It drives commentary loading, the account
     * lookup, the reply icon, prefill and the mute dialog text.
     */
    ConfigService configService;
    CommentaryList commentaryList;
    /**
     * True when the config service id is twitter or weibo, ignoring case; the text watcher then
     * enforces the 140-character counter.
     */
    boolean characterLimited;
    /**
     * charCounter, commentField and sendButton are assigned only when the reply area is shown and
     * stay null otherwise. The text watcher and prefillComment assume they are set.
     */
    FLTextIntf charCounter;
    EditText commentField;
    Button sendButton;
    public Section section;
    /**
     * sourceItem and secondaryItem are the item given to setFeedItem, and primaryItem is derived
     * from it. Replies and commentary use the primary item, while the main item, attribution and
     * muting use the secondary one.
     */
    public FeedItem sourceItem;
    public FeedItem primaryItem;
    public FeedItem secondaryItem;
    Log log = Log.getLog("social_card");
    FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * originSection, contentDiscoverySource and actionBarTitle are used only when
     * launchedBySstream is set and originSection is non-null, to set the action bar's source
     * section.
     */
    Section originSection;
    Bundle contentDiscoverySource;
    String actionBarTitle;
    /**
     * Sent as nav_from in the view event; it is null when the launching intent carried no value.
     */
    public UsageEventV2$SocialCardNavFrom navFrom;
    boolean launchedBySstream;
    /**
     * Defaults to false, which leaves the main item block hidden. hasCustomBackground also decides
     * back handling, and showActionBar defaults to true.
     */
    public boolean showMainItem;
    public boolean hasCustomBackground = false;
    public boolean showActionBar = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The enter event is submitted before the null checks, so it is recorded even when no view
        // is returned.
        UsageEvent enterEvent = new UsageEvent("event");
        enterEvent.set("type", "enter");
        enterEvent.set("id", "social_card");
        enterEvent.submit();
        FlipboardActivity ca = (FlipboardActivity) getActivity();
        View returnView = View.inflate(ca, R.layout.social_card_fragment, null);
        // Each missing input yields a null view, leaving the fragment without UI. The checks run
        // in this order, and only the first missing one is logged.
        if (this.section == null) {
            this.log.warning("section is null", new Object[0]);
            return null;
        } else if (this.secondaryItem == null) {
            this.log.warning("secondary item is null: %s", this.section);
            return null;
        } else if (this.primaryItem == null) {
            this.log.warning("primary item is null: %s", this.section);
            return null;
        } else {
            UsageEventV2 usageEvent = new UsageEventV2(UsageEventV2$EventAction.social_card_view, UsageEventV2$EventCategory.item);
            // Paywall status and access level are added only when the primary item's paywall
            // service id is a paywall service.
            if (Account.isPaywallService(this.primaryItem.paywallServiceId)) {
                User user = FlipboardManager.instance.currentUser;
                usageEvent.setProperty(UsageEventV2$CommonEventData.partner_paywall_status, user.getPaywallStatus(this.primaryItem.paywallServiceId)).setProperty(UsageEventV2$CommonEventData.partner_paywall_access_level, user.getPaywallAccessLevel(this.primaryItem.paywallServiceId));
            }
            usageEvent.setProperty(UsageEventV2$CommonEventData.item_id, this.primaryItem.getItemId()).setProperty(UsageEventV2$CommonEventData.item_type, this.primaryItem.type).setProperty(UsageEventV2$CommonEventData.item_partner_id, this.primaryItem.getPartnerId()).setProperty(UsageEventV2$CommonEventData.url, this.primaryItem.sourceUrl).setProperty(UsageEventV2$CommonEventData.section_id, this.section.getSectionId()).setProperty(UsageEventV2$CommonEventData.partner_id, this.section.meta.partnerId).setProperty(UsageEventV2$CommonEventData.nav_from, this.navFrom).sendAsync();
            // Social items and social shares use the primary item's own service config, and any
            // other item uses the flipboard config. That choice decides which account can reply.
            if (this.secondaryItem.isSocialItem() || this.secondaryItem.isSocialShare()) {
                this.configService = FlipboardManager.instance.getConfigService(this.primaryItem.service);
            } else {
                this.configService = FlipboardManager.instance.getConfigService("flipboard");
            }
            this.commentaryList = (CommentaryList) returnView.findViewById(R.id.commentary_list);
            this.commentaryList.setActivity(ca);
            this.commentaryList.loadCommentary(this.section, this.configService, this.primaryItem);
            if (this.showMainItem) {
                SocialCardMainItem mainItem = (SocialCardMainItem) returnView.findViewById(R.id.social_card_main_item);
                mainItem.setVisibility(View.VISIBLE);
                FeedItem feedItem = this.secondaryItem;
                if (!(this.section == null || feedItem == null)) {
                    mainItem.section = this.section;
                    mainItem.item = feedItem;
                    // Image, title and source are each shown only when present and set to GONE
                    // otherwise, so no empty space is left.
                    if (feedItem.getImage() != null) {
                        mainItem.imageView.setImage(feedItem.getImage());
                        mainItem.imageView.setVisibility(View.VISIBLE);
                    } else {
                        mainItem.imageView.setVisibility(View.GONE);
                    }
                    if (feedItem.title != null) {
                        mainItem.titleView.setText(feedItem.title);
                        mainItem.titleView.setVisibility(View.VISIBLE);
                    } else {
                        mainItem.titleView.setVisibility(View.GONE);
                    }
                    String itemSourceName = ItemDisplayUtil.getSourceName(feedItem);
                    if (itemSourceName != null) {
                        mainItem.sourceView.setText(itemSourceName);
                        mainItem.sourceView.setVisibility(View.VISIBLE);
                    } else {
                        mainItem.sourceView.setVisibility(View.GONE);
                    }
                }
            }
            AttributionServiceInfo serviceInfo = (AttributionServiceInfo) returnView.findViewById(R.id.social_card_service_info);
            serviceInfo.messageVisible = true;
            serviceInfo.bind(this.section, this.secondaryItem);
            // The reply area appears only when the user has an account on the config service and
            // the primary item allows replies. Otherwise it is hidden and the reply fields stay
            // null.
            Account account = this.flipboardManager.currentUser.getAccount(this.configService.id);
            if (account == null || !this.primaryItem.canReply) {
                returnView.findViewById(R.id.social_card_reply_area).setVisibility(View.GONE);
            } else {
                this.commentField = (EditText) returnView.findViewById(R.id.social_card_comment);
                FLImageView avatar = (FLImageView) returnView.findViewById(R.id.social_card_avatar);
                avatar.setTag(account);
                // The avatar carries the account as its tag and shares the commentary list's click
                // listener.
                avatar.setOnClickListener(this.commentaryList);
                if (account.getProfileImage() != null) {
                    avatar.setImage(account.getProfileImage());
                } else {
                    avatar.setBitmap(R.drawable.avatar_default);
                }
                ((FLImageView) returnView.findViewById(R.id.social_card_service_icon)).setImage(this.configService.icon);
                this.characterLimited = "twitter".equalsIgnoreCase(this.configService.id) || "weibo".equalsIgnoreCase(this.configService.id);
                // This runs before the text watcher is added, so the prefilled text does not
                // update the counter or send button until the next edit.
                prefillComment();
                this.charCounter = (FLTextIntf) returnView.findViewById(R.id.social_card_char_counter);
                this.sendButton = (Button) returnView.findViewById(R.id.social_card_send);
                this.sendButton.setOnClickListener(this);
                this.commentField.setOnClickListener(new SocialCardFragment$1(this));
                this.commentField.setOnFocusChangeListener(new SocialCardFragment$2(this));
                this.commentField.addTextChangedListener(new SocialCardFragment$3(this));
            }
            FLActionBar actionBar = (FLActionBar) returnView.findViewById(R.id.actionbar);
            if (this.showActionBar) {
                actionBar.setVisibility(View.VISIBLE);
                actionBar.reset();
                actionBar.enableUpButton();
                actionBar.attachToFragment(ca, this);
                // The source section is set only for sstream launches that resolved an origin
                // section.
                if (this.launchedBySstream && this.originSection != null) {
                    actionBar.setSourceSection(this.originSection, this.contentDiscoverySource, this.actionBarTitle);
                }
                FLActionBarMenu menu = new FLActionBarMenu(inflater.getContext());
                // Item actions and the mute-source entry need both section and secondary item. The
                // social-feeds mute entry is added only for social sections.
                if (!(this.section == null || this.secondaryItem == null)) {
                    menu.addItemActions((FlipboardActivity) getActivity(), this.section, this.secondaryItem, FLActionBar$FLActionBarButtonStyle.NORMAL, false, this.sourceItem);
                    menu.addTextItem(getString(R.string.mute_source)).clickListener = new SocialCardFragment$4(this);
                    if (this.section.isSocial()) {
                        menu.addTextItem(Format.format(getString(R.string.mute_from_format), getString(R.string.social_feeds))).clickListener = new SocialCardFragment$5(this);
                    }
                }
                actionBar.setMenu(menu);
            } else {
                actionBar.setVisibility(View.GONE);
            }
            if (this.hasCustomBackground) {
                returnView.setBackgroundDrawable(getResources().getDrawable(R.drawable.social_card_background));
            }
            return returnView;
        }
    }

    /**
     * Shows a confirm dialog for muting the secondary item's source, and only while attached. For
     * a non-null social section the message names the source, the service and the section title,
     * and muting includes the section. Otherwise the null-section template is used and muting
     * passes no section. Example: a null section gives fromService false.
     */
    final void showMuteDialog(Section section) {
        if (this.isAttached) {
            boolean fromService = false;
            if (section != null && section.isSocial()) {
                fromService = true;
            }
            FLAlertDialogFragment f = new FLAlertDialogFragment();
            f.setTitle(R.string.social_block_guide_title);
            String sourceLabel = ItemDisplayUtil.getSourceLabel(this.secondaryItem);
            if (fromService) {
                f.message = Format.format(getResources().getString(R.string.block_source_and_feed_guide_message_template), sourceLabel, this.configService.getDisplayName(), section.getTitle());
            } else {
                f.message = Format.format(getResources().getString(R.string.block_source_and_feed_guide_message_null_section), sourceLabel, this.configService.getDisplayName());
            }
            f.setNegativeButton(R.string.cancel_button);
            f.setPositiveButton(R.string.mute_button);
            f.listener = new SocialCardFragment$6(this, fromService, section);
            f.show(getChildFragmentManager(), "mute");
        }
    }

    /**
     * Resets the comment field to the item's share text when the config service asks for prefilled
     * text, or to empty otherwise, and puts the cursor at the end. It needs configService and
     * commentField set, as they are in the reply-area branch of onCreateView.
     */
    final void prefillComment() {
        String comment = "";
        if (this.configService.prefillShareText) {
            comment = SocialCardHelper.getShareText(this.primaryItem);
        }
        this.commentField.setText(comment);
        this.commentField.setSelection(comment.length());
    }

    /**
     * Queues the post on the main thread, so the comment text is read when that task runs. It then
     * hides the soft keyboard when there is an activity with a focused view.
     */
    public void send(View target) {
        this.flipboardManager.runOnMainThread(new SocialCardFragment$7(this));
        Activity ca = getActivity();
        if (ca != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) ca.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (ca.getCurrentFocus() != null) {
                // With HIDE_NOT_ALWAYS the keyboard stays up if it was shown with SHOW_FORCED.
                inputMethodManager.hideSoftInputFromWindow(ca.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The given item becomes both the secondary and the source item, and the primary item comes
     * from its getPrimaryItem(). A null argument leaves all three unchanged.
     */
    public final void setFeedItem(FeedItem feedItem) {
        if (feedItem != null) {
            this.secondaryItem = feedItem;
            this.sourceItem = feedItem;
            this.primaryItem = feedItem.getPrimaryItem();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button registers this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.social_card_send:
                send(v);
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean onBackPressed() {
        if (this.hasCustomBackground) {
            close();
        }
        return this.hasCustomBackground;
    }
}
