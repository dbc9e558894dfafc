/*
 * Handles the light box's negative button. It only logs hint_dismiss for the type, and the dialog
 * closes the way alert dialog buttons do.
 */
package flipboard.gui.hints;

import android.content.DialogInterface;

import flipboard.objs.UsageEventV2$EventAction;

/**
 * "Not now": counts that the light box was turned down.
 */
class LightBoxFragment$2 implements DialogInterface.OnClickListener {
    final LightBoxFragment$LightBoxTypes type;

    LightBoxFragment$2(LightBoxFragment$LightBoxTypes type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LightBoxFragment.logEvent(UsageEventV2$EventAction.hint_dismiss, type);
    }
}
