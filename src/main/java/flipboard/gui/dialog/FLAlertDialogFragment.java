/*
 * Builds a platform AlertDialog from public fields and from resource ids set before showing. Each
 * text comes from its string field, or else from the matching id, and ids are resolved only in
 * onCreateDialog. Message and detail are joined with a blank line, and list rows report picks
 * through onItemSelected. All buttons share one listener that routes by button to the
 * FLDialogResponse inherited from FLDialogFragment.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Alert of the app: a title, a message or a list of rows, and up to three buttons. Texts are set
 * as strings or as string resources (read when the dialog is built). Presses and picks go to the
 * listener.
 */
public class FLAlertDialogFragment extends FLDialogFragment {

    public String title;
    public String message;
    /** A second paragraph under the message (what an action will do). */
    public String detailMessage;
    public String positiveButton;
    public String negativeButton;
    public String neutralButton;
    /** Rows to pick from; with checkedItem >= 0 they show as a single choice with that row set. */
    public CharSequence[] items;
    /**
     * -1 means no row is preset, so the rows show as a plain list.
     */
    public int checkedItem = -1;
    /** A view below the message (e.g. a text field for a value to enter). */
    public View customView;

    /**
     * Resource ids used only when the matching string field is null; 0 means unset.
     */
    int titleId;
    int messageId;
    int detailMessageId;
    int positiveButtonId;
    int negativeButtonId;
    int neutralButtonId;

    public void setTitle(int resId) {
        titleId = resId;
    }

    public void setMessage(int resId) {
        messageId = resId;
    }

    public void setDetailMessage(int resId) {
        detailMessageId = resId;
    }

    public void setPositiveButton(int resId) {
        positiveButtonId = resId;
    }

    public void setNegativeButton(int resId) {
        negativeButtonId = resId;
    }

    public void setNeutralButton(int resId) {
        neutralButtonId = resId;
    }

    /**
     * A checkedItem of -1 gives a plain list; a value of 0 or more gives radio rows with that row
     * selected.
     */
    public void setItems(CharSequence[] items, int checkedItem) {
        this.items = items;
        this.checkedItem = checkedItem;
    }

    private String text(Context context, String text, int resId) {
        // When both are set the string wins over the id; when neither is set the result is null,
        // which leaves that part or button out.
        return text != null ? text : resId != 0 ? context.getString(resId) : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        AlertDialog.Builder builder = new FLAlertDialog$Builder(context);
        builder.setTitle(text(context, title, titleId));
        String text = text(context, message, messageId);
        String detail = text(context, detailMessage, detailMessageId);
        // Example: with message and detail both set the text is the message, a blank line, then
        // the detail; with only one set it is that one; with neither it is null and no message
        // shows.
        builder.setMessage(detail == null ? text : text == null ? detail : text + "\n\n" + detail);
        String positive = text(context, positiveButton, positiveButtonId);
        String negative = text(context, negativeButton, negativeButtonId);
        String neutral = text(context, neutralButton, neutralButtonId);
        // Final so the row listener can read it; it decides whether a pick closes the dialog.
        final boolean hasButtons = positive != null || negative != null || neutral != null;
        if (items != null) {
            DialogInterface.OnClickListener rowListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onItemSelected(FLAlertDialogFragment.this, which);
                    }
                    // A plain list closes on a pick; one with buttons waits for them.
                    if (!hasButtons && isAdded()) {
                        // isAdded skips the dismiss once the fragment is gone; allowing state loss
                        // lets a pick that comes after onSaveInstanceState still close the dialog.
                        dismissAllowingStateLoss();
                    }
                }
            };
            // Radio rows with a preset row, or a plain list.
            if (checkedItem >= 0) {
                builder.setSingleChoiceItems(items, checkedItem, rowListener);
            } else {
                builder.setItems(items, rowListener);
            }
        }
        if (customView != null) {
            // A view reused from an earlier showing may still sit in that dialog's layout, and a
            // view that has a parent can't be added again, so it is detached first.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            builder.setView(customView);
        }
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a listener the buttons still close the dialog, as AlertDialog buttons
                // do.
                if (listener == null) {
                    return;
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onPositiveClick(FLAlertDialogFragment.this);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    listener.onNegativeClick(FLAlertDialogFragment.this);
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    listener.onNeutralClick(FLAlertDialogFragment.this);
                }
            }
        };
        // Only buttons that have text are added, so a null text leaves that button out.
        if (positive != null) {
            builder.setPositiveButton(positive, buttonListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, buttonListener);
        }
        if (neutral != null) {
            builder.setNeutralButton(neutral, buttonListener);
        }
        return builder.create();
    }
}
