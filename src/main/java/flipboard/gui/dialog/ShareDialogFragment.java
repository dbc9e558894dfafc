/*
 * Builds an ACTION_SEND text intent from the fragment arguments, asks the PackageManager which
 * activities accept it, and lists their labels in an alert. A pick aims the same intent at that
 * activity, starts it, then tells the listener the row index. When no app matches, it shows a
 * message and an OK button instead.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import flipboard.app.R;

import java.util.List;

/**
 * Shares an item through another app (mail, messages...): lists the apps that take shared text
 * and sends the chosen one the item's title and link. The arguments are those of
 * SocialHelper.buildShareArguments.
 */
public class ShareDialogFragment extends FLDialogFragment {

    /** The text to send: the item's title (or excerpt) and its link, from the arguments. */
    Intent buildShareIntent() {
        // Missing arguments give an empty bundle, so every value reads as null and the text is
        // empty.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString("flipboard.extra.reference.title");
        String link = args.getString("flipboard.extra.reference.link");
        String excerpt = args.getString("flipboard.extra.reference.excerpt");
        StringBuilder text = new StringBuilder();
        // The title is used over the excerpt. Example: title A and link B give A, a blank line,
        // then B; a link alone gives just B, with no leading blank line.
        if (title != null) {
            text.append(title);
        } else if (excerpt != null) {
            text.append(excerpt);
        }
        if (link != null) {
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(link);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The started app's screen is cleared from this task when the task is reset, such as when
        // it is relaunched from the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        return intent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final Intent share = buildShareIntent();
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0; the label rows are built in this list's order, so a row index picks its entry
        // in targets directly.
        final List<ResolveInfo> targets = packageManager.queryIntentActivities(share, 0);
        AlertDialog.Builder builder = new FLAlertDialog$Builder(context);
        builder.setTitle(R.string.share_dialog_title);
        if (targets.isEmpty()) {
            builder.setMessage(R.string.share_no_apps);
            builder.setPositiveButton(R.string.ok_button, null);
        } else {
            CharSequence[] labels = new CharSequence[targets.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = targets.get(i).loadLabel(packageManager);
            }
            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ResolveInfo target = targets.get(which);
                    // Naming the component sends the intent straight to the chosen activity,
                    // without the system chooser.
                    share.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                    context.startActivity(share);
                    if (listener != null) {
                        listener.onItemSelected(ShareDialogFragment.this, which);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel_button, null);
        }
        return builder.create();
    }
}
