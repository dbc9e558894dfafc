/*
 * Handles the light box's positive button. It logs hint_tap for the type, then starts account
 * creation from the fragment's activity. The type is captured when the dialog is built, so the log
 * names the box the user saw.
 */
package flipboard.gui.hints;

import android.content.DialogInterface;
import android.content.Intent;

import flipboard.activities.CreateAccountActivity;
import flipboard.objs.UsageEventV2$EventAction;

/**
 * "Create account": counts the tap and opens account creation.
 */
class LightBoxFragment$1 implements DialogInterface.OnClickListener {
    final LightBoxFragment fragment;
    final LightBoxFragment$LightBoxTypes type;

    LightBoxFragment$1(LightBoxFragment fragment, LightBoxFragment$LightBoxTypes type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LightBoxFragment.logEvent(UsageEventV2$EventAction.hint_tap, type);
        fragment.startActivity(new Intent(fragment.getActivity(), CreateAccountActivity.class));
    }
}
