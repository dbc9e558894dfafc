/*
 * Lists the social network services from the remote services.json, grouped under a your-accounts
 * header for signed-in services and an available header for the rest. onCreateView registers the
 * fragment as observer of that file and of the current user; onLoaded parses and filters the file,
 * stores the services and builds the rows, and onEvent rebuilds them when an account is added or
 * removed. Both paths go through buildItems and update the adapter via runOnMainThread. Tapping a
 * row leads to sign-in, the service settings screen, or the service's own section lists.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.ServiceSettingsActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.FLToast;
import flipboard.io.NetworkManager;
import flipboard.json.JSONParser;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServices;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.ActivityUtil;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists the social network services, split into signed-in accounts and available services.
 */
public class SocialNetworksFragment extends FlipboardFragment implements AdapterView.OnItemClickListener,
        RemoteWatchedFile$Observer, Observer {

    ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    List<ConfigService> services;
    /**
     * Kept so onDestroyView can unregister from the same watched file.
     */
    private RemoteWatchedFile watchedFile;

    /**
     * Only ACCOUNT_ADDED and ACCOUNT_REMOVED rebuild the list. The rebuild runs on the main thread
     * and is skipped if there is no adapter or no parsed services yet.
     */
    @Override
    public void onEvent(Object sender, Object messageObject, Object arg) {
        User$Message message = (User$Message) messageObject;
        if (message == User$Message.ACCOUNT_ADDED ||
                message== User$Message.ACCOUNT_REMOVED) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && services != null) {
                        List<ContentDrawerListItem> list = buildItems(services);
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        final ListView view = (ListView) View.inflate(activity, R.layout.toc_drawer_list, null);
        view.setDivider(null);
        view.setDividerHeight(0);
        adapter = new ContentDrawerListItemAdapter<>(activity);
        view.setAdapter(adapter);

        // Both registrations here are undone in onDestroyView; the user observer is what feeds
        // onEvent.
        watchedFile = FlipboardManager.instance.watchRemoteFile("services.json", this);
        FlipboardManager.instance.currentUser.addObserver(this);
        view.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        watchedFile.removeObserver(this);
        FlipboardManager.instance.currentUser.removeObserver(this);
    }

    @Override
    public void onLoaded(String path, byte[] data, boolean fromCache) throws IOException {
        try {
            ConfigServices configServices = new JSONParser(data).parseConfigServices();
            FlipboardManager manager = FlipboardManager.instance;
            // services is stored so later account events can rebuild the list without reloading
            // the file.
            services = manager.filterServicesForChina(configServices.services);
            // Rows are built on the calling thread; only the adapter update is posted through
            // runOnMainThread.
            final List<ContentDrawerListItem> list = buildItems(services);
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the update while no adapter has been created.
                    if (adapter != null) {
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        } catch (IOException ioe) {
            // The parse failure is logged and then rethrown to the caller of onLoaded.
            Log.main.warning("failed to parse services.json: %-E", ioe);
            throw ioe;
        }
    }


    @Override
    public void onMaintenance(String path) {
    }

    @Override
    public void onFailed(String path) {
    }


    /**
     * Builds the rows in two groups. First every social network except flipboard goes into
     * noAccountList; then each service with a user account, except flipboard, is copied, marked
     * signed in with the account's image and screen name, placed under one your-accounts header,
     * and dropped from noAccountList. Example: flipboard, a (social, signed in), b (social, no
     * account) and googlereader (social, no account) give [your accounts, copy of a, available,
     * b].
     */
    static List<ContentDrawerListItem> buildItems(List<ConfigService> services) {
        List<ConfigService> noAccountList = new ArrayList(services.size());
        for (ConfigService s : services) {
            if (s.isSocialNetwork && !s.id.equals("flipboard")) {
                noAccountList.add(s);
            }
        }

        List<ContentDrawerListItem> list = new ArrayList(services.size());
        String name ;
        boolean didAddCategory = false;

        User user = FlipboardManager.instance.currentUser;
        // This loop does not check isSocialNetwork, so any signed-in service other than flipboard
        // also lands under your accounts.
        for (ConfigService s : services) {

            Account userAccount = user.getAccount(s.id);
            // googlereader without an account is hidden entirely rather than offered as available.
            if (userAccount == null && s.id.equals("googlereader")) {
                noAccountList.remove(s);
            } else if (userAccount != null && !s.id.equals("flipboard")) {
                ConfigService account = s.copy();
                account.imageUrl = String.valueOf(userAccount.service.getImageUrl());
                account.signedIn = true;
                account.userName = String.valueOf(userAccount.service.screenName);
                // didAddCategory keeps the your-accounts header to one, placed before the first
                // signed-in row.
                if (!didAddCategory) {

                    name = String.valueOf(FlipboardApplication.instance.getString(R.string.your_accounts));
                    list.add(new ContentDrawerListItemHeader(name, null));
                    didAddCategory = true;
                }
                list.add(account);
                noAccountList.remove(s);
            }
        }

        // The available header is only added when at least one service is left, so an empty group
        // shows no header.
        if (noAccountList.size() > 0) {
            String noAccountHeader = FlipboardApplication.instance.getString(R.string.social_networks_available);
            list.add(new ContentDrawerListItemHeader(noAccountHeader, null));
            list.addAll(noAccountList);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row is read as a ConfigService; a service without a user account leads to sign-in,
        // one with an account to settings or section lists.
        ConfigService service = (ConfigService) adapter.getListItem(position);
        Bundle args = getArguments();
        Account account = FlipboardManager.instance.currentUser.getAccount(service.id);
        if (account == null) {
            // Offline taps only show a toast and start nothing.
            if (! NetworkManager.instance.isConnected()) {
                FLToast.showAlertToast((FlipboardActivity) getActivity(), getString(R.string.offline_message));
            } else {
                Intent signIntent = new Intent(getActivity(), ServiceLoginActivity.class);
                signIntent.putExtra("service", service.id);
                signIntent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialPane");
                startActivity(signIntent);
            }
        } else {
            String pageKey;
            // Settings is the default: it is chosen when there are no arguments or
            // key_social_networks_is_settings is absent or true.
            if (args == null || args.getBoolean("key_social_networks_is_settings", true)) {
                Intent settingsIntent = new Intent(getActivity(), ServiceSettingsActivity.class);
                settingsIntent.putExtra("account_name", service.getDisplayName());
                settingsIntent.putExtra("account_image", account.service.getImageUrl());
                settingsIntent.putExtra("account_username", account.service.screenName);
                settingsIntent.putExtra("account_id", service.id);
                startActivity(settingsIntent);
            } else {
                // The page key comes from the lowercased display name, with google+ mapped to
                // googleplus; e.g. a display name of Google+ gives getMyLists?service=googleplus.
                pageKey = service.getDisplayName().toLowerCase();
                if (pageKey.equals("google+")) {
                    pageKey = "googleplus";
                }
                pageKey = "getMyLists?service=" + pageKey;
                ActivityUtil.openSectionList(getActivity(), service, pageKey, null);
            }
        }
    }
}
