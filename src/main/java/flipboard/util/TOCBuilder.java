/*
 * buildFeed sorts the picked topics with TOCBuilder$1, adds each one as a section of the current
 * user, then calls addSections. addSections asks for the sections' metadata and posts a
 * TOCBuilder$2 to the main thread to tell the observer. indexIn is the position lookup the
 * comparator uses.
 */
package flipboard.util;

import android.app.Activity;

import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Builds the table of contents that first run ends with: the topics picked there become sections
 * of the current user, in the order the first-launch config lists them.
 */
public class TOCBuilder {

    /**
     * Adds the picked sections to the current user and reports to the observer, on the main
     * thread, once their metadata has been asked for. Runs off the main thread.
     */
    public static void buildFeed(Activity activity, ConfigFirstLaunch config, Set<FirstRunSection> selected, TOCBuilder$TOCBuilderObserver observer) {
        // Cancellation is checked only here; once sections are being added the build runs to the
        // end, and TOCBuilder$2 drops the report instead.
        if (observer.cancelled) {
            return;
        }
        // The set is copied into a list so it can be sorted. The sort is stable, so with order A,
        // B, C and picks C, X, A the result is A (0), C (2), X (3), and unlisted picks keep the
        // set's order at the end.
        List<FirstRunSection> picked = new ArrayList<FirstRunSection>(selected);
        // When the config lists no sections, the picked list itself serves as the order.
        Collections.sort(picked, new TOCBuilder$1(config.SectionsToChooseFrom != null ? config.SectionsToChooseFrom : picked));
        User user = FlipboardManager.instance.currentUser;
        List<Section> sections = new ArrayList<Section>();
        for (int i = 0; i < picked.size(); i++) {
            FirstRunSection fls = picked.get(i);
            Section section = new Section(fls, fls.title);
            // Only the last one tells the observers of the user's sections, once for all of them.
            user.addSection(section, true, i == picked.size() - 1, UsageEventV2$EventCategory.firstlaunch.toString());
            sections.add(section);
        }
        addSections(activity, sections, observer, true);
    }

    static int indexIn(List<FirstRunSection> order, FirstRunSection section) {
        for (int i = 0; i < order.size(); i++) {
            FirstRunSection candidate = order.get(i);
            // Matches by identity or by equal remoteid, so an equal copy of a config section is
            // found too; a null remoteid matches by identity only.
            if (candidate == section || (candidate.remoteid != null && candidate.remoteid.equals(section.remoteid))) {
                return i;
            }
        }
        return order.size();
    }

    /**
     * Finishes sections that were just added to the user: with fetchMetadata their titles and
     * images are asked of the server; then the observer, if any, hears that the build completed
     * (or failed, when the user has no sections after all).
     */
    public static void addSections(Activity activity, List<Section> sections, TOCBuilder$TOCBuilderObserver observer, boolean fetchMetadata) {
        FlipboardManager manager = FlipboardManager.instance;
        // An empty list sends no metadata request.
        if (fetchMetadata && !sections.isEmpty()) {
            manager.fetchMetaDataForSections(sections);
        }
        if (observer != null) {
            // hasSections is read now, when posting, and counts every section the user has, so
            // sections added earlier also make the report say completed.
            manager.postOnMainThread(new TOCBuilder$2(observer, manager.currentUser.hasSections()));
        }
    }
}
