/*
 * Carries out social actions on feed items for the app's activities: liking, sharing by email or
 * post, flipping into magazines, long-press and link menus, muting, following, reporting and
 * read-later saves. Liking is a chain: toggleLike checks connectivity, service support and
 * sign-in, checkFacebookShare may ask once about implicit Facebook sharing, and sendLikeRequest
 * sets the item's liked flag and sends the request. The share paths build their extras with
 * buildShareArguments and copy chosen keys into intents or dialog arguments. Each menu keeps a
 * list of labels and a parallel list of handlers, and the dialog's selected row index picks the
 * handler at the same position, so both lists must grow in step. Network results arrive in Flap
 * observer callbacks, several of which post to the main thread with runOnMainThread before
 * touching views.
 */
package flipboard.util;
import flipboard.service.Section$Message;
import flipboard.service.User$RemoveLinkTask;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UsageEventV2$SocialCardNavFrom;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.objs.FeedItem$ShareCompletion;
import flipboard.objs.FeedItem$LikeCompletion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import flipboard.activities.ComposeActivity;
import flipboard.activities.DebugMenuActivity;
import flipboard.activities.FeedActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$ActivityResultListener;
import flipboard.activities.MainActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.ShareActivity;
import flipboard.activities.SocialCardActivity;
import flipboard.activities.SocialCardFragment;
import flipboard.app.R;
import flipboard.gui.FLPopoverWindow;
import flipboard.gui.FlipFragment;
import flipboard.gui.FLToast;
import flipboard.gui.SocialFormatter;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLDialogResponse;
import flipboard.gui.dialog.ShareDialogFragment;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.gui.flipping.ViewScreenshotCreator;
import flipboard.gui.hints.LightBoxFragment;
import flipboard.gui.hints.LightBoxFragment$LightBoxTypes;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.gui.section.SectionFragment;
import flipboard.io.NetworkManager;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UserState;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Flap$LikeUnlikeRequest;
import flipboard.service.Flap$SaveRequest;
import flipboard.service.Flap$ShareRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.settings.Facebook;
import flipboard.settings.Settings;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialHelper {
    /**
     * Used by the share, read-later save and follow failure callbacks; the report and mark-unread
     * paths log to Log.main instead.
     */
    public static final Log log = Log.getLog("SocialHelper");

    /**
     * Captured from FlipboardManager.instance when the class initialises; methods below reach the
     * manager through either this field or the instance directly.
     */
    public static final FlipboardManager manager = FlipboardManager.instance;

    /**
     * Toggles the like state of item through a chain of checks: connectivity, whether the service
     * allows the action, then whether the user has an account for the item's service, before
     * handing over to checkFacebookShare. Each early exit writes a liked value back to the item,
     * so its flag settles on a definite state when no request is sent.
     */
    public static void toggleLike(final FeedItem item, final FlipboardActivity activity, final Section section) {
        // The requested state is the inverse of the item's current flag, so a liked item asks to
        // unlike and an unliked one asks to like.
        final boolean wantsLike = !item.liked;

        // The config service comes from getServiceId, while other methods here look services up by
        // item.service.
        final ConfigService service = manager.getConfigService(item.getServiceId());
        if (!NetworkManager.instance.isConnected()) {
            // Writing !wantsLike stores the value liked had on entry: an unliked item (wantsLike
            // true) is set back to false, and no request is made.
            item.setLiked(!wantsLike);
            FLToast.showAlertToast(activity, activity.getResources().getString(R.string.offline_message));
            return;
        }

        // A like request always passes this check; only an unlike must satisfy canLike, the
        // service's supportsLike flag and hasServiceAccess. Example: a liked item on a service
        // with supportsLike false gives wantsLike false and supportsLike false, so the dialog
        // appears.
        final boolean supportsLike = wantsLike || (item.canLike(service) && service.supportsLike && item.hasServiceAccess);
        if (!supportsLike) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.cannot_like_service_item_title);
            fragment.message = Format.format(activity.getString(R.string.cannot_like_service_item_template), service.getDisplayName());
            fragment.setPositiveButton(R.string.ok_button);
            fragment.show(activity.getSupportFragmentManager(), "error_like");
            // Only an unlike reaches this branch, so setting true keeps the item liked, matching
            // its state before the call.
            item.setLiked(true);
            return;
        }

        // A null account means the user is not signed in to this item's service; a like then needs
        // a login first, while an unlike simply ends.
        Account account = manager.currentUser.getAccount(service.id);
        if (account == null) {
            // Unliking without an account sends nothing and leaves the flag false.
            if (!wantsLike) {
                item.setLiked(false);
                return;
            }

            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.social_login_alert_title);
            fragment.message = SocialFormatter.getLoginMessage(activity, service);
            fragment.setNegativeButton(R.string.cancel_button);
            fragment.setPositiveButton(R.string.ok_button);
            fragment.listener = new FLDialogAdapter() {
                @Override
                public final void onPositiveClick(DialogFragment dialog) {
                    // The Flipboard service uses the app's own login; in this branch no result
                    // listener is attached, so the like does not continue from here after signing
                    // in.
                    if (service.id.equals("flipboard")) {
                        ActivityUtil.startLogin(activity);
                    } else {
                        Intent intent = new Intent(activity, ServiceLoginActivity.class);
                        intent.putExtra("service", service.id);
                        intent.putExtra("viewSectionAfterSuccess", false);
                        intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
                        // Request code 201; the listener continues only on RESULT_OK, resuming at
                        // checkFacebookShare with wantsLike fixed to true because only a like
                        // reaches this dialog.
                        activity.startActivityWithResult(intent, 201, new FlipboardActivity$ActivityResultListener() {
                            @Override
                            public final void onActivityResult(int requestCode, int resultCode) {
                                if (resultCode == Activity.RESULT_OK) {
                                    checkFacebookShare(service, item, true, activity, section);
                                } else {
                                    // A failed or cancelled login clears the flag for the pending
                                    // like.
                                    item.setLiked(false);
                                }
                            }
                        });
                    }
                }

                @Override
                public final void onNegativeClick(DialogFragment dialog) {
                    // Cancel and dismiss both clear the flag the same way as a failed login.
                    item.setLiked(false);
                }

                @Override
                public final void onCancel(DialogFragment dialog) {
                    item.setLiked(false);
                }
            };
            fragment.show(activity.getSupportFragmentManager(), "login");
            return;
        }

        // Signed in and allowed: continue to the optional Facebook prompt and then the request.
        checkFacebookShare(service, item, wantsLike, activity, section);
    }

    /**
     * Decides whether to ask the user once about also sharing likes to Facebook before the like
     * request goes out. The question is asked only while the preferences hold no
     * implicit_share_facebook key, for a Flipboard item liked by a signed-in user with a linked
     * Facebook account in a public section. item.service and section.meta.visibility are
     * dereferenced, so both must be non-null here.
     */
    static void checkFacebookShare(ConfigService service, FeedItem item, boolean wantsLike, FlipboardActivity activity, Section section) {
        User user = FlipboardManager.instance.currentUser;
        Account facebookAccount = user.getAccount("facebook");
        SharedPreferences prefs = Settings.getPrefsFor(Facebook.class);

        boolean askImplicitShare = !prefs.contains("implicit_share_facebook")
                && item.service.equals("flipboard")
                && !user.isAnonymous()
                && facebookAccount != null
                && section.meta.visibility.equals("public");

        if (askImplicitShare) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.social_facebook_share);
            fragment.setMessage(R.string.social_facebook_share_subtitle);
            fragment.setPositiveButton(R.string.yes);
            fragment.setNegativeButton(R.string.no);
            // ImplicitShareDialogListener is given the preferences and every argument of the like,
            // so the answer and the pending like travel together.
            fragment.listener = new ImplicitShareDialogListener(prefs, service, item, wantsLike, activity, section);
            fragment.show(activity.getSupportFragmentManager(), "implicit_share_facebook");
        } else {
            // No question needed: send the like straight away.
            sendLikeRequest(service, item, wantsLike, activity, section);
        }
    }

    /**
     * Sets the item's liked flag and sends the like or unlike request through Flap, after
     * optionally showing a muted-service notice. The completion receives the item, section and
     * requested state along with a weak handle to the screen callback.
     */
    static void sendLikeRequest(ConfigService service, FeedItem item, boolean wantsLike, FlipboardActivity activity, Section section) {
        // A remote config value under the service's mutedKey doubles as the message; when it
        // exists and the user is liking, the notice is shown.
        final String mutedLabel = FlipboardManager.instance.getRemoteConfigValue(service.mutedKey);
        if (wantsLike && mutedLabel != null) {
            FlipboardManager.instance.runOnMainThread (new Runnable() {
                public void run() {
                    FLToast toast = activity.getToast();
                    toast.showWithIcon(0, mutedLabel);
                    View view = activity.findViewById(android.R.id.content);
                    if (view != null) {
                        // The toast is shown first and then moved: with a content view 1200 px
                        // tall it sits top-centred, 200 px from the top (1200 / 6).
                        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, view.getHeight() / 6);
                    }
                }
            });
        }

        LikeRequestCallback screenCallback = new LikeRequestCallback(wantsLike, activity, service);
        // Only this weak reference is passed on, so once this method returns nothing here keeps
        // screenCallback reachable and the completion can find it cleared.
        WeakReference weakCallback = new WeakReference<LikeRequestCallback>(screenCallback);
        // Checked only when assertions are enabled; the code below assumes item is its own primary
        // item, so the flag and the request act on the same object.
        assert item == item.getPrimaryItem();
        // The flag changes before the request is sent rather than in the completion.
        item.setLiked(wantsLike);
        FeedItem$LikeCompletion callback = new FeedItem$LikeCompletion(item, weakCallback, section, wantsLike);

        User user = FlipboardManager.instance.currentUser;
        Account facebookAccount = user.getAccount("facebook");
        Bundle bundle = null;
        // Same conditions as the prompt in checkFacebookShare, except that the stored Facebook
        // setting must be true instead of the preference being absent.
        boolean implicitShare = Facebook.implicit_share_facebook;
        boolean shareToFacebook = implicitShare && item.service.equals("flipboard")
                && !user.isAnonymous()
                && facebookAccount != null
                && section.meta.visibility.equals("public");
        // When sharing applies, the request gets a one-entry bundle mapping implicitShare to
        // facebook; otherwise the bundle stays null.
        if (shareToFacebook) {
            bundle = new Bundle(1);
            bundle.putString("implicitShare", "facebook");
        }

        Flap flap = FlipboardManager.instance.getFlap();
        Flap$LikeUnlikeRequest request = new Flap$LikeUnlikeRequest(flap, user, section, item);
        request.send(wantsLike, bundle, callback);
    }

    /**
     * Offers share choices for item in a dialog, doing nothing while the activity is inactive. A
     * shareable item gets a service share entry for signed-in users and an email entry for
     * everyone; an unshareable item yields no entries and no dialog.
     */
    public static void showShareOptions(final FeedItem item, final Section section, final FlipboardActivity activity, String title) {
        if (activity.isActive) {
            List<String> labels = new ArrayList<String>();
            // listeners is kept in the same order as labels, so the dispatcher can match a chosen
            // row to its handler by index.
            List<DialogInterface.OnClickListener> listeners = new ArrayList<DialogInterface.OnClickListener>();

            if (item.isShareable) {
                if (!FlipboardManager.instance.currentUser.isAnonymous()) {
                    labels.add(getShareLabel(item, activity));
                    listeners.add(new ServiceShareListener(item, activity, section));
                }

                labels.add(activity.getResources().getString(R.string.share_email));
                listeners.add(new ItemShareListener(item, section, activity));
            }

            if (labels.size() > 0) {
                FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                fragment.items = labels.toArray(new CharSequence[0]);
                fragment.listener = new ChoiceDispatchListener(listeners);
                // A null title leaves the fragment's default title.
                if (title != null) {
                    fragment.title = title;
                }
                fragment.show(activity.getSupportFragmentManager(), "choose");
            }
        }
    }

    /**
     * Returns the share label that remote config holds under the service's shareLabelKey, or the
     * share_social string when config has none.
     */
    private static String getShareLabel(FeedItem item, FlipboardActivity activity) {
        ConfigService service = manager.getConfigService(item.service);
        String label = FlipboardManager.instance.getRemoteConfigValue(service.shareLabelKey);
        if (label == null) {
            label = activity.getResources().getString(R.string.share_social);
        }
        return label;
    }

    /**
     * Builds an email inviting the recipient to the item, attaching a screenshot of the current
     * screen when one is available, and opens the email chooser through sendEmail. The body is
     * HTML because sendEmail passes the text through Html.fromHtml.
     */
    public static void shareWithCover(final FlipboardActivity activity, final FeedItem item, final String urlTwitterShare, final String urlFacebookShare) {
        final String subject = Format.format(activity.getString(R.string.gmail_invitation_subject), item.getDisplayTitle(), item.title);
        Uri attachmentUri = null;

        // A null screenshot, or a missing external cache dir, leaves attachmentUri null, so the
        // email goes out without an attachment.
        final FlippingBitmap bitmap = activity.getScreenshot();
        if (bitmap != null) {
            File cacheDir = activity.getExternalCacheDir();
            if (cacheDir != null) {
                // The file name is fixed, so each call overwrites the previous cover image in the
                // cache dir.
                File image = new File(cacheDir.toString() + "/cover.jpg");
                // Images wider than 600 px are scaled to width 600 keeping the aspect ratio, with
                // the multiplication before the integer division: a 1200 x 1800 screenshot becomes
                // 600 x 900.
                if (bitmap.image.getWidth() > 600) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap.image, 600, 600 * bitmap.image.getHeight() / bitmap.image.getWidth(), true);
                    ViewScreenshotCreator.saveBitmap(scaledBitmap, image);
                    // The scaled copy is recycled once saved; the original screenshot goes back to
                    // the recycler below.
                    scaledBitmap.recycle();
                } else {
                    ViewScreenshotCreator.saveBitmap(bitmap.image, image);
                }
                attachmentUri = Uri.fromFile(image);
            }
            // Released whenever a screenshot was taken, whether or not it could be saved.
            ViewScreenshotCreator.recycler.release(bitmap);
        }

        StringBuffer message = new StringBuffer();
        // The Twitter and Facebook URLs are each passed twice, as the invite template's arguments
        // in that order.
        message.append(Format.format(activity.getString(R.string.gmail_invitation_invite), item.getDisplayTitle(), item.title, urlTwitterShare, urlTwitterShare, urlFacebookShare, urlFacebookShare));
        String joinText = Format.format(activity.getString(R.string.gmail_invitation_join), "http://short.example/now");
        // Three HTML line breaks separate the invite from the join text.
        sendEmail(activity, subject, Format.format("%s<BR/><BR/><BR/>%s", message.toString(), joinText), attachmentUri);
    }

    /**
     * Opens a chooser for an email-type ACTION_SEND intent; subject, attachment and body are each
     * added only when non-null, and the body is converted from HTML to styled text.
     */
    public static void sendEmail (final FlipboardActivity activity, final String subject, final String text, final Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // With this flag the chosen app's screen is cleared from the task when the task is reset,
        // such as on relaunch from the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The message/rfc822 type asks for apps that handle email messages.
        intent.setType("message/rfc822");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        }
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.share_to_chooser_title)));
    }

    /**
     * Shows ShareDialogFragment for item with arguments from buildShareArguments; a null or
     * inactive activity shows nothing.
     */
    public static void showShareDialog(FeedItem item, Section section, FlipboardActivity activity) {
        if (activity != null && activity.isActive) {
            ShareDialogFragment dialogFragment = new ShareDialogFragment();
            Bundle bundle = buildShareArguments(item, section);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(activity.getSupportFragmentManager(), "share");
        }
    }
    /**
     * Opens ComposeActivity with a post about item. Only five keys are copied from
     * buildShareArguments (reference, author, link, service and title); the type, partner id,
     * excerpt and current item id stay behind. activity must be non-null.
     */
    public static void composePost(FeedItem item, FlipboardActivity activity, Section section) {
        Bundle bundle = buildShareArguments(item, section);
        Intent intent = new Intent(activity, ComposeActivity.class);
        intent.putExtra("flipboard.extra.reference", bundle.getString("flipboard.extra.reference"));
        intent.putExtra("flipboard.extra.reference.author", bundle.getString("flipboard.extra.reference.author"));
        intent.putExtra("flipboard.extra.reference.link", bundle.getString("flipboard.extra.reference.link"));
        intent.putExtra("flipboard.extra.reference.service", bundle.getString("flipboard.extra.reference.service"));
        intent.putExtra("flipboard.extra.reference.title", bundle.getString("flipboard.extra.reference.title"));

        // The section id is taken again from section directly, so a null section adds no section
        // extra.
        if (section != null) {
            intent.putExtra("extra_section_id", section.meta.remoteId);
        }

        activity.startActivity(intent);
    }

    /**
     * Collects the share extras for item into a new Bundle used by the share dialog, the compose
     * screen and the flip screen. Status items take their title and author from the primary item;
     * other items supply their own title and excerpt. item.type must be non-null because it is
     * compared with equals.
     */
    public static Bundle buildShareArguments(FeedItem item, Section section) {
        FeedItem originalItem = item.getPrimaryItem();
        Bundle bundle = new Bundle();
        // With the enable_flip_no_attrib setting on, the reference key is left out and readers of
        // the bundle get null for it.
        boolean enable_flip_no_attrib = FlipboardManager.instance.settingsPreferences.getBoolean("enable_flip_no_attrib", false);
        if (!enable_flip_no_attrib) {
            bundle.putString("flipboard.extra.reference", item.reference);
        }

        bundle.putString("flipboard.extra.reference.type", item.type);
        bundle.putString("flipboard.extra.reference.item.partner.id", item.getPartnerId());

        if (section != null) {
            bundle.putString("extra_section_id", section.meta.remoteId);
            // The section title is only a fallback: the title keys below overwrite it whenever the
            // item supplies one. Example: a non-status item whose title is null keeps the section
            // title.
            bundle.putString("flipboard.extra.reference.title", section.getTitle());
        }

        bundle.putString("extra_current_item", item.getItemId());


        // Only status items get an author key, so non-status shares carry no author.
        if (item.type.equals("status")) {
            if (originalItem.statusContent != null) {
                bundle.putString("flipboard.extra.reference.title", originalItem.getStatusTitle());
            }

            if (originalItem.authorName != null) {
                bundle.putString("flipboard.extra.reference.author", originalItem.authorName);
            }
        } else {
            if (item.title != null) {
                bundle.putString("flipboard.extra.reference.title", item.title);
            }
            if (item.getExcerpt() != null) {
                bundle.putString("flipboard.extra.reference.excerpt", item.getExcerpt());
            }
        }

        // The item's own link wins; the primary item's link is used only when the item has none.
        if (item.link != null) {
            bundle.putString("flipboard.extra.reference.link", item.link);
        } else if (originalItem.link != null) {
            bundle.putString("flipboard.extra.reference.link", originalItem.link);
        }

        if (item.service != null) {
            bundle.putString("flipboard.extra.reference.service", item.service);
        }
        return bundle;
    }

    /**
     * Opens SocialCardActivity for item, passing the section id, the item id and the navigation
     * source's enum name, and starts it for a result with request code 101; section must be
     * non-null.
     */
    public static void openSocialCard(FeedItem item, Section section, FlipboardActivity flipboardActivity, UsageEventV2$SocialCardNavFrom fromNav) {
        Intent intent = new Intent(flipboardActivity, SocialCardActivity.class);
        intent.putExtra("sid", section.getSectionId());
        intent.putExtra("extra_current_item", item.getItemId());
        intent.putExtra("extraNavFrom", fromNav.name());
        flipboardActivity.startActivityForResult(intent, 101);
    }

    /**
     * Opens a section for item: one described by the primary item's section link when there is
     * one, otherwise a section built on the fly from the item and its primary item. The new
     * Section is added to the current user before its intent is created.
     */
    public static void openSection(FeedItem item, FlipboardActivity activity, Bundle bundle) {
        Intent intent;
        FeedItem originalItem = item.getPrimaryItem();
        FeedSectionLink sectionLink;
        if ((sectionLink = originalItem.getSectionLink()) == null) {
            // create an on-the-fly section for the item
            if (originalItem.type.equals("status")) {
                // point each child item back at the original status item
                for (FeedItem child : item.items) {
                    // Children that already have source items keep them; the rest get an immutable
                    // one-element list holding the primary item. This walks item.items, which must
                    // be non-null when the primary item is a status.
                    if (child.sourceItems == null) {
                        child.sourceItems = Collections.singletonList(originalItem);
                    }
                }
            }
            // addSection is called each time this branch runs, with a new Section object.
            Section section = new Section(item, originalItem);
            manager.currentUser.addSection(section);
            intent = section.createIntent(activity, bundle);
        } else {
            Section section = new Section(sectionLink);
            manager.currentUser.addSection(section);
            intent = section.createIntent(activity, bundle);
        }

        activity.startActivity(intent);
    }

    /**
     * Same as setLinkedTextWithListener with no click listener.
     */
    public static void setLinkedText(TextView view, String text, List<FeedSectionLink> sectionLinks, Bundle navFrom) {
        SocialHelper.setLinkedTextWithListener(view, text, sectionLinks, null, navFrom);
    }

    /**
     * Sets text on view, with clickable section links when FLTextUtil.buildLinkedText produces a
     * SpannableString and as plain text when it returns null.
     */
    public static void setLinkedTextWithListener(TextView view, String text, List<FeedSectionLink> sectionLinks, View.OnClickListener listener, Bundle navFrom) {
        SpannableString linkedText = FLTextUtil.buildLinkedText(view.getContext(), text, sectionLinks, navFrom);
        if (linkedText != null) {
            // LinkMovementMethod is what routes taps on the view to its ClickableSpans; without it
            // the spans would draw but not respond.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setText(linkedText);
        } else {
            view.setText(text);
        }

        // A null listener leaves any listener already on the view in place.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Makes each section link's text clickable inside text and puts the result on view. Links
     * without text or url are skipped, and text must be non-null once there is at least one link.
     */
    public static void linkifyText(final TextView view, String text, List<FeedSectionLink> sectionLinks, final Bundle navFrom) {
        final Context context = view.getContext();
        SpannableString spanText = null;
        if (sectionLinks != null && sectionLinks.size() > 0) {
            for (final FeedSectionLink link : sectionLinks) {
                if (link.text != null && link.url != null) {
                    // Only the last occurrence is linked: for text "A and A" and link text "A",
                    // pos is 6 and the span covers 6 to 7.
                    int pos = text.lastIndexOf(link.text);
                    if (pos >= 0) {
                        // The SpannableString is created at the first match and reused, so all
                        // matched links end up on one string; with no match the view gets plain
                        // text.
                        if (spanText == null) {
                            spanText = new SpannableString(text);
                        }
                        spanText.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Taps are ignored while the manager reports touch movement, and
                                // also while magazines are disabled.
                                if (!manager.isTouchMoving()) {
                                    if (!FlipboardManager.isMagazineDisabled()) {
                                        openSectionFromLink(new Section(link), widget.getContext(), navFrom);
                                    }
                                }

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Overriding without calling super skips ClickableSpan's default
                                // link colour and underline, so links are not underlined. The
                                // colour comes from link.color, with brand_red when it is 0, and
                                // is left unchanged while magazines are disabled; the typeface is
                                // set in every case.
                                if (!FlipboardManager.isMagazineDisabled()) {
                                    ds.setColor(link.color != 0 ? link.color : context.getResources().getColor(R.color.brand_red));
                                }

                                ds.setTypeface(link.bold ? manager.boldTypeface : manager.defaultTypeface);
                            }

                        }, pos, pos + link.text.length(), 0);
                    }
                }
            }
        }

        if (spanText != null) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setText(spanText);
        } else {
            view.setText(text);
        }
    }

    /**
     * Adds section to the current user unless one with the same remote id is already there, then
     * starts the section's intent from context, passing bundle to createIntent.
     */
    public static void openSectionFromLink(Section section, Context context, Bundle bundle) {
        if (manager.currentUser.getSectionById(section.meta.remoteId) == null) {
            manager.currentUser.addSection(section);
        }
        // The intent comes from the section passed in, even when an existing section with that id
        // was found.
        Intent intent = section.createIntent(context, bundle);
        context.startActivity(intent);
    }

    /**
     * Opens ShareActivity to flip item into a magazine, or a first-flip light box for anonymous
     * users. Nothing happens while magazines are disabled or the activity is null or inactive.
     */
    public static void showFlipShare(FlipboardActivity activity, Section section, FeedItem item, UsageEventV2$FlipItemNavFrom from) {
        if (!FlipboardManager.isMagazineDisabled() && (activity != null && activity.isActive)) {
            Bundle bundle = buildShareArguments(item, section);
            if(FlipboardManager.instance.currentUser.isAnonymous()){
                LightBoxFragment fragment = new LightBoxFragment();
                fragment.setType(LightBoxFragment$LightBoxTypes.firstFlip_noAccount);
                fragment.show(activity.getSupportFragmentManager(), "light_box");
            }else {

                // The five reference keys are copied from the share bundle, while the item's own
                // section and partner ids go under the magazine share keys.
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("flipboard.extra.reference", bundle.getString("flipboard.extra.reference"));
                intent.putExtra("flipboard.extra.reference.author", bundle.getString("flipboard.extra.reference.author"));
                intent.putExtra("flipboard.extra.reference.link", bundle.getString("flipboard.extra.reference.link"));
                intent.putExtra("flipboard.extra.reference.service", bundle.getString("flipboard.extra.reference.service"));
                intent.putExtra("flipboard.extra.reference.title", bundle.getString("flipboard.extra.reference.title"));
                intent.putExtra("flipboard.extra.navigating.from", from.toString());
                if (section != null) {
                    intent.putExtra("extra_section_id", section.meta.remoteId);
                }
                intent.putExtra("flipboard.extra.magazine.share.item.section.id", item.sectionId);
                intent.putExtra("flipboard.extra.magazine.share.item.partner.id", item.partnerId);
                activity.startActivity(intent);
                // overridePendingTransition must follow startActivity so the bottom-to-top
                // animation applies to this launch.
                activity.overridePendingTransition(R.anim.bottom_to_top, R.anim.hold);
            }
        }
    }

    /**
     * Flips the item from where it is shown: the magazine picker opens over the current screen,
     * which it hides its tabs for. Guests get the same light box as showFlipShare, and nothing
     * opens while magazines are off or the activity is inactive.
     */
    public static void flipItem(FlipboardActivity activity, Section section, FeedItem item, UsageEventV2$FlipItemNavFrom navFrom) {
        if (FlipboardManager.isMagazineDisabled() || activity == null || !activity.isActive) {
            return;
        }
        // Guests are routed through showFlipShare, which shows the light box for them.
        if (FlipboardManager.instance.currentUser.isAnonymous()) {
            showFlipShare(activity, section, item, navFrom);
            return;
        }
        // Adding the fragment to the back stack under "flip" lets Back remove it and return to the
        // screen beneath.
        FlipFragment fragment = FlipFragment.newInstance(section, item, navFrom);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "flip")
                .addToBackStack("flip")
                .commit();
    }

    /**
     * Starts a share for the primary item, asking the user to sign in to the primary item's
     * service first when no account exists; after a successful login the share menu opens.
     * Offline, it shows the offline toast and stops.
     */
    public static void likeOrLogin(final FlipboardActivity activity, final Section section, final FeedItem item) {
        if (!NetworkManager.instance.isConnected()) {
            FLToast.showAlertToast(activity, activity.getResources().getString(R.string.offline_message));
            return;
        }

        // An inactive activity gets nothing beyond this point.
        if (activity == null || !activity.isActive) {
            return;
        }

        final FeedItem originalItem = item.getPrimaryItem();
        final ConfigService service = manager.getConfigService(originalItem.service);
        Account account = manager.currentUser.getAccount(service.id);
        if (account == null) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.setTitle(R.string.social_login_alert_title);
            fragment.message = SocialFormatter.getShareLoginMessage(activity, service);
            fragment.setNegativeButton(R.string.cancel_button);
            fragment.setPositiveButton(R.string.ok_button);
            fragment.listener = new FLDialogAdapter() {
                @Override
                public final void onPositiveClick(DialogFragment dialog) {
                    Intent intent = new Intent(activity, ServiceLoginActivity.class);
                    intent.putExtra("service", service.id);
                    intent.putExtra("viewSectionAfterSuccess", false);
                    intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
                    // Request code 201; a cancelled login ends here without a message.
                    activity.startActivityWithResult(intent, 201, new FlipboardActivity$ActivityResultListener() {
                        @Override
                        public final void onActivityResult(int requestCode, int resultCode) {
                            if (resultCode == Activity.RESULT_OK) {
                                showShareMenu(activity, section, originalItem);
                            }
                        }
                    });
                }
            };
            fragment.show(activity.getSupportFragmentManager(), "login");
        } else {
            showShareMenu(activity, section, originalItem);
        }
    }

    /**
     * Builds up to two share actions from remote config for the item's service and runs them: the
     * primary action sends a Flap share request, the secondary opens composePost. One action runs
     * at once without a dialog, two are offered in a chooser, and none does nothing.
     */
    public static void showShareMenu(final FlipboardActivity activity, final Section section, final FeedItem item) {
        final ConfigService service = manager.getConfigService(item.service);
        List<String> labels = new ArrayList<String>();
        final List<DialogInterface.OnClickListener> listeners = new ArrayList<DialogInterface.OnClickListener>();

        // One observer serves the primary action; its success path shows the configured completion
        // message and only then posts FeedItem$ShareCompletion, both on the main thread. When the
        // service has no shareCompletedKey value, the success path does nothing.
        final Flap$JSONResultObserver observer = new Flap$JSONResultObserver() {

            @Override
            public final void onSuccess(FLObject result) {
                final String sharedFormat = FlipboardManager.instance.getRemoteConfigValue(service.shareCompletedKey);
                if (sharedFormat != null) {
                    manager.runOnMainThread(new Runnable() {
                        public void run() {
                            activity.getToast().showWithIcon(R.drawable.oauth_blue_checkmark, sharedFormat);
                            assert item == item.getPrimaryItem();
                            FlipboardManager.instance.runOnMainThread(new FeedItem$ShareCompletion(item));
                        }
                    });
                }
            }

            @Override
            public final void onFailure(String error) {
                // The failure is logged with the item's reference and reported with the
                // service-specific message from SocialFormatter.
                log.error("failed to share %s: %s", item.reference, error);
                String message = SocialFormatter.getFailureMessage(activity, service);
                FLToast.showAlertToast(activity, message);
            }
        };

        String actionStr = FlipboardManager.instance.getRemoteConfigValue(service.primaryActionKey);
        if (actionStr != null) {
            labels.add(actionStr);
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    Flap flap = manager.getFlap();
                    User user = FlipboardManager.instance.currentUser;
                    Flap$ShareRequest request = new Flap$ShareRequest(flap, user, section, item);
                    request.send(observer);
                }
            });
        }

        actionStr = FlipboardManager.instance.getRemoteConfigValue(service.secondaryActionKey);
        if (actionStr != null) {
            labels.add(actionStr);
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    composePost(item, activity, section);
                }
            });
        }

        // A single action runs directly with a null dialog and index 0, since there is nothing to
        // choose.
        if (listeners.size() == 1) {
            listeners.get(0).onClick(null, 0);
        } else if (labels.size() > 1) {
            FLAlertDialogFragment fragment = new FLAlertDialogFragment();
            fragment.items = labels.toArray(new CharSequence[0]);
            // Row which maps to listeners.get(which) because labels and listeners were appended in
            // step.
            fragment.listener = new FLDialogAdapter() {
                @Override
                public final void onItemSelected(DialogFragment dialog, int which) {
                    listeners.get(which).onClick(dialog.getDialog(), which);
                }
            };
            fragment.show(activity.getSupportFragmentManager(), "choose");
        }
    }

    /**
     * True when the primary item's type is status; that type must be non-null.
     */
    public static boolean isStatus(FeedItem item) {
        return item.getPrimaryItem().type.equals("status");
    }

    /**
     * Queues removal of item's link from the user's data; the link serves as the id, so an item
     * without a link queues nothing.
     */
    public static void removeItemFromUser(FeedItem item) {
        User user = manager.currentUser;
        String itemId = item.link;
        if (itemId != null) {
            user.enqueueTask(new User$RemoveLinkTask(user, itemId));
        }
    }

    public static void updateUserItem(FeedItem item, Section section) {
        User.updateItem(item, section);
    }

    /**
     * Asks the user to sign in to service and reports back through observer. The observer is
     * called only when the login screen returns RESULT_OK, with true when an account for the
     * service now exists; a cancelled dialog or login calls nothing.
     */
    public static void showServiceLogin(final FlipboardActivity activity, final ConfigService service, final ServiceLoginObserver observer) {
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.setTitle(R.string.social_login_alert_title);
        fragment.message = Format.format(activity.getString(R.string.social_login_alert_template), service.getDisplayName());
        fragment.setNegativeButton(R.string.cancel_button);
        fragment.setPositiveButton(R.string.ok_button);
        fragment.listener = new FLDialogAdapter() {
            @Override
            public final void onPositiveClick(DialogFragment dialog) {
                Intent intent = new Intent(activity, ServiceLoginActivity.class);
                intent.putExtra("service", service.id);
                intent.putExtra("viewSectionAfterSuccess", false);
                intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialAction");
                // Request code 0 here, unlike the 201 used by the like and share logins.
                activity.startActivityWithResult(intent, 0, new FlipboardActivity$ActivityResultListener() {
                    @Override
                    public final void onActivityResult(int requestCode, int resultCode) {
                        if (resultCode == Activity.RESULT_OK) {
                            Account account = manager.currentUser.getAccount(service.id);
                            observer.onResult(account != null, service);
                        }
                    }
                });
            }
        };
        fragment.show(activity.getSupportFragmentManager(), "login");
    }

    /**
     * Builds and shows the long-press menu for item. Labels and handlers go into two parallel
     * lists, and the final dialog dispatches a chosen row to the handler at the same index.
     * Entries appear in this order when their conditions hold: flip share, compose post, email
     * share, flip into and remove from magazine, save image, read later, open in browser, report,
     * the debug entries and mark unread.
     */
    public static void showLongPressMenu(final FlipboardActivity activity, final Section section, final FeedItem item, final UsageEventV2$FlipItemNavFrom from) {
        if (!activity.isActive) {
            return;
        }

        // No menu for items without a reference or type, for section covers, or for synthetic
        // client profile pages.
        if (item.reference == null || item.type == null || item.type.equals("sectionCover") || item.type.equals("synthetic-client-profile-page")) {
            return;
        }

        // Haptic feedback plays on the activity's content view before the menu is built.
        activity.findViewById(android.R.id.content).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        List<String> labels = new ArrayList<String>();
        final List<FLDialogResponse> procs = new ArrayList<FLDialogResponse>();

        // Share entries need a shareable item and magazines enabled; compose is added only for
        // signed-in users.
        if (item.isShareable && !FlipboardManager.isMagazineDisabled()) {
            labels.add(activity.getResources().getString(R.string.share_item_menu));
            procs.add(new FLDialogAdapter() {
                @Override
                public final void onItemSelected(DialogFragment dialog, int which) {
                    showFlipShare(activity, section, item, from);
                }
            });

            if (!FlipboardManager.instance.currentUser.isAnonymous()) {
                String shareLabel = getShareLabel(item, activity);
                labels.add(shareLabel);
                procs.add(new FLDialogAdapter() {
                    @Override
                    public final void onItemSelected(DialogFragment dialog, int which) {
                        composePost(item, activity, section);
                    }
                });
            }

            labels.add(activity.getResources().getString(R.string.share_email));
            procs.add(new FLDialogAdapter() {
                @Override
                public final void onItemSelected(DialogFragment dialog, int which) {
                    // The target activity is taken from the menu dialog rather than the captured
                    // activity.
                    showShareDialog(item, section, (FlipboardActivity) dialog.getActivity());
                }
            });
        }

        // Magazine edits require that the user can edit section and that its meta has an owner id;
        // section must be non-null for canEdit.
        if (section.canEdit(manager.currentUser)) {
            if (section.meta != null && section.meta.ownerId != null) {
                String titleText = activity.getResources().getString(R.string.flip_in_magazine);
                labels.add(titleText);
                procs.add(new FLDialogAdapter() {
                    @Override
                    public final void onItemSelected(DialogFragment dialog, int which) {
                        // On success, a FeedActivity shows the flipped item on the main thread;
                        // other activities update the user's copy through updateUserItem from the
                        // callback.
                        ShareHelper.shareItem(section, item, new Flap$JSONResultObserver() {
                            @Override
                            public final void onSuccess(FLObject result) {
                                if (activity instanceof FeedActivity) {
                                    manager.runOnMainThread(new Runnable() {
                                        public void run() {
                                            ((FeedActivity) activity).showItem(item, section);
                                        }
                                    });
                                } else {
                                    updateUserItem(item, section);
                                }
                            }

                            @Override
                            public final void onFailure(String error) {
                                manager.runOnMainThread(new Runnable() {
                                    public void run() {
                                        activity.getToast().showWithIcon(0, activity.getResources().getString(R.string.flip_in_magazine_failed));
                                    }
                                });
                            }
                        });
                    }
                });

                titleText = activity.getResources().getString(R.string.remove_from_magazine);
                labels.add(titleText);
                procs.add(new FLDialogAdapter() {
                    @Override
                    public final void onItemSelected(DialogFragment dialog, int which) {
                        // The remove request's result is ignored; the local changes below do not
                        // wait for it.
                        ShareHelper.removeShare(section, item, new Flap$JSONResultObserver() {
                            @Override
                            public final void onSuccess(FLObject result) {
                            }

                            @Override
                            public final void onFailure(String error) {
                            }
                        });

                        // The item leaves the section's items, then the section is saved,
                        // refreshed and sent the same messages a finished update would send, so
                        // listeners redraw.
                        section.items.remove(item);
                        section.setNeedsUpdate(true);
                        section.save();
                        section.refresh(null);
                        section.postMessage(Section$Message.NEW_TOC_ITEM, null);
                        // The END_UPDATE payload marks changes and a refresh, carries the
                        // section's EOF state, and includes the update strategy only when it is
                        // non-null.
                        FLObject results = new FLObject();
                        results.put("changes", true);
                        results.put("refresh", true);
                        results.put("EOF", section.isEOF());
                        results.putIfNotNull("strategy", section.updateStrategy);
                        section.postMessage(Section$Message.END_UPDATE, results);
                        // A FeedActivity also drops the item from its display, on the main thread.
                        if (activity instanceof FeedActivity) {
                            manager.runOnMainThread(new Runnable() {
                                public void run() {
                                    ((FeedActivity) activity).removeItem(item);
                                }
                            });
                        }
                    }
                });
            }
        }

        if (item.canSave()) {
            String titleText = activity.getResources().getString(R.string.save_image);
            labels.add(titleText);
            procs.add(new FLDialogAdapter() {
                @Override
                public final void onItemSelected(DialogFragment dialog, int which) {
                    ImageSave.saveImage(activity, item, section);
                }
            });
        }

        // Read later is offered only to signed-in users.
        if (!FlipboardManager.instance.currentUser.isAnonymous()) {
            String readLaterText = activity.getResources().getString(R.string.read_later);
            labels.add(readLaterText);
            procs.add(new FLDialogAdapter() {
                @Override
                public final void onItemSelected(DialogFragment dialog, int which) {
                    // Each selection first clears any item stored on the activity by an earlier
                    // one.
                    activity.pendingReadLaterItem = null;
                    String service = manager.currentUser.getReadLaterService();
                    // With a read-later service set the item is saved directly; otherwise, if the
                    // activity is still active, the user is offered email as the service.
                    if (service != null) {
                        saveItemToService(section, item, activity);
                    } else if (activity.isActive) {
                        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                        fragment.setTitle(R.string.social_login_alert_title);
                        fragment.setMessage(R.string.read_later_login_alert);
                        fragment.setNegativeButton(R.string.cancel_button);
                        fragment.setPositiveButton(R.string.use_email);
                        fragment.listener = new FLDialogAdapter() {
                            @Override
                            public final void onPositiveClick(DialogFragment dialog) {
                                Intent intent = new Intent(activity, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true);
                                // The item is stored on the activity before ReadLaterActivity
                                // starts with request code 1.
                                activity.pendingReadLaterItem = item;
                                activity.startActivityForResult(intent, 1);
                            }
                        };
                        fragment.show(activity.getSupportFragmentManager(), "read_later");
                    }
                }
            });
        }

        String openLabel = activity.getResources().getString(R.string.open_in_browser);
        labels.add(openLabel);
        procs.add(new FLDialogAdapter() {
            @Override
            public final void onItemSelected(DialogFragment dialog, int which) {
                // An item without a link makes this entry do nothing.
                if (item.link != null) {
                    String targetUrl = item.link;
                    // The first URL in urls replaces link as the target when urls is non-empty.
                    if (item.urls != null && !item.urls.isEmpty()) {
                        targetUrl = item.urls.get(0);
                    }
                    if (item.accountService != null) {
                        Account account = manager.currentUser.getAccount(item.accountService);
                        // When the user's account for the item's service has a web session, the
                        // link opens through AndroidUtil.openLink with the item's section id and
                        // the browser intent is skipped.
                        if (account != null && account.service.webSession != null) {
                            AndroidUtil.openLink(activity, targetUrl, item.sectionId);
                            return;
                        }
                    }
                    Uri uri = Uri.parse(targetUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Browser.EXTRA_APPLICATION_ID tags the intent with an app id so a browser can
                    // reuse one window for links from the same app.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, "flipboard");
                    activity.startActivity(intent);
                }
            }
        });

        String reportLabel = activity.getResources().getString(R.string.share_report_inappropriate);
        labels.add(reportLabel);
        procs.add(new FLDialogAdapter() {
            @Override
            public final void onItemSelected(DialogFragment dialog, int which) {
                // Reporting asks for confirmation first; on confirm the item is hidden locally and
                // then flagged as inappropriate.
                if (activity != null && activity.isActive) {
                    FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                    fragment.setTitle(R.string.inappropriate_confirm_title);
                    fragment.setMessage(R.string.inappropriate_confirm_template);
                    fragment.setNegativeButton(R.string.cancel_button);
                    fragment.setPositiveButton(R.string.inappropriate_confirm_button);
                    fragment.listener = new FLDialogAdapter() {
                        @Override
                        public final void onPositiveClick(DialogFragment dialog) {
                            User user = manager.currentUser;
                            // A FeedActivity removes the item from its own display; elsewhere the
                            // item's link is queued for removal from the user's data, and in
                            // MainActivity the first tab, which must be a SectionFragment, also
                            // shows the reported message for the item.
                            if (activity instanceof FeedActivity) {
                                ((FeedActivity) activity).removeItem(item);
                            } else {
                                if (activity instanceof MainActivity) {
                                    MainActivity mainActivity = (MainActivity) activity;
                                    if (item.reference != null) {
                                        ((SectionFragment) mainActivity.tabPagerAdapter.getFragment(0)).showItemError(item.reference, R.string.reported_error_message);
                                    }
                                }
                                SocialHelper.removeItemFromUser(item);
                            }
                            // The flag is sent after the local removal whichever branch ran; its
                            // failure is only logged.
                            manager.getFlap().flagItem(user, section, item, null, "inappropriate", new Flap$JSONResultObserver() {
                                @Override
                                public final void onSuccess(FLObject result) {
                                }

                                @Override
                                public final void onFailure(String error) {
                                    Log.main.error("failed to flag %s ", item.reference);
                                }
                            });
                        }
                    };
                    fragment.show(activity.getSupportFragmentManager(), "flag");
                }
            }
        });

        // Debug entries appear only while debug tracking is on; the search entry also needs the
        // launcher to be installed.
        if (manager.isDebugTracking) {
            if (manager.isLauncherInstalled) {
                String labelStr = activity.getResources().getString(R.string.dig_magazine);
                labels.add(labelStr);
                procs.add(new FLDialogAdapter() {
                    @Override
                    public final void onItemSelected(DialogFragment dialog, int which) {
                        activity.openSearch(section, item);
                    }
                });
            }

            labels.add("Debug");
            procs.add(new FLDialogAdapter() {
                @Override
                public final void onItemSelected(DialogFragment dialog, int which) {
                    Intent intent = new Intent(activity, DebugMenuActivity.class);
                    if (section != null) {
                        intent.putExtra("sectionId", section.meta.remoteId);
                    }
                    intent.putExtra("feedItemId", item.reference);
                    activity.startActivity(intent);
                }
            });
        }

        // Mark unread is offered only for saved Flipboard items that are already read.
        if (item.isSaved && item.isFromFlipboard && item.isRead) {
            labels.add(activity.getResources().getString(R.string.mark_as_unread));
            procs.add(new FLDialogAdapter() {
                @Override
                public final void onItemSelected(DialogFragment dialog, int which) {
                    User user = manager.currentUser;
                    List<FeedItem> items = new ArrayList<FeedItem>();
                    // The read flag and the section's update flag change locally before the
                    // request; a failure is only logged and does not restore them.
                    item.isRead = false;
                    section.setNeedsUpdate(true);
                    items.add(item);
                    manager.getFlap().markItemsUnread(user, section.getSectionId(), items, new Flap$JSONResultObserver() {
                        @Override
                        public final void onSuccess(FLObject result) {
                            FlipboardActivity.refreshUnreadState();
                        }

                        @Override
                        public final void onFailure(String error) {
                            Log.main.error("failed to mark unread %s ", item.reference);
                        }
                    });
                }
            });
        }

        // The open-in-browser and report entries are added unconditionally, so the menu has at
        // least two rows.
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.items = labels.toArray(new CharSequence[0]);
        fragment.listener = new FLDialogAdapter() {
            @Override
            public final void onItemSelected(DialogFragment dialog, int which) {
                procs.get(which).onItemSelected(dialog, which);
            }
        };
        fragment.show(activity.getSupportFragmentManager(), "choose");
    }

    /**
     * Saves item to the user's read-later service through a Flap save request, reporting success
     * or failure with a toast on the main thread that names the service.
     */
    public static void saveItemToService(final Section section, final FeedItem item, final FlipboardActivity activity) {
        final String serviceId = FlipboardManager.instance.currentUser.getReadLaterService();
        // Nothing is sent without a read-later service or a link.
        if (serviceId != null && item.link != null) {
            // The display name is read once here so both callbacks can name the service.
            final String serviceName = manager.getConfigService(serviceId).getDisplayName();
            Flap$JSONResultObserver observer = new Flap$JSONResultObserver() {
                @Override
                public final void onSuccess(FLObject result) {
                    manager.runOnMainThread(new Runnable() {
                        public void run() {
                            String message = Format.format(activity.getString(R.string.save_item_success), serviceName);
                            activity.getToast().showWithIcon(0, message);
                        }
                    });
                }

                @Override
                public final void onFailure(String error) {
                    log.error("failed to save item to %s [%s]: %s", serviceId, item.link, error);
                    manager.runOnMainThread(new Runnable() {
                        public void run() {
                            String message = Format.format(activity.getString(R.string.save_item_failure), serviceName);
                            activity.getToast().showWithIcon(0, message);
                        }
                    });
                }
            };

            Flap flap = manager.getFlap();
            Flap$SaveRequest request = new Flap$SaveRequest(flap, FlipboardManager.instance.currentUser);
            request.send(serviceId, section, item, observer);
        }
    }
    /**
     * Shows a menu for a section link, built like the long-press menu from parallel label and
     * listener lists. Entries: view the magazine when link.matchesSection accepts the current
     * section's id, follow the author when the service has a follow URL and the user has an
     * account on it, mute in this section when the section allows it, mute everywhere in every
     * case, and report the author of a Flipboard item written by another user.
     */
    public static void showLinkMenu(final FlipboardActivity activity, final Section section, final FeedSectionLink link, FeedItem item, final FLPopoverWindow window) {
        assert link.sectionId != null;
        // Without an item, one is built from the link so the entries below have a service and
        // author to act on.
        if (item == null) {
            item = new FeedItem(link);
        }
        // item is reassigned above, so listeners capture this final copy instead; Java lets inner
        // classes capture only final or effectively final locals.
        final FeedItem targetItem = item;

        final ConfigService service = manager.getConfigService(item.service);

        List<String> labels = new ArrayList<String>();
        final List<DialogInterface.OnClickListener> listeners = new ArrayList<DialogInterface.OnClickListener>();

        boolean isMagazineLink = link.matchesSection(section.getSectionId());
        if (isMagazineLink) {
            labels.add(activity.getResources().getString(R.string.view_magazine));
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The popover, when given, is dismissed before the section opens.
                    if (window != null) {
                        window.dismiss();
                    }

                    // Navigation extras mark the open as coming from a magazine section link, with
                    // the current section's remote id as origin.
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "sectionLink");
                    bundle.putString("originSectionIdentifier", section.meta.remoteId);
                    bundle.putString("linkType", "magazine");
                    openSectionFromLink(new Section(link), activity, bundle);
                }
            });
        }

        final Account account = FlipboardManager.instance.currentUser.getAccount(item.service);
        boolean eligible = service.followUrl != null;
        if (eligible && account != null) {
            labels.add(JavaUtil.capitalize(service.getAuthorLabel()));
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    followAuthor(activity, targetItem, account, section);
                }
            });
        }

        if (section.canMuteSection()) {
            labels.add(Format.format(activity.getResources().getString(R.string.block_source_and_section), section.getTitle()));
            listeners.add(createMuteAction(activity, service, section, item, true));
        }

        // The everywhere-mute entry is always added; only its label changes with canMuteSection.
        int labelRes = section.canMuteSection() ? R.string.block_source_and_feed_guide : R.string.block_source_no_feed_guide;
        labels.add(Format.format(activity.getResources().getString(labelRes)));
        listeners.add(createMuteAction(activity, service, section, item, false));

        // Report is offered for Flipboard items (service compared ignoring case) whose author id
        // differs from the current user's uid.
        eligible = item.service != null && item.service.equalsIgnoreCase("flipboard");
        if (eligible && item.authorUserId != null && !item.authorUserId.equals(FlipboardManager.instance.currentUser.uid)) {
            labels.add(Format.format(activity.getResources().getString(R.string.share_report_inappropriate)));
            listeners.add(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                    fragment.setTitle(R.string.report_user_inappropriate_confirm_title);
                    fragment.message = activity.getResources().getString(R.string.report_user_inappropriate_confirm_template);
                    fragment.setNegativeButton(R.string.cancel_button);
                    fragment.setPositiveButton(R.string.share_report_inappropriate);
                    fragment.listener = new FLDialogAdapter() {
                        @Override
                        public final void onPositiveClick(DialogFragment dialog) {
                            FlipboardManager manager = FlipboardManager.instance;
                            User user = manager.currentUser;
                            // Confirming hides the item, flags it with reportUser and mutes the
                            // author; the mute does not wait for the flag result.
                            if (activity instanceof FeedActivity) {
                                ((FeedActivity) activity).removeItem(targetItem);
                            } else {
                                removeItemFromUser(targetItem);
                            }
                            manager.getFlap().flagItem(user, section, targetItem, null, "reportUser", new Flap$JSONResultObserver() {
                                @Override
                                public final void onSuccess(FLObject result) {
                                }

                                @Override
                                public final void onFailure(String error) {
                                    Log.main.error("failed to flag %s ", targetItem.reference);
                                }
                            });

                            // The muted-author record copies the author's display name, user id
                            // and service from the item.
                            UserState$MutedAuthor mutedAuthor = new UserState$MutedAuthor();
                            mutedAuthor.authorDisplayName = targetItem.authorName;
                            mutedAuthor.userId = targetItem.authorUserId;
                            mutedAuthor.service = targetItem.service;
                            user.muteAuthors(Collections.singletonList(mutedAuthor), null);
                        }
                    };
                    fragment.show(activity.getSupportFragmentManager(), "");
                }
            });
        }

        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.items = labels.toArray(new CharSequence[0]);
        fragment.listener = new FLDialogAdapter() {
            @Override
            public final void onItemSelected(DialogFragment dialog, int which) {
                listeners.get(which).onClick(dialog.getDialog(), which);
            }
        };
        fragment.show(activity.getSupportFragmentManager(), "choose");
    }

    // hideService: the entry mutes in this section only; otherwise everywhere. The message and the
    // mute scope both follow it.
    private static DialogInterface.OnClickListener createMuteAction(final FragmentActivity activity, final ConfigService service, final Section section, final FeedItem item, final boolean hideService) {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                final FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                fragment.setTitle(R.string.social_block_guide_title);
                String sourceLabel = ItemDisplayUtil.getSourceLabel(item);
                // The confirmation text names the section only for the in-section mute; the
                // everywhere message takes just the source label and the service name.
                if (hideService) {
                    fragment.message = Format.format(
                            activity.getResources().getString(R.string.block_source_and_feed_guide_message_template),
                            sourceLabel, service.getDisplayName(), section.getTitle());
                } else {
                    fragment.message = Format.format(
                            activity.getResources().getString(R.string.block_source_and_feed_guide_message_null_section),
                            sourceLabel, service.getDisplayName());
                }

                fragment.setNegativeButton(R.string.cancel_button);
                fragment.setPositiveButton(R.string.block_guide_cancel);
                fragment.listener = new FLDialogAdapter() {
                    @Override
                    public final void onPositiveClick(DialogFragment dialog) {
                        User user = FlipboardManager.instance.currentUser;
                        if (hideService) {
                            // With a section the item is muted in that section; otherwise
                            // muteItemSource is given a null section.
                            user.muteItemSource(item, section);
                        } else {
                            user.muteItemSource(item, null);
                        }
                    }
                };
                fragment.show(activity.getSupportFragmentManager(), "mute");
            }
        };
        return listener;
    }

    /**
     * Asks the user to confirm following the primary item's author on its service, then sends the
     * follow through Flap. Success is silent; failure logs and, if the activity is still active,
     * shows an error dialog. account must be non-null because its screen name goes into the
     * message.
     */
    public static void followAuthor(final FlipboardActivity activity, FeedItem item, Account account, final Section section) {
        final FeedItem originalItem = item.getPrimaryItem();
        final ConfigService service = manager.getConfigService(originalItem.service);
        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
        fragment.title = JavaUtil.capitalize(service.getAuthorLabel());
        String template = SocialFormatter.getFollowTitle(activity, service);
        fragment.message = Format.format(template, originalItem.authorName, account.service.screenName, service.getDisplayName());
        fragment.setNegativeButton(R.string.cancel_button);
        fragment.positiveButton = SocialFormatter.getFollowButton(activity, service);
        fragment.listener = new FLDialogAdapter() {
            @Override
            public final void onPositiveClick(DialogFragment dialog) {
                User user = FlipboardManager.instance.currentUser;
                Flap flap = manager.getFlap();
                Flap$JSONResultObserver observer = new Flap$JSONResultObserver() {
                    @Override
                    public final void onSuccess(FLObject result) {
                    }

                    @Override
                    public final void onFailure(String error) {
                        log.error("failed to follow %s on %s: %s", originalItem.authorName, originalItem.service, error);
                        // An error text of already followed, compared after trimming and ignoring
                        // case, selects the already-followed title and message; a null error
                        // counts as not already followed.
                        final boolean alreadyFollowed = error != null ? error.trim().equalsIgnoreCase("already followed") : false;
                        manager.runOnMainThread(new Runnable() {
                            public void run() {
                                if (activity.isActive) {
                                    FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                                    fragment.title = SocialFormatter.getErrorTitle(activity, service, alreadyFollowed);
                                    fragment.message = SocialFormatter.getErrorMessage(activity, service, alreadyFollowed);
                                    fragment.setPositiveButton(R.string.ok_button);
                                    fragment.show(activity.getSupportFragmentManager(), "error");
                                }
                            }
                        });
                    }
                };
                flap.followAuthor(user, originalItem, section, observer);
            }
        };
        fragment.show(activity.getSupportFragmentManager(), "follow");
    }

    /**
     * Shows the social card for item as a translucent dialog fragment, unless touch is moving or
     * the activity is inactive. view's context must be a FlipboardActivity since it is cast.
     */
    public static void showSocialCard(View view, Section section, FeedItem item, FeedItem originalItem, UsageEventV2$SocialCardNavFrom fromNav) {
        if (!manager.isTouchMoving()) {
            FlipboardActivity activity = (FlipboardActivity) view.getContext();
            if (activity.isActive) {
                // Feedback or promoted items are keyed by their primary item's service, everything
                // else by the Flipboard service; a googlereader service gets no card.
                boolean isPromoted = item.hasFeedback() || item.isPromoted();
                String serviceId = isPromoted ? item.getPrimaryItem().service : "flipboard";
                ConfigService service = FlipboardManager.instance.getConfigService(serviceId);
                if (!service.id.equals("googlereader")) {
                    SocialCardFragment fragment = new SocialCardFragment();
                    // Both the primary and secondary slots take item; originalItem becomes the
                    // source item.
                    fragment.secondaryItem = item;
                    fragment.primaryItem = item;
                    fragment.sourceItem = originalItem;
                    fragment.section = section;
                    fragment.hasCustomBackground = true;
                    fragment.setCustomTheme(R.style.Theme_Translucent);
                    fragment.navFrom = fromNav;
                    fragment.show(activity.getSupportFragmentManager(), "social_card");
                }
            }
        }
    }
}
