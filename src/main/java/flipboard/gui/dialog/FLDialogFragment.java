/*
 * Extends the support DialogFragment with a public listener that hears cancel and dismiss after
 * the base class handles them, and with a cancelable flag applied in onCreate. Between onAttach
 * and onDetach it tracks isAttached and registers with a FlipboardActivity host as a back-press
 * listener. Subclasses override onBackPressed to take the key.
 */
package flipboard.gui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$OnBackPressedListener;

/**
 * Base of the app's dialogs. It tells its listener when it is cancelled or dismissed, and, when
 * shown as a plain fragment in a screen instead of a dialog, gets the back key first.
 */
public class FLDialogFragment extends DialogFragment implements FlipboardActivity$OnBackPressedListener {

    public FLDialogResponse listener;
    /** Set before showing: false keeps back and outside touches from closing the dialog. */
    public boolean cancelable = true;
    /**
     * True only between onAttach and onDetach.
     */
    public boolean isAttached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so the value set before showing takes effect; a change after onCreate
        // needs setCancelable.
        setCancelable(cancelable);
    }

    /** Shows the dialog in the given theme (e.g. a translucent full screen one). */
    public void setCustomTheme(int theme) {
        // STYLE_NO_TITLE drops the title bar; it has to be called before the dialog is created.
        setStyle(STYLE_NO_TITLE, theme);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
        if (activity instanceof FlipboardActivity) {
            ((FlipboardActivity) activity).addOnBackPressedListener(this);
        }
    }

    @Override
    public void onDetach() {
        // Removed before super.onDetach, while getActivity still returns the host.
        if (getActivity() instanceof FlipboardActivity) {
            ((FlipboardActivity) getActivity()).removeOnBackPressedListener(this);
        }
        isAttached = false;
        super.onDetach();
    }

    /** The back key while this shows in a screen; true when it was used here. */
    @Override
    public boolean onBackPressed() {
        // Declines by default, so the back key goes on to the activity's other handling.
        return false;
    }

    /** Closes the dialog, or, shown in a screen of its own, the screen. */
    public void close() {
        if (getShowsDialog()) {
            dismiss();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
