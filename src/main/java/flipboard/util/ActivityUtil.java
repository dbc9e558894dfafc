/*
 * Static entry points that build intents or Sections and start the matching screen, so callers
 * don't need to know the extras keys. Sections go through openSection, which registers the section
 * with the current user and then starts the intent the section builds. The other screens are
 * GenericFragmentActivity types, with their arguments passed as extras. Most helpers read
 * FlipboardManager.instance.currentUser, so a user must be set.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.LoginActivity;
import flipboard.gui.section.ProfileFragmentScrolling;
import flipboard.objs.ConfigService;
import flipboard.objs.Magazine;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Opens the app's screens from anywhere: a section, a magazine, the user lists, sign-in.
 */
public class ActivityUtil {

    /**
     * Shows a section, which the user gets to know (User.addSection) if it did not; navFrom says
     * where the user came from, for the usage events.
     */
    public static void openSection(FlipboardActivity activity, Section section, String navFrom) {
        // A null activity or section does nothing and raises no error.
        if (activity == null || section == null) {
            return;
        }
        // The intent comes from the Section that addSection returns, not from the argument.
        Section known = FlipboardManager.instance.currentUser.addSection(section);
        // navFrom goes into a bundle of its own under source, and that bundle is put under
        // extra_content_discovery_from_source.
        Bundle source = new Bundle(1);
        source.putString("source", navFrom);
        Bundle extras = new Bundle(1);
        extras.putBundle("extra_content_discovery_from_source", source);
        activity.startActivity(known.createIntent(activity, extras));
    }

    public static void openMagazine(FlipboardActivity activity, String remoteId, String title, String ownerName, String creator) {
        // The Section is built only from the arguments, with the flipboard service, and
        // openSection then registers it.
        Section magazine = new Section(remoteId, title, "flipboard", null, false);
        magazine.meta.feedType = "magazine";
        // creator goes to ownerId and ownerName to description.
        magazine.meta.ownerId = creator;
        magazine.meta.description = ownerName;
        openSection(activity, magazine, "magazine");
    }

    /** The magazine maker, for a magazine that starts from the given feed. */
    public static void createMagazine(Activity activity, String feedId) {
        // The feed id is the only extra, and the title passed is null.
        Intent intent = GenericFragmentActivity.createIntent(activity, null, GenericFragmentActivity.TYPE_CREATE_MAGAZINE);
        intent.putExtra("feedId", feedId);
        activity.startActivity(intent);
    }

    /** The magazine maker, editing one of the user's magazines and the section that shows it. */
    public static void editMagazine(Activity activity, Magazine magazine) {
        // The magazine's section is registered before the editor opens, with the feed id as its
        // second argument.
        FlipboardManager.instance.currentUser.addSection(new Section(magazine.remoteId, magazine.feedId, "flipboard", null, false));
        Intent intent = GenericFragmentActivity.createIntent(activity, null, GenericFragmentActivity.TYPE_CREATE_MAGAZINE);
        // The magazine is passed as its toString text, with its remote id in a second extra.
        intent.putExtra("edit_magazine_object", magazine.toString());
        intent.putExtra("edit_magazine_sectionid", magazine.remoteId);
        activity.startActivity(intent);
    }

    /** The articles that the current user flipped: the profile of the user's account. */
    public static void openArticles(FlipboardActivity activity) {
        Account account = FlipboardManager.instance.currentUser.getAccount("flipboard");
        // Without an account of that service nothing opens.
        if (account != null) {
            openSection(activity, new Section(account.service), "profile");
        }
    }

    public static void openFollowers(Context context, String uid) {
        Intent intent = GenericFragmentActivity.createIntent(context, null, GenericFragmentActivity.TYPE_FOLLOWERS);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /** People to follow: friends of the user on other services, and suggestions. */
    public static void openFindFriends(Context context, String uid, String navFrom) {
        Intent intent = GenericFragmentActivity.createIntent(context, null, GenericFragmentActivity.TYPE_FIND_FRIENDS);
        intent.putExtra("uid", uid);
        intent.putExtra("nav_from", navFrom);
        context.startActivity(intent);
    }

    public static void openFindFriends(Context context) {
        // Uses the current user's uid and no nav_from.
        openFindFriends(context, FlipboardManager.instance.currentUser.uid, null);
    }

    /** The sections that a service offers, from its first page or the page given. */
    public static void openSectionList(Activity activity, ConfigService service, String pageKey, String title) {
        // A null title falls back to the service's display name.
        Intent intent = GenericFragmentActivity.createIntent(activity, title != null ? title : service.getDisplayName(), GenericFragmentActivity.TYPE_SERVICE_LIST);
        intent.putExtra("service_id", service.id);
        intent.putExtra("pageKey", pageKey);
        activity.startActivity(intent);
    }

    public static Fragment createProfileFragment() {
        return ProfileFragmentScrolling.newInstance();
    }

    public static void startLogin(Activity activity) {
        // Starts sign-in as a plain activity with no extras.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
