/*
 * Shows a paged, header-grouped list of users for one list type (followers, following, suggestions
 * or email contacts), with a follow button per row and an empty view whose message and action
 * depend on the type, whose list it is and whether loading failed. onCreateView reads uid,
 * listType and serviceId from the arguments, builds the views and registers for the current user's
 * events. loadNextPage either starts a background contact scan or sends a follow-list request with
 * this fragment as observer. Replies reach onSuccess or onFailure and are posted to the main
 * thread, where the items, nextCursor, hasMore, loading and failed fields change before
 * refreshStatus runs. onEvent keeps follow states in step with changes the user makes elsewhere.
 */
package flipboard.gui.section;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$FollowFrom;
import flipboard.objs.UserListResult;
import flipboard.service.Account;
import flipboard.service.Flap$FollowListRequest;
import flipboard.service.Flap$FollowListType;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User$Message;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UserListFragment extends FlipboardFragment implements Flap$JSONResultObserver, Observer {
    String userId;
    String serviceId;
    UsageEventV2$FollowFrom followFrom;
    UserListFragment$UserListAdapter adapter;
    private StickyListHeadersListView listView;
    private AbsListView.OnScrollListener scrollListener;
    private AdapterView.OnItemClickListener itemClickListener;
    final ArrayList<FeedSectionLink> items = new ArrayList();
    /**
     * Server page key for the next request; it is null before the first page and after a failure.
     */
    String nextCursor;
    /**
     * Cleared when a page returns no cursor, when the contact scan runs out, on failure, or when
     * suggestions need an external account that is not linked.
     */
    boolean hasMore = true;
    /**
     * Set by loadNextPage and cleared by the result handlers, so only one request runs at a time.
     */
    boolean loading;
    /**
     * Once set, refreshStatus shows an error message instead of the list type's empty message.
     */
    boolean failed;
    private TextView messageView;
    private TextView actionView;
    Flap$FollowListType listType;
    /**
     * Created by the contact scan when first needed and kept so later batches reuse it; onDestroy
     * closes the cursor.
     */
    ContentResolver contentResolver;
    Cursor contactCursor;
    /**
     * Set when the login started from the empty view returns; the next load result then sends one
     * find-friends usage event and clears it.
     */
    private boolean awaitingLoginResult = false;

    public UserListFragment() {
    }

    // Binds a section link to a list row
    static void bindRow(UserListFragment fragment, UserListFragment$Holder holder, FeedSectionLink link) {
        holder.item = link;
        holder.name.setText(link.title);
        // An empty description hides the info line explicitly, so a reused row does not keep an
        // earlier text.
        if (!JavaUtil.isEmpty(link.description)) {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(link.description);
        } else {
            holder.info.setVisibility(View.GONE);
        }
        holder.image.setImage(link.image);
        holder.followButton.setSectionLink(link);
        // The list's follow source is passed so follows from this row are recorded with the list's
        // context.
        holder.followButton.setFrom(fragment.followFrom);
    }

    static FlipboardActivity getFlipboardActivity(UserListFragment fragment) {
        return (FlipboardActivity) fragment.getActivity();
    }

    /**
     * The return values are constants: finishLoading returns false and markFailed returns true.
     */
    static boolean finishLoading(UserListFragment fragment) {
        fragment.loading = false;
        return false;
    }

    static boolean markFailed(UserListFragment fragment) {
        fragment.failed = true;
        return true;
    }

    @Override public final void onEvent(Object sender, Object message, Object arg) {
        int i;
        // For ACCOUNT_ADDED the arg must be an Account, and a null arg is ignored; only an account
        // for this fragment's service triggers the follow-up on the main thread.
        if (message.equals(User$Message.ACCOUNT_ADDED) && arg != null) {
            final Account account = (Account)arg;
            if (this.serviceId != null && this.serviceId.equals(account.getService())) {
                FlipboardManager.instance.runOnMainThread(new UserListFragment$9(this));
            }
        } else if (message.equals(User$Message.FOLLOWING_CHANGED)) {
            Section changedSection = (Section) arg;
            if (changedSection != null) {
                boolean updated = false;
                for (i = 0; i < this.items.size(); ++i) {
                    final FeedSectionLink item = this.items.get(i);
                    // Every item with a matching remote id is updated, so duplicates stay
                    // consistent.
                    if (item.remoteId.equals(changedSection.meta.remoteId)) {
                        item.following = changedSection.isFollowing();
                        updated = true;
                    }
                }
                // A newly followed section is inserted at the top only if no row matched, the list
                // is the current user's own following list and the change is a follow; for
                // example, following someone from another screen while this list is open adds them
                // at position 0.
                if (updated || this.listType != Flap$FollowListType.FOLLOWING ||
                    !changedSection.isFollowing() || !this.userId.equals(FlipboardManager.instance.currentUser.uid)) {
                    // nothing to do
                    return;
                }

                final FeedSectionLink item = new FeedSectionLink(changedSection, "user");
                items.add(0, item);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The arguments must hold listType as a constant name; valueOf throws if it is missing or
        // unknown.
        userId = getArguments().getString("uid");
        listType = Flap$FollowListType.valueOf(getArguments().getString("listType"));
        serviceId = getArguments().getString("serviceId");

        // Sets the default follow source for the list type; the service checks below may override
        // it.
        switch (listType) {
            case FOLLOWERS:
                followFrom = UsageEventV2$FollowFrom.followers_list;
                break;
            case SUGGESTED_FOLLOWERS:
                followFrom = UsageEventV2$FollowFrom.find_friends;
                break;
            case SUGGESTED_FOLLOWERS_FROM_EMAIL:
                followFrom = UsageEventV2$FollowFrom.find_friends_contacts;
                break;
            case FOLLOWING:
                followFrom = UsageEventV2$FollowFrom.self_followers_list;
                break;
        }

        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.user_list_fragment, null);
        listView = (StickyListHeadersListView)rootView.findViewById(R.id.list_view);
        listView.setDrawingListUnderStickyHeader(false);

        final ViewGroup emptyViewContainer = (ViewGroup)rootView.findViewById(R.id.user_list_empty_view);
        messageView = (TextView) emptyViewContainer.findViewById(R.id.user_list_empty_view_text);
        messageView.setTypeface(FlipboardManager.instance.getTypefaceForStyle("regular"));
        actionView = (TextView) emptyViewContainer.findViewById(R.id.user_list_empty_view_action);
        listView.setEmptyView(emptyViewContainer);

        boolean anyService = (!JavaUtil.isEmpty(serviceId));
        // Suggestions from an external service the user has not linked cannot load, so paging is
        // turned off up front and refreshStatus shows the link prompt instead.
        if (listType == Flap$FollowListType.SUGGESTED_FOLLOWERS) {
            boolean externalLookup = anyService && !"flipboard".equals(serviceId);
            boolean missingLinkedAccount = !FlipboardManager.instance.currentUser.hasLinkedAccount(serviceId);

            if (externalLookup && missingLinkedAccount) {
                this.hasMore = false;
            }
        }

        // A serviceId equal to the email list type's name selects the contacts source, known
        // services get their own source and any other gets the generic one; for example, "twitter"
        // gives find_friends_twitter whatever the list type.
        if (anyService) {
            if (serviceId.equals(Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name())) {
                followFrom = UsageEventV2$FollowFrom.find_friends_contacts;
            } else {
                switch (serviceId) {
                    case "facebook":
                        followFrom = UsageEventV2$FollowFrom.find_friends_facebook;
                        break;
                    case "twitter":
                        followFrom = UsageEventV2$FollowFrom.find_friends_twitter;
                        break;
                    case "googleplus":
                        followFrom = UsageEventV2$FollowFrom.find_friends_googleplus;
                        break;
                    case "flipboard":
                        followFrom = UsageEventV2$FollowFrom.find_friends_flipboard;
                        break;
                    default:
                        followFrom = UsageEventV2$FollowFrom.find_friends;
                }
            }
        }

        scrollListener = new UserListFragment$1(this);

        itemClickListener = new UserListFragment$2(this);

        adapter = new UserListFragment$UserListAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        // Fills in the empty view's text before any data arrives.
        refreshStatus();

        // Paired with removeObserver in onDestroy.
        FlipboardManager.instance.currentUser.addObserver(this);
        return rootView;
    }

    /**
     * Stops receiving user events and closes the contact cursor if a scan opened one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        FlipboardManager.instance.currentUser.removeObserver(this);

        if (contactCursor != null) {
            contactCursor.close();
        }
    }

    /**
     * Only the followers, following and suggestions types have titles; any other type logs a
     * warning and returns null.
     */
    public static String getTitle(Flap$FollowListType listType) {
        String title = null;
        if (listType == Flap$FollowListType.FOLLOWERS) {
            title = FlipboardApplication.instance.getString(R.string.followers_title);

        } else if (listType == Flap$FollowListType.FOLLOWING) {
            title = FlipboardApplication.instance.getString(R.string.following_title);

        } else if (listType == Flap$FollowListType.SUGGESTED_FOLLOWERS) {
            title = FlipboardApplication.instance.getString(R.string.find_friends_title);

        } else {
            FlipboardManager.serviceLog.warning("Missing UserListFragment title for type %s", listType.name());
        }

        return title;
    }

    public final void loadNextPage() {
        // Returns at once while a page is loading or when none remain, so repeated calls do not
        // overlap or fetch past the end.
        if (!hasMore || loading) {
            return;
        }

        loading = true;

        if (this.listType == Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL) {
            FlipboardManager.instance.runInBackground("email_query", new UserListFragment$3(this));
        } else {
            // A null serviceId counts as a Flipboard lookup, the same as "flipboard".
            boolean flipboardLookup = (serviceId == null || serviceId.equals("flipboard"));
            Flap$FollowListRequest.load(new Flap$FollowListRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser),
                    userId, nextCursor, listType, flipboardLookup, serviceId, this);
        }
    }

    /**
     * Sets the empty view's message and action from the failure flag, the list type, whether the
     * list is the current user's and the service. For another user's suggestion or email lists
     * nothing is changed, so the view keeps its earlier text.
     */
    final void refreshStatus() {
        if (failed) {
            if (!NetworkManager.instance.isConnected()) {
                messageView.setText(R.string.message_empty_view_no_internet);
            } else {
                messageView.setText(R.string.message_empty_view_error);
            }
            actionView.setVisibility(View.GONE);

        } else {
            boolean isOwnList = FlipboardManager.instance.currentUser.uid.equals(userId);

            if (listType == Flap$FollowListType.SUGGESTED_FOLLOWERS) {
                if (isOwnList) {
                    // This repeats the test from onCreateView. An unlinked external service gets
                    // the link prompt, a Flipboard or empty service gets the missing-Flipboard
                    // message, and a linked external service gets a no-results message that names
                    // the service.
                    boolean externalLookup = (!JavaUtil.isEmpty(serviceId) && !"flipboard".equals(serviceId));
                    boolean missingLinkedAccount = !FlipboardManager.instance.currentUser.hasLinkedAccount(serviceId);

                    if (externalLookup && missingLinkedAccount) {
                        ConfigService service = FlipboardManager.instance.getConfigService(serviceId);
                        messageView.setText(Format.format(getString(R.string.find_friends_missing_linked_account,
                                service.getDisplayName())));
                        actionView.setVisibility(View.VISIBLE);
                        actionView.setText(R.string.find_friends_link_action);
                        actionView.setOnClickListener(new UserListFragment$4(this));

                    } else if (!externalLookup) {
                        messageView.setText(R.string.find_friends_missing_flipboard);
                        showInviteButton();

                    } else {
                        ConfigService service = FlipboardManager.instance.getConfigService(serviceId);
                        messageView.setText(Format.format(FlipboardApplication.instance.getString(R.string.find_friends_no_results),
                                service.getDisplayName()));
                        showInviteButton();
                    }
                }

            } else if (listType == Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL) {
                if (isOwnList) {
                    messageView.setText(R.string.find_friends_missing_contacts);
                    showInviteButton();
                }

            } else if (listType == Flap$FollowListType.FOLLOWING) {
                if (isOwnList) {
                    messageView.setText(R.string.following_list_empty_message);
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(R.string.following_list_empty_action);
                    actionView.setOnClickListener(new UserListFragment$5(this));

                } else {
                    messageView.setText(R.string.following_list_empty_message_other);
                    actionView.setVisibility(View.GONE);
                }

            } else if (listType == Flap$FollowListType.FOLLOWERS) {
                if (isOwnList) {
                    messageView.setText(R.string.followers_list_empty_message);
                    showInviteButton();

                } else {
                    messageView.setText(R.string.followers_list_empty_message_other);
                    actionView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Turns the action into an invite that opens an email with the invite subject and message.
     */
    private void showInviteButton() {
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(R.string.user_invite_action);
        actionView.setOnClickListener(new UserListFragment$6(this));
    }

    /**
     * Parses the server reply into a UserListResult. A parse failure is logged and handled as a
     * page with no users and no cursor, so it ends paging instead of marking the fragment failed.
     */
    @Override
    public final void onSuccess(FLObject data) {
        UserListResult result = null;
        try {
            result = new JSONParser(data.toString()).parseUserListResult();
        } catch (IOException e) {
            FlipboardManager.serviceLog.error("Unable to parse UserListResult %s", data);
        }

        final List<FeedSectionLink> users = (result != null) ? result.items : null;
        // The usage event is sent here, on the calling thread, with the parsed user count.
        if (awaitingLoginResult) {
            reportFindFriendsUsage(users);
        }

        final String nextCursor = (result != null) ? result.pageKey : null;

        // List state is changed only on the main thread, through UserListFragment$7.
        FlipboardManager.instance.postOnMainThread(new UserListFragment$7(this, users, nextCursor));
    }

    /**
     * Reports a failed find-friends attempt if a login was awaited, then posts the failure
     * handling to the main thread.
     */
    @Override public final void onFailure(String errorMessage) {
        if (awaitingLoginResult) {
            reportFindFriendsUsage(null);
        }

        FlipboardManager.instance.postOnMainThread(new UserListFragment$8(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the service login started from the empty view
        if (requestCode == 0) {
            // Set whatever the result code is, so even a cancelled login makes the next load
            // result send a usage event.
            awaitingLoginResult = true;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends one connect_find_friends event tagged with the service: a non-null list counts as
     * success with its size and null as failure, so 12 users give success 1 and num_items 12. It
     * clears the flag, so each login produces one event.
     */
    private void reportFindFriendsUsage(List<FeedSectionLink> items) {
        final UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.connect_find_friends,
                UsageEventV2$EventCategory.social);
        event.setProperty(UsageEventV2$CommonEventData.target_id, serviceId);

        if (items != null) {
            event.setProperty(UsageEventV2$CommonEventData.success, 1);
            event.setProperty(UsageEventV2$CommonEventData.num_items, items.size());
        } else {
            event.setProperty(UsageEventV2$CommonEventData.success, 0);
        }

        event.sendAsync();
        awaitingLoginResult = false;
    }
}
