/*
 * Lists the section's contributors by title and opens the chosen one's profile section. The
 * section field must be set before the dialog is created. Both methods read the same contributors
 * list, so a name's index in the dialog is the index used to fetch that contributor again on
 * click.
 */
package flipboard.gui.section;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

import java.util.List;

/**
 * The people who contribute to a magazine; picking one opens their profile.
 */
public class ContributorsDialog extends FLDialogFragment implements DialogInterface.OnClickListener {
    public Section section;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<FeedSectionLink> contributors = section.meta.contributors;
        CharSequence[] names = new CharSequence[contributors.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = contributors.get(i).title;
        }
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.contributors_title)
            .setItems(names, this)
            .setNegativeButton(R.string.ok_button, null)
            .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FeedSectionLink contributor = section.meta.contributors.get(which);
        // The user's existing section with the contributor's remote id is reused when there is
        // one; otherwise a new Section is built from the link.
        Section profile = FlipboardManager.instance.currentUser.getSectionById(contributor.remoteId);
        if (profile == null) {
            profile = new Section(contributor);
        }
        // The hosting activity must be a FlipboardActivity for this cast to succeed.
        ActivityUtil.openSection((FlipboardActivity) getActivity(), profile, "contributors");
    }
}
