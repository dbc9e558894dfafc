/*
 * Callback for a JSON request that only logs the outcome: a debug line on success, or an error
 * line including the failure message.
 */
package flipboard.util;

import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;

final class AndroidUtil$5 implements Flap$JSONResultObserver {
    AndroidUtil$5() {
    }

    @Override
    public final void onSuccess(FLObject result) {
        // The result object is not read or stored.
        Log.log(Log$Level.DEBUG, "Successfully fetched api accesstoken from flap");
    }

    @Override
    public final void onFailure(String errorMessage) {
        Log.log(Log$Level.ERROR, "Failed to fetch api accesstoken from flap: %s", errorMessage);
    }
}
