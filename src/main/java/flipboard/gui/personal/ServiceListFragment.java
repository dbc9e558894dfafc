/*
 * Shows the sections and folders of one configured service, requested from Flap, and lets the user
 * open them or sign out of that service. newInstance packs the service id, page key and title into
 * arguments; onCreateView binds views, reads those arguments, and hands the section-list request
 * an observer that fills the ContentDrawerView. onItemClick opens a feed section or a nested
 * folder list, and onSignOutClicked builds a confirmation dialog whose listener depends on the
 * service. serviceId, set in onCreateView, is read later by that dialog's listeners.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.EditableListView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SectionListItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.ActivityUtil;
import flipboard.util.Format;

public class ServiceListFragment extends FlipboardFragment implements AdapterView.OnItemClickListener {

    // set by ServiceListFragment$$ViewInjector
    FLActionBar actionBar;
    EditableListView serviceList;
    Button signOutButton;

    String serviceId;
    /**
     * One shared Bundle, built once, marks every feed opened from this list as coming from source
     * toc.
     */
    private static final Bundle discoveryExtras = new Bundle();
    static {
        discoveryExtras.putString("source", "toc");
    }
    /**
     * True only for googlereader when the config's GoogleReaderDisabled flag is set; it switches
     * both the button text and the dialog to removal.
     */
    private boolean googleReaderDisabled;

    /**
     * title may be null; onCreateView then falls back to the service's display name.
     */
    public static ServiceListFragment newInstance(String serviceId, String pageKey, String title) {
        Bundle args = new Bundle();
        args.putString("service_id", serviceId);
        args.putString("pageKey", pageKey);
        args.putString("title", title);
        ServiceListFragment serviceListFragment = new ServiceListFragment();
        serviceListFragment.setArguments(args);
        return serviceListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ContentDrawerView view = (ContentDrawerView) View.inflate(getActivity(), R.layout.service_list, null);
        // Must run before the next lines, which use the fields the injector sets.
        ButterKnife.inject(this, view);
        signOutButton.setVisibility(View.VISIBLE);
        actionBar.setup(true, false);

        Bundle args = getArguments();
        serviceId = args.getString("service_id");
        ConfigService service = FlipboardManager.instance.getConfigService(serviceId);
        // The view loads the service's further pages itself as the list scrolls.
        view.service = service;
        serviceList.setOnItemClickListener(this);

        String title = args.getString("title");
        if (title == null) {
            title = service.getDisplayName();
        }

        FLTextIntf titleView = (FLTextIntf) actionBar.findViewById(R.id.tocTitleView);
        titleView.setText(title);

        googleReaderDisabled = serviceId.equals("googlereader") && FlipboardManager.instance.getConfigSetting().GoogleReaderDisabled;
        if (googleReaderDisabled) {
            signOutButton.setText(getActivity().getString(R.string.google_reader_remove));
        } else {
            signOutButton.setText(getActivity().getString(R.string.sign_out));
        }

        String pageKey = args.getString("pageKey");
        User user =  FlipboardManager.instance.currentUser;
        // The observer gets this fragment, the view and the service, and fills the view when the
        // page arrives.
        FlipboardManager.instance.getFlap().getSectionList(user, service, pageKey, new ServiceListFragment$1(this, view, service));

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ContentDrawerListItem listItem = (ContentDrawerListItem) serviceList.getItemAtPosition(position);
        // Every row is treated as a SectionListItem; sectionId selects the action and any value
        // other than feed or folder does nothing.
        SectionListItem item = (SectionListItem) listItem;
        if (item.sectionId.equals("feed")) {
            // A feed the user already has is reused by its remoteId; otherwise a Section is built
            // from the row and added to the user before its sid is sent.
            Section section = FlipboardManager.instance.currentUser.getSectionById(item.remoteId.toString());
            if (section == null) {
                section = Section.fromListItem(listItem);
                FlipboardManager.instance.currentUser.addSection(section);
            }
            Intent intent = new Intent(getActivity(), SectionTabletActivity.class);
            intent.putExtra("extra_content_discovery_from_source", discoveryExtras);
            intent.putExtra("sid", section.getSectionId());
            startActivity(intent);
        } else if (item.sectionId.equals("folder")) {
            // Folders without a title are ignored; others open another section list for the row's
            // own serviceId, which may differ from this fragment's service.
            if (item.title != null) {
                ConfigService remoteService = FlipboardManager.instance.getConfigService(item.serviceId);
                ActivityUtil.openSectionList(getActivity(), remoteService, item.title, item.getSectionTitle());
            }
        }
    }

    public void onSignOutClicked() {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        // The tap is dropped while isTouchMoving reports true, so no dialog opens.
        if (FlipboardManager.instance.isTouchMoving()) {
            return;
        }
        String serviceName = FlipboardManager.instance.getConfigService(serviceId).getDisplayName();

        FLAlertDialogFragment alert = new FLAlertDialogFragment();
        alert.setNegativeButton(R.string.cancel_button);
        // Three dialogs are possible: googlereader removal with ServiceListFragment$2, flipboard
        // sign-out of everything with ServiceListFragment$3, and sign-out of any other service
        // with ServiceListFragment$4.
        if (googleReaderDisabled) {
            alert.message = activity.getString(R.string.google_reader_message);
            alert.detailMessage = activity.getString(R.string.google_reader_detail);
            alert.setPositiveButton(R.string.google_reader_remove);
            alert.listener = new ServiceListFragment$2(this);
        } else {
            // Format.format inserts serviceName into the localized template.
            alert.message = Format.format(activity.getString(R.string.sign_out_service_message), serviceName);

            alert.setPositiveButton(R.string.sign_out);
            if (serviceId != null && serviceId.equals("flipboard")) {

                alert.setDetailMessage(R.string.sign_out_all_detail);
                alert.listener = new ServiceListFragment$3(this, activity);
            } else {
                alert.detailMessage = Format.format(activity.getString(R.string.sign_out_service_detail), serviceName);
                alert.listener = new ServiceListFragment$4(this);
            }
        }
        alert.show(activity.fragmentManager, "sign_out");
    }

}
