/*
 * Shows the current user's sections in an editable list, narrowed by the filter from its
 * arguments; tapping a row opens that section. It observes the user and, on SECTIONS_CHANGED,
 * posts a refresh to the main thread through the adapter. A back listener registered with the
 * activity ends list editing. It should be made with newInstance, since onCreate reads the filter
 * argument.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$OnBackPressedListener;
import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.EditableListView;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.ActivityUtil;
import flipboard.util.Observer;

public class TocDrawerListFragment extends FlipboardFragment implements AdapterView.OnItemClickListener,
        Observer {
    TocDrawerListFragment$SectionAdapter sectionAdapter;
    TocDrawerListFragment$Filter filter;
    EditableListView listView;
    /**
     * One listener instance, so the activity's add and remove calls refer to the same object.
     */
    FlipboardActivity$OnBackPressedListener backPressedListener = new TocDrawerListFragment$1(this);

    @Override
    public final void onEvent(Object sender, Object messageObject, final Object arg) {
        // The message is cast to User$Message, so any other message type throws ClassCastException
        // here.
        if ((User$Message) messageObject == User$Message.SECTIONS_CHANGED) {
            // The refresh is posted through runOnMainThread so adapter changes and
            // notifyDataSetChanged happen on the main thread.
            FlipboardManager.instance.runOnMainThread(new TocDrawerListFragment$2(this));
        }
    }

    public TocDrawerListFragment() {
        // Observation only starts if a loaded user exists when the fragment is constructed;
        // otherwise section changes reach it only when the view is rebuilt.
        User user = FlipboardManager.instance.currentUser;
        if (user != null && user.isLoaded()) {
            user.addObserver(this);
        }
    }

    public static TocDrawerListFragment newInstance(TocDrawerListFragment$Filter filter) {
        Bundle args = new Bundle();
        // The filter is stored by enum name and restored with valueOf in onCreate.
        args.putString("filter", filter.name());
        TocDrawerListFragment f = new TocDrawerListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back ends list editing before it leaves the screen.
        ((FlipboardActivity) getActivity()).addOnBackPressedListener(backPressedListener);
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
        // when the argument is missing.
        filter = TocDrawerListFragment$Filter.valueOf(getArguments().getString("filter"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        listView = (EditableListView) View.inflate(context, R.layout.toc_drawer_list, null);
        sectionAdapter = new TocDrawerListFragment$SectionAdapter(this);
        // The adapter is filled before it is set on the list, so the first layout already shows
        // the filtered sections.
        sectionAdapter.updateSections(FlipboardManager.instance.currentUser.sections);
        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(this);
        // TOPICS and PEOPLE lists are stacked in a frame with an empty-state view, which the list
        // shows in its place when the adapter count is 0; ALL returns the bare list.
        if (filter == TocDrawerListFragment$Filter.TOPICS || filter == TocDrawerListFragment$Filter.PEOPLE) {
            FrameLayout frame = new FrameLayout(context);
            TocSubEmptyStateView emptyState = (TocSubEmptyStateView) View.inflate(context, R.layout.toc_sub_empty_state, null);
            emptyState.setType(filter);
            listView.setEmptyView(emptyState);
            frame.addView(emptyState);
            frame.addView(listView);
            return frame;
        }
        return listView;
    }

    /**
     * Back ends the list's edit mode first, so the listener is with the activity only while this
     * list is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((FlipboardActivity) getActivity()).addOnBackPressedListener(backPressedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((FlipboardActivity) getActivity()).removeOnBackPressedListener(backPressedListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the posted refresh skip updates while there is no view.
        sectionAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((FlipboardActivity) getActivity()).removeOnBackPressedListener(backPressedListener);
        // Removing the observer runs even if the constructor never added it.
        FlipboardManager.instance.currentUser.removeObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's filtered list directly, since the list adds no header
        // rows.
        Section section = sectionAdapter.getSection(position);
        ActivityUtil.openSection((FlipboardActivity) getActivity(), section, UsageEventV2$SectionNavFrom.toc.toString());
    }
}
