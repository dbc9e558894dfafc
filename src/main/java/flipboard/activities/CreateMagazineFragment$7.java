/*
 * Observes the create-magazine request started by the save button. On success it first posts the
 * dismissal of the progress dialog, then parses the "magazine" object from the response. It adds
 * the magazine to the current user, reports the creation and posts the result to the fragment's
 * action listener. On failure it posts an error runnable that closes the activity.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.Magazine;
import flipboard.service.Flap$CancellableJSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;

import java.io.IOException;

class CreateMagazineFragment$7 implements Flap$CancellableJSONResultObserver {
    final CreateMagazineFragment fragment;

    CreateMagazineFragment$7(CreateMagazineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(FLObject result) {
        FlipboardManager.instance.runOnMainThread(new CreateMagazineFragment$7$1(this));

        Magazine magazine = null;
        try {
            // A response without a "magazine" object leaves magazine null, and that null is still
            // delivered to the listener below.
            FLObject jsonMagazine = result.getObject("magazine");
            if (jsonMagazine != null) {
                magazine = new JSONParser(jsonMagazine.toString()).parseMagazine();
                fragment.flipboardManager.currentUser.addMagazine(magazine);
                Bundle arguments = fragment.getArguments();
                // The "flipboard.extra.navigating.from" argument is passed along when the fragment
                // has arguments; otherwise null is passed.
                AndroidUtil.reportMagazineCreated(magazine, arguments != null ? arguments.getString("flipboard.extra.navigating.from") : null);
            } else {
                magazine = null;
            }
        } catch (IOException e) {
            // A parse failure is only logged: magazine stays null and the user's magazine list is
            // not changed.
            Log.main.error(e);
        }
        if (fragment.actionListener != null) {
            FlipboardManager.instance.runOnMainThread(new CreateMagazineFragment$7$2(this, magazine));
        }
    }

    @Override
    public final void onFailure(String message) {
        FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
        // With no activity attached, the failure is dropped without any message.
        if (activity != null) {
            fragment.flipboardManager.runOnMainThread(new CreateMagazineFragment$7$3(this, activity));
        }
    }

    @Override
    public void cancel() {
        // do nothing
    }
}
