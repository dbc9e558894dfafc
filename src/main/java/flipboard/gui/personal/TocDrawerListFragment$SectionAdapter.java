/*
 * List adapter over the current user's sections, narrowed by the owning fragment's filter. It
 * starts empty; updateSections builds a new filtered list, sorts it by title for PEOPLE and
 * TOPICS, swaps it in and notifies the list. getView reuses rows through a holder stored as the
 * view tag and fills each row's title and image, choosing the row layout and image source by the
 * filter.
 */
package flipboard.gui.personal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TocDrawerListFragment$SectionAdapter extends BaseAdapter {
    final TocDrawerListFragment fragment;
    /**
     * Starts as an empty list so getCount returns 0 until the first updateSections call.
     */
    List<Section> sections = Collections.<Section>emptyList();

    TocDrawerListFragment$SectionAdapter(TocDrawerListFragment fragment) {
        this.fragment = fragment;
    }

    public Object getItem(int position) {
        return getSection(position);
    }

    /**
     * One view type is enough because the filter is fixed per fragment, so every row uses the same
     * layout.
     */
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public final void updateSections(List<Section> newSections) {
        List<Section> newFiltered = new ArrayList<Section>();
        // ALL keeps every non-hidden section; PEOPLE keeps non-hidden people with a title; TOPICS
        // keeps titled topics without checking isHidden, so a hidden topic is listed under TOPICS
        // but not under ALL.
        switch (fragment.filter) {
            case ALL:
                for (Section section : newSections) {
                    if (!section.isHidden()) {
                        newFiltered.add(section);
                    }
                }
                break;
            case PEOPLE:
                for (Section section : newSections) {
                    if (!section.isHidden() && section.isPerson() && section.getTitle() != null) {
                        newFiltered.add(section);
                    }
                }
                break;
            case TOPICS:
                for (Section section : newSections) {
                    if (section.isTopic() && section.getTitle() != null) {
                        newFiltered.add(section);
                    }
                }
                break;
            default:
                // Only reached for a filter constant not listed above; a null filter throws
                // NullPointerException at the switch instead.
                throw new IllegalStateException("Unknown filter: " + fragment.filter);
        }
        // ALL keeps the incoming order of the sections.
        if (fragment.filter == TocDrawerListFragment$Filter.PEOPLE || fragment.filter == TocDrawerListFragment$Filter.TOPICS) {
            // Sort by title
            Collections.sort(newFiltered, new TocDrawerListFragment$SectionAdapter$1(this));
        }
        // The filtered list is built separately and then swapped in, so the list on screen is not
        // changed while filtering runs.
        sections = newFiltered;
        notifyDataSetChanged();
    }

    public int getCount() {
        return sections.size();
    }

    public final Section getSection(int position) {
        return sections.get(position);
    }

    /**
     * Ids are just positions, so they do not stay with a section across updates.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TocDrawerListFragment$Holder h;
        Section section = getSection(position);
        if (convertView != null) {
            h = (TocDrawerListFragment$Holder) convertView.getTag();
            // The recycled image view is reset before it receives this row's image.
            h.image.reset();
        } else {
            Activity activity = fragment.getActivity();
            LayoutInflater inflater = activity.getLayoutInflater();
            // People rows are inflated against the parent so their root layout params are applied;
            // other rows are inflated with no parent, so their root layout params are dropped.
            if (fragment.filter == TocDrawerListFragment$Filter.PEOPLE) {
                convertView = inflater.inflate(R.layout.toc_drawer_people_row, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.toc_drawer_section_row, null, false);
            }
            h = new TocDrawerListFragment$Holder();
            convertView.setTag(h);
            ButterKnife.inject(h, convertView);
        }
        h.text.setText(section.getTitle());
        if (fragment.filter == TocDrawerListFragment$Filter.PEOPLE) {
            h.image.setImage(section.meta.getProfileImage());
        } else {
            h.image.setImage(section.meta.image);
        }
        return convertView;
    }
}
