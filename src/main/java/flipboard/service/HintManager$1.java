/*
 * Listener for a hint shown as an alert dialog. The positive button offers the hint's url to
 * FlipboardUrlHandler with source hintDialog, and falls back to a plain ACTION_VIEW intent when
 * the handler returns false; a null url opens nothing.
 */
package flipboard.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.ConfigHints$Hint;

class HintManager$1 extends FLDialogAdapter {

    final View anchor;
    final ConfigHints$Hint hint;
    final HintManager hintManager;

    HintManager$1(HintManager hintManager, ConfigHints$Hint hint, View view) {
        this.hintManager = hintManager;
        this.hint = hint;
        this.anchor = view;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        super.onPositiveClick(dialogFragment);
        Bundle bundle = new Bundle();
        bundle.putString("source", "hintDialog");
        if (this.hint.url != null && !FlipboardUrlHandler.handleUrl(this.anchor.getContext(), Uri.parse(this.hint.url), bundle, null)) {
            this.anchor.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.hint.url)));
        }
    }

    @Override
    public final void onDismiss(DialogFragment dialogFragment) {
        super.onDismiss(dialogFragment);
        // Every dismissal, whichever button closed the dialog, frees the manager's slot and counts
        // the hint as shown.
        this.hintManager.finishHint(this.hint, true);
    }
}
