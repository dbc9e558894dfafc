/*
 * Hosts one fragment picked by an integer type. createIntent packs the type and an optional title
 * into extras. onCreate copies all the extras into a Bundle, and createFragment fills in defaults
 * there and hands the bundle to the new fragment as its arguments; an unknown type logs a warning
 * and finishes. After recreation the fragment is found again by its "generic" tag rather than
 * built anew. The magazine-creation fragment reports back through onMagazineCreated, and finish
 * passes on any result that fragment stored.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.personal.ServiceListFragment;
import flipboard.gui.personal.SocialNetworksFragment;
import flipboard.gui.section.ProfileFragmentScrolling;
import flipboard.gui.section.UserListFragment;
import flipboard.objs.Magazine;
import flipboard.service.Flap$FollowListType;

/**
 * A screen that shows one fragment under the action bar, chosen by the "fragment_type" extra. The
 * other extras go to the fragment as its arguments, so callers pass what the fragment reads
 * (e.g. "uid" for the user lists). "fragment_title" titles the screen.
 */
public class GenericFragmentActivity extends FlipboardActivity implements CreateMagazineFragment$CreateMagazineFragmentActionListener {
    /**
     * These numbers travel in the fragment_type extra. A number that createFragment's switch does
     * not handle makes onCreate finish the screen.
     */
    public static final int TYPE_CREATE_MAGAZINE = 0;
    public static final int TYPE_SOCIAL_NETWORKS = 2;
    public static final int TYPE_FOLLOWERS = 3;
    public static final int TYPE_FOLLOWING = 4;
    public static final int TYPE_FIND_FRIENDS = 5;
    public static final int TYPE_USER_PROFILE_FRAGMENT = 6;
    public static final int TYPE_SERVICE_LIST = 7;
    public static final int TYPE_TOPIC_PICKER = 11;

    public static final String EXTRA_FRAGMENT_TYPE = "fragment_type";
    public static final String EXTRA_FRAGMENT_TITLE = "fragment_title";

    /**
     * The single hosted fragment, tagged "generic". finish reads it to pass on a magazine result.
     */
    Fragment fragment;

    public static Intent createIntent(Context context, String title, int type) {
        Intent intent = new Intent(context, GenericFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_TYPE, type);
        // A null title adds no extra, so onCreate falls back to getDefaultTitle.
        if (title != null) {
            intent.putExtra(EXTRA_FRAGMENT_TITLE, title);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_actionbar);
        // A copy is taken, so the defaults that createFragment puts in (uid, listType, settings
        // flag) change the fragment's arguments but not the intent.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        // A missing type reads as -1, which createFragment maps to null, so the screen finishes.
        int type = args.getInt(EXTRA_FRAGMENT_TYPE, -1);
        String title = args.getString(EXTRA_FRAGMENT_TITLE);
        if (savedInstanceState != null) {
            // The fragment manager has already restored the fragment, so adding a new one would
            // stack a second fragment in the container.
            fragment = fragmentManager.findFragmentByTag("generic");
        } else {
            fragment = createFragment(type, args);
            if (fragment == null) {
                log.warning("unknown fragment type %d", Integer.valueOf(type));
                finish();
                return;
            }
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment, "generic").commit();
        }
        // This runs on both paths, because a fragment restored after recreation is a new instance
        // that does not have the listener.
        if (fragment instanceof CreateMagazineFragment) {
            ((CreateMagazineFragment) fragment).actionListener = this;
        }
        // A title passed in the intent wins; otherwise one is derived from the type and the
        // arguments.
        if (title == null) {
            title = getDefaultTitle(type, args);
        }
        ((FLTextView) findViewById(R.id.actionbar_title)).setText(title);
    }

    /**
     * The fragment of a type; user lists default to the current user and to the list the type
     * names.
     */
    Fragment createFragment(int type, Bundle args) {
        // Mutates args before attaching them. The profile and service-list cases return early from
        // their own factories and so never receive these arguments.
        Fragment created;
        switch (type) {
            case TYPE_CREATE_MAGAZINE:
                created = new CreateMagazineFragment();
                break;
            case TYPE_SOCIAL_NETWORKS:
                args.putBoolean("key_social_networks_is_settings", true);
                created = new SocialNetworksFragment();
                break;
            case TYPE_FOLLOWERS:
            case TYPE_FOLLOWING:
            case TYPE_FIND_FRIENDS:
                // Callers name the user whose list to show; without "uid" the signed-in user's
                // list is shown.
                if (!args.containsKey("uid")) {
                    args.putString("uid", manager.currentUser.uid);
                }
                if (!args.containsKey("listType")) {
                    // The enum name is stored so getDefaultTitle can turn it back with valueOf.
                    // For example, type 5 (find friends) stores "SUGGESTED_FOLLOWERS".
                    args.putString("listType", getListType(type).name());
                }
                created = new UserListFragment();
                break;
            case TYPE_USER_PROFILE_FRAGMENT:
                return ProfileFragmentScrolling.newInstance();
            case TYPE_SERVICE_LIST:
                // The service list is built from three extras, one of them the screen title,
                // rather than from the whole argument bundle.
                return ServiceListFragment.newInstance(args.getString("service_id"), args.getString("pageKey"), args.getString(EXTRA_FRAGMENT_TITLE));
            case TYPE_TOPIC_PICKER:
                created = CategoryPickerFragment.newInstance();
                break;
            default:
                // A null return tells onCreate to log the type and finish.
                return null;
        }
        created.setArguments(args);
        return created;
    }

    /**
     * Only 3 and 4 have their own list. Every other type, including 5 (find friends), falls
     * through to SUGGESTED_FOLLOWERS.
     */
    static Flap$FollowListType getListType(int type) {
        switch (type) {
            case TYPE_FOLLOWERS:
                return Flap$FollowListType.FOLLOWERS;
            case TYPE_FOLLOWING:
                return Flap$FollowListType.FOLLOWING;
            default:
                return Flap$FollowListType.SUGGESTED_FOLLOWERS;
        }
    }

    /**
     * Used only when the intent has no title. The service list and unknown types get an empty
     * title.
     */
    String getDefaultTitle(int type, Bundle args) {
        switch (type) {
            case TYPE_CREATE_MAGAZINE:
                return getString(R.string.create_magazine);
            case TYPE_SOCIAL_NETWORKS:
                return getString(R.string.accounts);
            case TYPE_FOLLOWERS:
            case TYPE_FOLLOWING:
            case TYPE_FIND_FRIENDS:
                // The list types read "listType" back from the arguments, where createFragment or
                // the caller put it.
                return UserListFragment.getTitle(Flap$FollowListType.valueOf(args.getString("listType")));
            case TYPE_USER_PROFILE_FRAGMENT:
                return getString(R.string.profile);
            case TYPE_TOPIC_PICKER:
                return getString(R.string.category_picker_title);
            default:
                return "";
        }
    }

    /**
     * A created magazine is handed back to the caller, which may flip into it or open it.
     */
    @Override
    public void onMagazineCreated(Magazine magazine) {
        Intent data = new Intent();
        // A null magazine still returns RESULT_OK, only without the "magazine_remote_id" extra.
        if (magazine != null) {
            data.putExtra("magazine_remote_id", magazine.remoteId);
        }
        setResult(RESULT_OK, data);
        // finish may replace this result with the one the fragment holds, because it calls
        // setResult again when resultIntent is set.
        finish();
    }

    /**
     * An edited magazine leaves its result on the fragment before it finishes the screen.
     */
    @Override
    public void finish() {
        // setResult has to come before super.finish to reach the caller. Without a stored
        // resultIntent, any result set earlier stays as it was.
        if (fragment instanceof CreateMagazineFragment && ((CreateMagazineFragment) fragment).resultIntent != null) {
            CreateMagazineFragment form = (CreateMagazineFragment) fragment;
            setResult(form.resultCode, form.resultIntent);
        }
        super.finish();
    }
}
