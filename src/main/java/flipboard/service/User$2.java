/*
 * Handles the answer to a magazines fetch. On success the magazines value is parsed into Magazine
 * objects and passed to setMagazines. On failure only a warning is logged and the held list stays.
 */
package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JsonSerializationWrapper;
import flipboard.objs.Magazine;

import java.util.Arrays;

/**
 * The server's list of the user's magazines replaces the one held.
 */
class User$2 implements Flap$JSONResultObserver {
    final User user;

    User$2(User user) {
        this.user = user;
    }

    @Override
    public void onSuccess(FLObject result) {
        Object list = result.get("magazines");
        // The generic JSON value is serialized and parsed again as Magazine[], which turns it into
        // typed objects.
        Magazine[] magazines = list != null ? JsonSerializationWrapper.fromJson(JsonSerializationWrapper.toJson(list), Magazine[].class) : null;
        // Without a magazines entry, the held list is left untouched.
        if (magazines != null) {
            user.setMagazines(Arrays.asList(magazines));
        }
    }

    @Override
    public void onFailure(String message) {
        User.log.warning("fetching the magazines of %s failed: %s", user.uid, message);
    }
}
