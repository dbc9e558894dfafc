/*
 * Shows a cloud of topics with a search bar for picking topics, both in first launch and when
 * editing topics. onCreateView wires three listeners that share the cancel view, done button and
 * count view to switch between search and selection modes, and the done button's click listener
 * validates and submits the selection. Search results arrive through the observer methods, are
 * converted to topic entries and applied on the main thread. Usage events record entering, leaving
 * and each search, and completed, existingUser and exitLogged carry state from the done click to
 * the exit event logged in onPause.
 */
package flipboard.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import flipboard.app.R;
import flipboard.gui.FLSearchBar;
import flipboard.gui.FLSearchBar$SearchResultObserver;
import flipboard.gui.FLTextView;
import flipboard.gui.firstrun.CategoryPickerCloud;
import flipboard.gui.firstrun.CategoryPickerCloud$1;
import flipboard.gui.firstrun.FirstRunView$PageType;
import flipboard.model.FirstLaunchTopicInfo$TopicInfo;
import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$MethodEventData;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.List;

public class CategoryPickerFragment extends FlipboardFragment implements FLSearchBar$SearchResultObserver {
    CategoryPickerCloud cloud;
    /**
     * Created with the fragment and attached to the done button in onCreateView.
     */
    View.OnClickListener clickListener = new CategoryPickerFragment$4(this);
    /**
     * Set by an accepted done click and reported as success in onPause, which then resets it.
     */
    boolean completed;
    /**
     * Once a successful exit is logged, later pauses log no exit event.
     */
    boolean exitLogged;
    /**
     * Set only on a done click, so an exit before any click reports a new user.
     */
    boolean existingUser;
    FLSearchBar searchBar;
    /**
     * When set, a done click hands the sections here instead of adding them to the user.
     */
    CategoryPickerFragment$CategoryPickerListener listener;
    /**
     * Tracks setUserVisibleHint so that onPause logs exits only while the page is shown.
     */
    private boolean userVisible;

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category_picker, container, false);
        this.cloud = (CategoryPickerCloud) v.findViewById(R.id.category_picker_cloud);
        FLTextView signupOp = (FLTextView) v.findViewById(R.id.empty_selection_hint);
        signupOp.setOnClickListener(this.clickListener);
        FLTextView selnCount = (FLTextView) v.findViewById(R.id.selection_count);
        CategoryPickerCloud topicCloud = this.cloud;
        // The cloud keeps the done button and count view itself, as doneButton and hintView.
        topicCloud.doneButton = signupOp;
        topicCloud.hintView = selnCount;
        if (FlipboardManager.instance.currentUser.isEditMode()) {
            selnCount.setText(topicCloud.getResources().getString(R.string.category_picker_edit_title));
            signupOp.setBackgroundResource(R.drawable.category_picker_edit_button_background);
            signupOp.setText(topicCloud.getContext().getString(R.string.category_picker_edit_button));
            signupOp.setTextColor(topicCloud.getResources().getColor(R.color.category_picker_edit_button_text));
            // Edit mode lowers the minimum to 0, so the done button accepts an empty selection.
            topicCloud.minSelection = 0;
        } else {
            // Outside edit mode, the count view starts with the minimum-selection message.
            selnCount.setText(Format.format(topicCloud.getResources().getString(R.string.min_selection_message, Integer.valueOf(topicCloud.minSelection))));
        }
        this.searchBar = (FLSearchBar) v.findViewById(R.id.category_picker_search_bar);
        FLTextView emptyView = (FLTextView) v.findViewById(R.id.empty_view);
        this.searchBar.setSearchResultObserver(this);
        // All three listeners get the same views in the same order: cancel view, done button,
        // count view.
        this.searchBar.setOnTouchListener(new CategoryPickerFragment$1(this, emptyView, signupOp, selnCount));
        this.cloud.setOnTouchListener(new CategoryPickerFragment$2(this, emptyView, signupOp, selnCount));
        this.searchBar.setKeyBoardCloseListener(new CategoryPickerFragment$3(this, emptyView, signupOp, selnCount));
        // Must be set for the cloud's touch listener to detect search mode; while it is null, the
        // cloud reads as not searching.
        this.cloud.cancelView = emptyView;
        this.cloud.cancelView.setOnClickListener(new CategoryPickerCloud$1(this.cloud, this.searchBar));
        this.cloud.requestFocus();
        return v;
    }

    @Override // flipboard.gui.FLSearchBar$SearchResultObserver
    public final void onSearchResults(List<SearchResultCategory> list, final boolean clearOnEmpty, long startTime) {
        long timeSpent = System.currentTimeMillis() - startTime;
        // size counts every category, topic or not, and is logged as number_categories.
        int size = list.size();
        int topicCount = 0;
        boolean topResultOffered = false;
        final ArrayList topics = new ArrayList();
        for (SearchResultCategory searchResultCategory : list) {
            // Only categories keyed "topic", in any case, become picker entries. The others count
            // only toward size, the category count.
            if (searchResultCategory.key.equalsIgnoreCase("topic")) {
                // Example: categories [topic with 3 items, another with 2] give size 2, topicCount
                // 3 and 3 entries.
                topicCount += searchResultCategory.items.size();
                for (SearchResultItem searchResultItem : searchResultCategory.items) {
                    FirstLaunchTopicInfo$TopicInfo topicInfo = new FirstLaunchTopicInfo$TopicInfo();
                    topicInfo.feedType = "topic";
                    // extra must hold a String here, or the cast throws.
                    topicInfo.remoteid = (String) searchResultItem.extra;
                    topicInfo.sectionTitle = searchResultItem.title;
                    topics.add(topicInfo);
                }
            }
        }
        // The top result is flagged only when the first category's key contains
        // SearchResultItem.topResultType.
        if (list != null && !list.isEmpty() && list.get(0).key.contains(SearchResultItem.topResultType)) {
            topResultOffered = true;
        }
        // Only searches with clearOnEmpty false are logged as received.
        if (!clearOnEmpty) {
            logSearchEvent(timeSpent, this.searchBar.getText().toString(), topicCount, topResultOffered, size, true);
        }
        // The topics list is handed over whole; the cloud is changed only inside the posted
        // runnable.
        FlipboardManager.instance.runOnMainThread(new CategoryPickerFragment$5(this, topics, clearOnEmpty));
    }

    @Override // flipboard.gui.FLSearchBar$SearchResultObserver
    public final void onSearchFailed(long startTime) {
        // A failed search logs zero items and categories, no top result and success 0.
        logSearchEvent(System.currentTimeMillis() - startTime, this.searchBar.getText().toString(), 0, false, 0, false);
    }

    @Override // android.support.v4.app.Fragment
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible logs an enter event, typed by whether the user is fresh.
        if (isVisibleToUser) {
            this.userVisible = true;
            UsageEventV2 usageEventV2 = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.firstlaunch);
            usageEventV2.setProperty(UsageEventV2$CommonEventData.type, "category_selector");
            if (!FlipboardManager.instance.currentUser.isFresh()) {
                usageEventV2.setProperty(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.existing_user);
            } else {
                usageEventV2.setProperty(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.new_user);
            }
            usageEventV2.sendAsync();
            return;
        }
        this.userVisible = false;
        // Leaving the page hides the keyboard, clears the query and resets the cloud to the
        // selection, but only while attached.
        if (getActivity() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchBar.getWindowToken(), 0);
            this.searchBar.setText("");
            this.cloud.resetTopics(this.cloud.getSelectedTopics());
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onPause() {
        super.onPause();
        // Example: a pause without finishing logs success 0 and can repeat; a pause after a done
        // click logs success 1 and sets exitLogged, which stops further exit events.
        if (this.userVisible && !this.exitLogged) {
            UsageEventV2 usageEventV2 = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.firstlaunch);
            usageEventV2.setProperty(UsageEventV2$CommonEventData.type, FirstRunView$PageType.category_selector);
            if (this.existingUser) {
                usageEventV2.setProperty(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.existing_user);
            } else {
                usageEventV2.setProperty(UsageEventV2$CommonEventData.method, UsageEventV2$MethodEventData.new_user);
            }
            // tap_count is the number of selected topics, and number_items is the number shown.
            usageEventV2.setProperty(UsageEventV2$CommonEventData.tap_count, Integer.valueOf(this.cloud.getSelectedTopics().size()));
            usageEventV2.setProperty(UsageEventV2$CommonEventData.number_items, Integer.valueOf(this.cloud.getShownItemsCount()));
            if (this.completed) {
                usageEventV2.setProperty(UsageEventV2$CommonEventData.success, 1);
            } else {
                usageEventV2.setProperty(UsageEventV2$CommonEventData.success, 0);
            }
            if (this.completed) {
                this.exitLogged = true;
            }
            usageEventV2.sendAsync();
        }
        // Reset on every pause, so a later visit starts unfinished.
        this.completed = false;
    }

    public static CategoryPickerFragment newInstance() {
        return new CategoryPickerFragment();
    }

    private static void logSearchEvent(long timeSpent, String searchTerm, int itemCount, boolean topResultOffered, int categoryCount, boolean success) {
        UsageEventV2 usageEventV2 = new UsageEventV2(UsageEventV2$EventAction.receive, UsageEventV2$EventCategory.search);
        usageEventV2.setProperty(UsageEventV2$CommonEventData.number_items, Integer.valueOf(itemCount));
        usageEventV2.setProperty(UsageEventV2$CommonEventData.item_type, "initial_search");
        usageEventV2.setProperty(UsageEventV2$CommonEventData.nav_from, "topic_picker");
        usageEventV2.setProperty(UsageEventV2$CommonEventData.success, Integer.valueOf(success ? 1 : 0));
        usageEventV2.setProperty(UsageEventV2$CommonEventData.time_spent, Long.valueOf(timeSpent));
        usageEventV2.setProperty(UsageEventV2$CommonEventData.search_term, searchTerm);
        // These two go through setValue rather than typed properties.
        usageEventV2.setValue("top_result_offered", Integer.valueOf(topResultOffered ? 1 : 0));
        usageEventV2.setValue("number_categories", Integer.valueOf(categoryCount));
        usageEventV2.sendAsync();
    }
}
