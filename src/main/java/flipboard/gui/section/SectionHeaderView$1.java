/*
 * Click listener that opens a section by id. It uses the current user's existing Section when one
 * exists. Otherwise it creates a new Section from the stored id and title, with the remaining
 * arguments null and false, and adds it to the user before opening it with the "franchiseReadMore"
 * source tag.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

class SectionHeaderView$1 implements View.OnClickListener {
    final SectionHeaderView headerView;
    final String sectionId;
    final String sectionTitle;

    SectionHeaderView$1(SectionHeaderView headerView, String sectionId, String sectionTitle) {
        this.headerView = headerView;
        this.sectionId = sectionId;
        this.sectionTitle = sectionTitle;
    }

    @Override
    public void onClick(View v) {
        Section sectionCurrent = FlipboardManager.instance.currentUser.getSectionById(this.sectionId);
        if (sectionCurrent == null) {
            // The new section is registered with the user first, so a later click finds it through
            // getSectionById and does not create a second one.
            sectionCurrent = new Section(this.sectionId, this.sectionTitle, null, null, false);
            FlipboardManager.instance.currentUser.addSection(sectionCurrent);
        }
        // The cast requires this header view to be hosted in a FlipboardActivity context.
        ActivityUtil.openSection((FlipboardActivity) this.headerView.getContext(), sectionCurrent, "franchiseReadMore");
    }
}
