/*
 * Keeps three pieces of state in step: the adapter of shown tags, the selection keyed by remote
 * id, and the default topics read once at construction. setTopics refills the adapter with
 * notification held back, so the observer rebuilds the child tag views once per call; rebuild and
 * every tap then refresh the hint and done button through updateSelectionViews. Measuring and
 * layout share one wrapping pass, flow, which either only sums the height or also places the tags.
 * setTopics uses doneButton and hintView without a null check whenever cancelView is set.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.model.FirstLaunchTopicInfo;
import flipboard.model.FirstLaunchTopicInfo$TopicInfo;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The topics of the first-run picker as a cloud of tags that wrap into rows; a tap selects or
 * deselects a topic. items holds the tags shown: clearing or filling it redraws the cloud. The
 * selection is kept by remote id, so it survives switching between the default topics and search
 * results.
 */
public class CategoryPickerCloud extends ViewGroup implements View.OnClickListener {
    /**
     * The observer registered in the constructor turns every notified change into a full rebuild
     * of the tag views.
     */
    public final ArrayAdapter<FirstLaunchTopicInfo$TopicInfo> items;
    /**
     * Insertion-ordered, so selected tags put first appear in the order they were picked; a topic
     * deselected and picked again moves to the end.
     */
    final LinkedHashMap<String, FirstLaunchTopicInfo$TopicInfo> selectedTopics = new LinkedHashMap<String, FirstLaunchTopicInfo$TopicInfo>();
    /** The default topics, from the first-launch asset. */
    final List<FirstLaunchTopicInfo$TopicInfo> defaultTopics = new ArrayList<FirstLaunchTopicInfo$TopicInfo>();
    /**
     * At 0 or below the hint is never updated and the done button always looks active.
     */
    public int minSelection;
    /** Shown while searching; tapping it leaves the search. */
    public View cancelView;
    /** The done button and the line that counts the selection, set by the fragment. */
    public FLTextView doneButton;
    public FLTextView hintView;
    final int gap;

    public CategoryPickerCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = getResources().getDimensionPixelSize(R.dimen.category_picker_tag_gap);
        minSelection = FlipboardManager.instance.getConfigSetting().MinimumTopicPickerCount;
        items = new ArrayAdapter<FirstLaunchTopicInfo$TopicInfo>(context, 0);
        items.registerDataSetObserver(new CategoryPickerCloud$2(this));
        FirstLaunchTopicInfo info = FlipboardManager.instance.loadFirstLaunchTopicInfo();
        if (info != null && info.topics != null) {
            defaultTopics.addAll(info.topics);
        }
        setTopics(defaultTopics, false, false);
    }

    /**
     * Shows the given topics. selectedFirst puts the selected ones ahead of the rest; searchMode
     * shows the cancel view that leads back to the default topics.
     */
    public final void setTopics(List<FirstLaunchTopicInfo$TopicInfo> topics, boolean selectedFirst, boolean searchMode) {
        List<FirstLaunchTopicInfo$TopicInfo> shown = new ArrayList<FirstLaunchTopicInfo$TopicInfo>();
        if (selectedFirst) {
            shown.addAll(selectedTopics.values());
        }
        // Example: selection {a, b} and topics [b, c] show [a, b, c] with selectedFirst and [b, c]
        // without.
        for (FirstLaunchTopicInfo$TopicInfo topic : topics) {
            if (!selectedFirst || !selectedTopics.containsKey(topic.remoteid)) {
                shown.add(topic);
            }
        }
        // With notification off, clear and addAll don't each fire the observer; the one
        // notifyDataSetChanged rebuilds once and, as ArrayAdapter does, turns notify-on-change
        // back on.
        items.setNotifyOnChange(false);
        items.clear();
        items.addAll(shown);
        items.notifyDataSetChanged();
        // While searching, the cancel view takes the place of the done button and the count.
        if (cancelView != null) {
            cancelView.setVisibility(searchMode ? View.VISIBLE : View.GONE);
            doneButton.setVisibility(searchMode ? View.GONE : View.VISIBLE);
            hintView.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Back to the default topics, the given selection first (it may hold topics found by search).
     */
    public final void resetTopics(Map<String, FirstLaunchTopicInfo$TopicInfo> selected) {
        // The identity check matters: given this cloud's own map, clear would empty the source
        // before putAll and the selection would be lost.
        if (selected != selectedTopics) {
            selectedTopics.clear();
            selectedTopics.putAll(selected);
        }
        setTopics(defaultTopics, true, false);
    }

    /**
     * Returns the live map; changes made through it alter the selection but redraw nothing.
     */
    public final Map<String, FirstLaunchTopicInfo$TopicInfo> getSelectedTopics() {
        return selectedTopics;
    }

    public final int getShownItemsCount() {
        return items.getCount();
    }

    /**
     * Drops every tag view and inflates a fresh one per adapter item; each tag carries its topic
     * as its view tag for onClick and starts selected when its remote id is in the selection.
     */
    final void rebuild() {
        removeAllViews();
        for (int i = 0; i < items.getCount(); i++) {
            FirstLaunchTopicInfo$TopicInfo topic = items.getItem(i);
            FLTextView tag = (FLTextView) View.inflate(getContext(), R.layout.category_picker_tag, null);
            tag.setText(topic.sectionTitle);
            tag.setTag(topic);
            tag.setSelected(selectedTopics.containsKey(topic.remoteid));
            tag.setOnClickListener(this);
            addView(tag);
        }
        updateSelectionViews();
    }

    @Override
    public void onClick(View tag) {
        FirstLaunchTopicInfo$TopicInfo topic = (FirstLaunchTopicInfo$TopicInfo) tag.getTag();
        // Toggle: remove returns the old entry when the topic was selected, so null means it
        // wasn't and it is added at the end of the order.
        if (selectedTopics.remove(topic.remoteid) == null) {
            selectedTopics.put(topic.remoteid, topic);
        }
        tag.setSelected(selectedTopics.containsKey(topic.remoteid));
        updateSelectionViews();
    }

    /**
     * The hint counts the selection once the minimum is reached, and asks for the minimum until
     * then; the done button looks active from the minimum on.
     */
    final void updateSelectionViews() {
        int count = selectedTopics.size();
        if (hintView != null && minSelection > 0) {
            // Example with minSelection 3: two picks show the minimum message with 3, four picks
            // show the count message with 4.
            String text = count >= minSelection
                    ? getResources().getString(R.string.category_picker_selected_count, Integer.valueOf(count))
                    : getResources().getString(R.string.min_selection_message, Integer.valueOf(minSelection));
            hintView.setText(Format.format(text));
        }
        if (doneButton != null) {
            doneButton.setSelected(count >= minSelection);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // The height flow needs at that width, bounded or replaced by the parent's spec through
        // resolveSize.
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /**
     * Places the tags left to right, wrapping into rows; returns the height they take. Only with
     * layout are the children moved there.
     */
    final int flow(int width, boolean layout) {
        // Example: inner width 100, gap 10, tags 40, 40 and 30 wide: the first two sit at x 0 and
        // 50, x reaches 100, and 100 + 30 > 100 wraps the third to x 0 one row lower.
        int inner = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // x > 0 means a tag wider than the row is never wrapped away from an empty row: it
            // sits alone there, overhanging.
            if (x > 0 && x + child.getMeasuredWidth() > inner) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        return y + rowHeight + getPaddingTop() + getPaddingBottom();
    }
}
