/*
 * Handles the done button: it rejects a selection below the cloud's minimum, otherwise marks the
 * picker completed, shows a status message and turns each selected topic into a FirstRunSection.
 * These go to the fragment's listener when one is set; otherwise they are added to the current
 * user and the activity is finished.
 */
package flipboard.activities;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.FirstLaunchTopicInfo$TopicInfo;
import flipboard.model.FirstRunSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class CategoryPickerFragment$4 implements View.OnClickListener {
    final CategoryPickerFragment fragment;

    CategoryPickerFragment$4(CategoryPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int textRes = 0;
        FlipboardManager flipboardManager = FlipboardManager.instance;
        // Recorded for the exit event logged in onPause.
        fragment.existingUser = !FlipboardManager.instance.currentUser.isFresh();
        Collection<FirstLaunchTopicInfo$TopicInfo> selectedValues = fragment.cloud.getSelectedTopics().values();
        int size = selectedValues.size();
        // With too few picks, fresh users see a toast naming the minimum and others get no
        // feedback. In edit mode the minimum is 0, so this never rejects.
        if (size < fragment.cloud.minSelection) {
            boolean shouldShowHintText = flipboardManager.currentUser.isFresh();
            if (shouldShowHintText) {
                String message = Format.format(fragment.getResources().getString(
                        R.string.min_selection_message, Integer.valueOf(fragment.cloud.minSelection)));
                FLToast.showPlainToast(
                        (FlipboardActivity) fragment.getActivity(),
                        message);
                return;
            }
            return;
        }
        // Marks success for the exit event logged in onPause.
        fragment.completed = true;

        // Existing users get an updated message; fresh users get one only when isThirdFlag is set.
        if (!flipboardManager.currentUser.isFresh()) {
            textRes = R.string.editing_topics_updated;
        } else if (FlipboardManager.instance.isThirdFlag) {
            textRes = R.string.firstrun_selected_twitter;
        }

        if (textRes != 0) {
            AndroidUtil.showMessage((FlipboardActivity) fragment.getActivity(), fragment.getResources().getString(textRes));
        }

        Set<FirstRunSection> firstRunSections = new HashSet<FirstRunSection>();
        int i = 0;
        for (FirstLaunchTopicInfo$TopicInfo topicInfo : selectedValues) {
            FirstRunSection fRS = new FirstRunSection();
            fRS.title = topicInfo.sectionTitle;
            fRS.remoteid = topicInfo.remoteid;
            // Positions follow the iteration order of the selection's values, starting at 0.
            fRS.position = String.valueOf(i);
            fRS.feedType = topicInfo.feedType;
            firstRunSections.add(fRS);
            i++;
        }
        if (fragment.listener != null) {
            fragment.listener.onCategoriesSelected(firstRunSections, view);
            return;
        }
        User user = flipboardManager.currentUser;
        int k = 0;
        // The set's iteration order decides which section is last; only that one gets true as the
        // third argument, so with three sections only k == 2 does.
        for (FirstRunSection firstRunSection : firstRunSections) {
            user.addSection(new Section(firstRunSection, firstRunSection.title), true, k == firstRunSections.size() - 1, "topic_picker");
            k++;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
