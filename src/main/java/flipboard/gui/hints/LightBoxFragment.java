/*
 * Builds an alert dialog for its light box type and reports what the user does with it: showing it
 * logs hint, and the two buttons log hint_tap or hint_dismiss, all through logEvent. Call setType
 * before the dialog is shown; without it getType falls back to firstFlip_noAccount.
 */
package flipboard.gui.hints;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import flipboard.app.R;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;

/**
 * A light box over the screen that explains why something needs more from the user, with a way
 * to do it. Its type (LightBoxFragment$LightBoxTypes) says which; it is kept in the arguments so
 * the light box survives a rotation.
 */
public class LightBoxFragment extends FLDialogFragment {
    static final String ARG_TYPE = "light_box_type";

    public void setType(LightBoxFragment$LightBoxTypes type) {
        // Existing arguments are kept and only the type entry is written, so other arguments
        // survive.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString(ARG_TYPE, type.name());
        setArguments(args);
    }

    public LightBoxFragment$LightBoxTypes getType() {
        Bundle args = getArguments();
        // With no arguments, or no type among them, the answer is firstFlip_noAccount.
        return args == null ? LightBoxFragment$LightBoxTypes.firstFlip_noAccount
                : LightBoxFragment$LightBoxTypes.valueOf(args.getString(ARG_TYPE, LightBoxFragment$LightBoxTypes.firstFlip_noAccount.name()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LightBoxFragment$LightBoxTypes type = getType();
        // Logged each time the dialog is built, so the dialog being recreated after a rotation
        // logs hint again.
        logEvent(UsageEventV2$EventAction.hint, type);
        // firstFlip_noAccount is the only type so far
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lightbox_first_flip_title)
                .setMessage(R.string.lightbox_first_flip_message)
                .setPositiveButton(R.string.lightbox_create_account_button, new LightBoxFragment$1(this, type))
                .setNegativeButton(R.string.lightbox_not_now_button, new LightBoxFragment$2(type))
                .create();
    }

    static void logEvent(UsageEventV2$EventAction action, LightBoxFragment$LightBoxTypes type) {
        // Every light box event is in the general category, with the type's name as its type
        // property, and is sent without waiting.
        UsageEventV2 event = new UsageEventV2(action, UsageEventV2$EventCategory.general);
        event.setProperty(UsageEventV2$CommonEventData.type, type.name());
        event.sendAsync();
    }
}
